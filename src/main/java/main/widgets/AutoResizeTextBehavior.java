/*
 * Shrinks a TextView's font one dip at a time until its current text fits the view's width less
 * padding. The starting size is the view's size when the behavior is created, converted to dip and
 * cached. Each text change and the first global layout rerun the fit from that starting size, so
 * text can grow back after being shortened. Create it through either attach factory.
 */
package main.widgets;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

public class AutoResizeTextBehavior implements TextWatcher, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Starting size in dip, where 0 means not yet computed.
     */
    private int originalTextSize;
    private final TextView view;

    private AutoResizeTextBehavior(TextView view) {
        this.view = view;
        view.addTextChangedListener(this);
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static AutoResizeTextBehavior attach(TextView view) {
        String text=view.getText().toString();
        view.setText("");
        // The listeners are registered before the text is put back, so restoring the text goes
        // through onTextChanged and refitText.
        AutoResizeTextBehavior autoResizeView=new AutoResizeTextBehavior(view);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,autoResizeView.getOriginalTextSize());
        view.setText(text);
        return autoResizeView;
    }

    public static AutoResizeTextBehavior attach(EditText view) {
        String text=view.getText().toString();
        view.getText().clear();
        AutoResizeTextBehavior autoResizeView=new AutoResizeTextBehavior(view);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,autoResizeView.getOriginalTextSize());
        view.setText(text);
        // Keeps the cursor at the end of the restored text.
        view.setSelection(text.length());
        return autoResizeView;
    }

    public void attach(){
        view.addTextChangedListener(this);
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void dettach(TextView textView){
        textView.removeTextChangedListener(this);
        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    private int getOriginalTextSize(){
        if (originalTextSize == 0) {
            float scaledDensity = view.getContext().getResources().getDisplayMetrics().density;
            // Pixel size is converted to dip and truncated: 48px at density 3 gives 47.5 / 3 =
            // 15.83, so 15.
            originalTextSize = (int) (((view.getTextSize()-0.5) / scaledDensity));
        }
        return originalTextSize;
    }

    private void refitText(String text, int textWidth) {

        // Width is 0 before the first layout, and onGlobalLayout then does the first fit.
        if (textWidth <= 0)
            return;
        float targetWidth = textWidth - view.getPaddingLeft() - view.getPaddingRight();
        Rect bounds = new Rect();

        // shrink the text size until the text fits into the available width
        int textSize = getOriginalTextSize();
        // Example: if the start size is 20 and the text fits only at 17, then 20, 19 and 18 are
        // tried and 17 stays set. If nothing fits, the loop ends with 1 dip set.
        while (textSize>0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            view.getPaint().getTextBounds(text, 0, text.length(), bounds);
            if (bounds.width() <= targetWidth)
                break;
            textSize--;
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){
        refitText(s.toString(), view.getWidth());
    }

    @Override
    public void onGlobalLayout() {
        refitText(view.getText().toString(), view.getWidth());
        // Only the first layout pass is handled, so later width changes are not refitted.
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
