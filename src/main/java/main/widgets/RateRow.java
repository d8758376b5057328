/*
 * A LinearLayout that inflates R.layout.rate_row into itself when it is built. Its setters look up
 * the title and rate views by id and set their text.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.R;

public class RateRow extends LinearLayout {

    TextView content;

    /**
     * The view is looked up on every call, and the cast requires the layout's title view to be a
     * CallingCardTextView.
     */
    public void setTitleText(String title) {
        CallingCardTextView titleText = (CallingCardTextView) findViewById(R.id.title);

        titleText.setText(title);
    }

    public void setRateText(String rateText) {
        CallingCardTextView rateTextElem = (CallingCardTextView) findViewById(R.id.rate);

        rateTextElem.setText(rateText);
    }

    public void setMinsText(String minsText) {

    }

    public RateRow(Context context) {
        this(context, null);
    }

    public RateRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the inflated views become children of this row, so the
        // setters can find them.
        mInflater.inflate(R.layout.rate_row, this, true);
    }
}
