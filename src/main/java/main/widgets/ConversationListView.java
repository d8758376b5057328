package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The message list of a conversation. When it gets shorter (the keyboard opens), the newest
 * message stays in view.
 */
public class ConversationListView extends ListView {
    public ConversationListView(Context context) {
        super(context);
    }

    public ConversationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh > 0 && h < oldh) {
            post(new Runnable() {
                @Override
                public void run() {
                    setSelection(getCount() - 1);
                }
            });
        }
    }
}
