// Stand-in for Glide's RequestManager (see Glide.java).
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context mContext;

    RequestManager(Context context) {
        mContext = context;
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(mContext, url);
    }
}
