// Stand-in for the social network's app-events SDK (not rebuilt): starts nothing, sends nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
