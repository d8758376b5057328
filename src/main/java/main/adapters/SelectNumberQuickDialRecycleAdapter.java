/*
 * Shows quick-dial contacts filtered by a case-insensitive name substring, followed by one
 * trailing empty row. filter rebuilds the shown list from the original and remembers the text,
 * which every bound row also receives. Each row is a separator or a contact type, decided by
 * comparing its name's first character with the previous name's.
 */
package main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import main.R;
import main.data.QuickDialContact;
import main.widgets.QuickDialContactViewHolder;

public class SelectNumberQuickDialRecycleAdapter extends RecyclerView.Adapter<QuickDialContactViewHolder> {
    List<QuickDialContact> contacts;
    List<QuickDialContact> contactsOriginal;
    String lastFilter = "";

    private static int TYPE_CONTACT = 1;
    /**
     * Left unset, so it holds 0 and stays distinct from 1 and 3.
     */
    private static int TYPE_EMPTY;
    private static int TYPE_SEPARATOR = 3;

    QuickDialContactViewHolder.OnQuickDialClickListener onQuickDialClickListener;

    public SelectNumberQuickDialRecycleAdapter(List<QuickDialContact> contacts, QuickDialContactViewHolder.OnQuickDialClickListener onQuickDialClickListener) {
        this.contactsOriginal = contacts;
        this.contacts = contacts;
        this.onQuickDialClickListener = onQuickDialClickListener;
    }

    public void filter(String filter) {
        lastFilter = filter;
        if(filter.equals("")){
            // An empty filter shows a copy of the original list, and filtering only ever builds
            // new lists, so contactsOriginal is not changed here.
            contacts = new ArrayList<>(contactsOriginal);
        } else {
            contacts = new ArrayList<>();
            for(QuickDialContact contact : contactsOriginal){
                if(contact.getName().toLowerCase().contains(filter.toLowerCase())){
                    contacts.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public QuickDialContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType != TYPE_EMPTY ? R.layout.view_quick_contact : R.layout.empty_view, parent, false);
        return new QuickDialContactViewHolder(view, viewType == TYPE_SEPARATOR, viewType == TYPE_EMPTY);
    }

    @Override
    public void onBindViewHolder(QuickDialContactViewHolder holder, int position) {
        // The trailing position, equal to contacts.size(), binds null.
        holder.setData(position != contacts.size() ? contacts.get(position) : null, lastFilter, onQuickDialClickListener);
    }

    @Override
    public int getItemViewType(int position) {
        if(position == contacts.size()) return TYPE_EMPTY;
        // A new separator starts when the first character changes, and at an empty name. The
        // comparison is case-sensitive, so names should be sorted to group by initial.
        if(position == 0 || !contacts.get(position).getName().regionMatches(0, contacts.get(position-1).getName(), 0, 1)){
            return TYPE_SEPARATOR;
        } else {
            return TYPE_CONTACT;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row beyond the contacts, so an empty list still yields a count of 1.
        return contacts.size() + 1;//for the empty view
    }
}
