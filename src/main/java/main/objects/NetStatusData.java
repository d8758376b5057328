/*
 * Immutable holder for the network type NetworkHelper.getConnectionType reports, set once when
 * built.
 */
package main.objects;

import main.enums.ENetType;

/**
 * The connection NetworkHelper found.
 */
public class NetStatusData {
    private final ENetType type;

    public NetStatusData(ENetType type) {
        this.type = type;
    }

    public ENetType getType() {
        return type;
    }
}
