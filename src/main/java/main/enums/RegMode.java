package main.enums;

/**
 * How a registration is confirmed: with a new card, a new number, an existing card and its PIN,
 * or the card already matched to the number.
 */
public enum RegMode {
	REGISTER_MODE_NEW_CARD,
	REGISTER_MODE_NEW_NUMBER,
	REGISTER_MODE_EXISTING_CARD,
	REGISTER_MODE_MATCHED_CARD
}
