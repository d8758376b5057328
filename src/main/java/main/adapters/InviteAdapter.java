/*
 * Lists InviteData items in the platform's one-line text row, showing each item's getValue() in
 * place of its toString().
 */
package main.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import main.objects.InviteData;

/**
 * The numbers a contact can be invited on, one per row.
 */
public class InviteAdapter extends ArrayAdapter<InviteData> {
    public InviteAdapter(Activity activity, List<InviteData> data) {
        super(activity, android.R.layout.simple_list_item_1, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row and fills in text. That text is then
        // overwritten here.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getValue());
        return row;
    }
}
