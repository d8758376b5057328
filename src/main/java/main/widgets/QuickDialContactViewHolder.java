/*
 * Holds one row of the quick-dial contact list. setData fills in name, number and type, connects a
 * row tap to the given listener, shows an optional first-letter header, and bolds every
 * case-insensitive match of the filter in the name. A holder built as empty looks up no views and
 * ignores setData.
 */
package main.widgets;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import main.R;
import main.data.QuickDialContact;

public class QuickDialContactViewHolder extends RecyclerView.ViewHolder {
    TextView tvName;
    TextView tvPhone;
    TextView tvType;
    TextView tvSeparator;
    QuickDialContact mcontact;
    OnQuickDialClickListener onQuickDialClickListener = null;
    /**
     * Fixed at construction: separator decides whether the initial-letter header shows, and empty
     * marks a row with no contact views.
     */
    boolean separator,empty;

    public QuickDialContactViewHolder(View itemView,boolean separator,boolean empty) {
        super(itemView);
        this.empty = empty;

        this.separator = separator;
        // Empty rows skip the view lookups, so the text view fields stay null and setData has to
        // return early.
        if(empty){
            return;
        }
        tvName = itemView.findViewById(R.id.tv_contact_name);
        tvPhone = itemView.findViewById(R.id.tv_contact_phone);
        tvType = itemView.findViewById(R.id.tv_contact_type);
        tvSeparator = itemView.findViewById(R.id.text_separator);

    }

    public void setData(final QuickDialContact contact,String filter, final OnQuickDialClickListener onQuickDialClickListener)
    {
        if(empty){
            return;
        }
        this.mcontact = contact;
        tvName.setText(contact.getName());
        tvPhone.setText(contact.getNumber());
        tvType.setText(contact.getType());
        this.onQuickDialClickListener= onQuickDialClickListener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reads mcontact rather than the parameter, and fires only when both the
                // listener and the contact are set.
                if(onQuickDialClickListener != null && mcontact != null){
                    onQuickDialClickListener.onQuickDialClick(mcontact);
                }
            }
        });

        if(separator)
        {
            tvSeparator.setVisibility(View.VISIBLE);
            // The header shows the name's first character, or nothing for an empty name.
            tvSeparator.setText(contact.getName().isEmpty() ? "" : contact.getName().substring(0,1));

        }else
        {
            tvSeparator.setVisibility(View.GONE);
        }

        // filter must not be null; an empty filter leaves the plain name set above.
        if(!filter.equals("")){
            SpannableStringBuilder spannableName = new SpannableStringBuilder (contact.getName());
            // Matching runs on lowercased copies, while the spans are set on the original name.
            int start = contact.getName().toLowerCase().indexOf(filter.toLowerCase());

            // Highlight All Instances
            while (start >= 0) {
                spannableName.setSpan(new StyleSpan(Typeface.BOLD), start, start + filter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableName.setSpan(new ForegroundColorSpan(Color.BLACK), start, start + filter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The next search starts after the end of the current match, so overlapping
                // matches are skipped: filter "ana" in "Banana" marks only 1 to 4, not the match
                // at 3.
                start = contact.getName().toLowerCase().indexOf(filter.toLowerCase(), start + filter.length());
            }
            tvName.setText(spannableName);
        }
    }


    public interface OnQuickDialClickListener
    {
        void onQuickDialClick(QuickDialContact contact);
    }
}
