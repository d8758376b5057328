/*
 * Adds nothing to AppCompatEditText: each of its three constructors passes its arguments straight
 * to the base class, so it is created and styled exactly like it.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The keypad's number field.
 */
public class EditTextExtended extends AppCompatEditText {

    public EditTextExtended(Context context) {
        super(context);
    }

    public EditTextExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextExtended(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
