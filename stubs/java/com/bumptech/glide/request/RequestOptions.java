// Stand-in for Glide's RequestOptions (see com/bumptech/glide/Glide.java): only the circle crop.
package com.bumptech.glide.request;

public class RequestOptions {
    private final boolean mCircleCrop;

    private RequestOptions(boolean circleCrop) {
        mCircleCrop = circleCrop;
    }

    public static RequestOptions circleCropTransform() {
        return new RequestOptions(true);
    }

    public boolean isCircleCrop() {
        return mCircleCrop;
    }
}
