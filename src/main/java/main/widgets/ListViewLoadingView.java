package main.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import main.R;

/**
 * The empty view of a list: a spinner while the list loads, then a message that it is empty. The
 * message is the view's android:text, or a general one. It builds its own children.
 */
public class ListViewLoadingView extends LinearLayout {
    private ProgressBar progress;
    private TextView message;

    public ListViewLoadingView(Context context) {
        this(context, null);
    }

    public ListViewLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        CharSequence text = a.getText(0);
        a.recycle();
        progress = new ProgressBar(context);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setText(text != null ? text : context.getString(R.string.list_empty));
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setLoading();
    }

    public void setLoading() {
        progress.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);
    }

    public void setLoadingFinished() {
        progress.setVisibility(View.GONE);
        message.setVisibility(View.VISIBLE);
    }
}
