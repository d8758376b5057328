/*
 * Binds invite contacts to rows with a name, a number and a tick box, keeping the tick on each
 * contact rather than on the view. Ticking a box updates that contact and re-checks the invite
 * button. getCSVPhonesList gathers the ticked contacts' numbers.
 */
package main.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import main.R;
import main.data.InviteContactData;

import org.json.JSONArray;

/**
 * Contacts that can be invited, each with a tick box. The invite button shows as selected while
 * at least one contact is ticked.
 */
public class InviteContactsArrayAdapter extends ArrayAdapter<InviteContactData> {
    /**
     * May be null. updateInviteButton does nothing until setInviteButton is called.
     */
    private ImageButton inviteButton;

    public InviteContactsArrayAdapter(Activity activity, List<InviteContactData> contacts) {
        super(activity, R.layout.invite_contact_row, contacts);
    }

    public void setInviteButton(ImageButton inviteButton) {
        this.inviteButton = inviteButton;
        // Sets the button's state at once from the current ticks.
        updateInviteButton();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.invite_contact_row, parent, false);
        final InviteContactData contact = getItem(position);
        ((TextView) row.findViewById(R.id.invite_contact_name)).setText(contact.getUserName());
        ((TextView) row.findViewById(R.id.invite_contact_number)).setText(contact.getUserPhoneUnformatted());
        CheckBox check = row.findViewById(R.id.check);
        // The old listener is removed before setChecked. Without this, a recycled row would write
        // this contact's state into the contact the row showed before.
        check.setOnCheckedChangeListener(null);
        check.setChecked(contact.isChecked());
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                contact.setChecked(isChecked);
                updateInviteButton();
            }
        });
        return row;
    }

    /**
     * The ticked contacts' numbers as a JSON array, e.g. ["447700900123"]; "[]" when none is ticked.
     */
    public String getCSVPhonesList() {
        JSONArray phones = new JSONArray();
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isChecked()) {
                // Collects getPhone(), not the unformatted number shown in the row.
                phones.put(getItem(i).getPhone());
            }
        }
        return phones.toString();
    }

    private void updateInviteButton() {
        if (inviteButton != null) {
            // The whole list is rebuilt on every tick, so the cost grows with the number of rows.
            inviteButton.setSelected(!"[]".equals(getCSVPhonesList()));
        }
    }
}
