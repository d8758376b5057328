/*
 * Moves the panel between its laid-out place and one full height below it with the view's property
 * animator. The shown flag, not the current visibility, decides whether show() and hide() act, so
 * repeated calls are ignored. The listener hears a show at once and a hide only when the panel is
 * GONE.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Panel that slides up from the bottom edge to show and back down to hide (ending GONE), telling
 * its listener each time its visibility changes.
 */
public class SlidingView extends LinearLayout {

    public interface SlidingViewVisibilityListener {
        void sliderVisible(boolean show);
    }

    private static final int SLIDE_DURATION = 300;

    private SlidingViewVisibilityListener listener;
    private boolean shown;

    public SlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A panel inflated as VISIBLE counts as shown, so show() does nothing until hide() has
        // run.
        shown = getVisibility() == VISIBLE;
    }

    public void setListener(SlidingViewVisibilityListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        animate().cancel();
        setVisibility(VISIBLE);
        // Starts one full height down; before the first layout the height is 0 and the panel just
        // appears.
        setTranslationY(getHeight());
        animate().translationY(0).setDuration(SLIDE_DURATION);
        if (listener != null) {
            listener.sliderVisible(true);
        }
    }

    public void hide() {
        hideWithDuration(SLIDE_DURATION);
    }

    public void hideWithDuration(int duration) {
        if (!shown) {
            return;
        }
        shown = false;
        animate().cancel();
        // With no duration or no height there is nothing to animate, so it is hidden at once.
        if (duration <= 0 || getHeight() == 0) {
            hidden();
        } else {
            animate().translationY(getHeight()).setDuration(duration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // A show() after this hide began sets shown again, and then the panel must
                    // stay visible.
                    if (!shown) {
                        hidden();
                    }
                }
            });
        }
    }

    private void hidden() {
        setVisibility(GONE);
        setTranslationY(0);
        if (listener != null) {
            listener.sliderVisible(false);
        }
    }
}
