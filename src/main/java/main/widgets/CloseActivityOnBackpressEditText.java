package main.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit field that, once given an activity, passes Back on to that activity while the input method
 * is showing, so one press leaves the screen instead of only hiding the keyboard.
 */
public class CloseActivityOnBackpressEditText extends AppCompatEditText {

    private Activity activity;

    public CloseActivityOnBackpressEditText(Context context) {
        super(context);
    }

    public CloseActivityOnBackpressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseActivityOnBackpressEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (activity != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            activity.onBackPressed();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
