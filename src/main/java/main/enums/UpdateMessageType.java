package main.enums;

/**
 * Kind of message update a call screen acts on. No kinds are used yet.
 */
public enum UpdateMessageType {
}
