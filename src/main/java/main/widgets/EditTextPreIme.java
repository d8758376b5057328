package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that notifies a listener when Back is pressed while it has focus, before the input
 * method gets the key.
 */
public class EditTextPreIme extends AppCompatEditText {

    private OnBackListener onBackListener;

    public void setOnBackListener(OnBackListener onBackListener){
        this.onBackListener = onBackListener;
    }

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPreIme(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is consumed only when a listener takes it; every other key goes on to the default
        // handling and the input method.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackListener!=null) {
            onBackListener.onBack();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnBackListener{
        void onBack();
    }


}
