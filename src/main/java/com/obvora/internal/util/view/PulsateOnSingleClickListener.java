package com.obvora.internal.util.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores clicks coming within a second of the last one it passed on.
 */
public abstract class PulsateOnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private long mLastClickTime;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onSingleClick(v);
    }
}
