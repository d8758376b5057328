package main.enums;

/**
 * Connection kind as rated by NetworkHelper: no network, Wi-Fi, or a mobile link fast enough for
 * VoIP (3G and later) or not.
 */
public enum ENetType {
    NONE,
    WIFI,
    FAST,
    SLOW
}
