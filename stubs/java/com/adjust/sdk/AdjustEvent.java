// Stand-in for the attribution service's SDK (not rebuilt): an event, which is sent nowhere.
package com.adjust.sdk;

public class AdjustEvent {
    public AdjustEvent(String eventToken) {
    }

    public void addCallbackParameter(String key, String value) {
    }
}
