/*
 * Kinds of call, with NULL as the first constant at ordinal zero.
 */
package main.enums;

public enum CallType {
    NULL,
    PSTN,
    VOIP,
    VOIP_INCOME,
    USER2USER
}
