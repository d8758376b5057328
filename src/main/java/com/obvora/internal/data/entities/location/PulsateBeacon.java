/*
 * Holds the uuid, major and minor of one beacon region as strings, with getters and a text form
 * joined by underscores.
 */
package com.obvora.internal.data.entities.location;

/**
 * A beacon region the server asks the SDK to monitor.
 */
public class PulsateBeacon {
    public String uuid;
    public String major;
    public String minor;

    public PulsateBeacon(String uuid, String major, String minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }

    /**
     * For example, "u", "1", "2" gives "u_1_2"; a null field prints as "null".
     */
    @Override
    public String toString() {
        return uuid + "_" + major + "_" + minor;
    }
}
