package main.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import main.utils.ScreenUtil;

/**
 * Keypad container. The Key views are laid out inside it in the host layout; the target activity
 * and the tones are handed to every Key it holds, however deeply nested.
 */
public class DialpadView extends LinearLayout {

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetActivity(Activity activity) {
        for (Key key : keys(this, new ArrayList<Key>())) {
            key.setTargetActivity(activity);
        }
    }

    public void enableTones() {
        for (Key key : keys(this, new ArrayList<Key>())) {
            key.enableTones();
        }
    }

    private static List<Key> keys(ViewGroup group, List<Key> found) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Key) {
                found.add((Key) child);
            } else if (child instanceof ViewGroup) {
                keys((ViewGroup) child, found);
            }
        }
        return found;
    }

    /**
     * The laid-out height, or before the first layout the height it measures to at screen width.
     */
    public int getHeigth() {
        if (getHeight() > 0) {
            return getHeight();
        }
        measure(MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(getContext()), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }
}
