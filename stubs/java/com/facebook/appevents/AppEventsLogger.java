// Stand-in for the social network's app-events logger (not rebuilt): records the events, sends nothing.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> logged = new ArrayList<>();

    public static void activateApp(Application application) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logged.add(eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        logged.add(eventName);
    }
}
