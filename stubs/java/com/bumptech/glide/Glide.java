// Stand-in for Glide (com.github.bumptech.glide, not served here): only the members the SDK's in-app
// views call. Images are fetched over HTTP (this machine only) or read from a file, decoded with
// BitmapFactory on a background thread and set on the main thread.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context.getApplicationContext());
    }
}
