/*
 * Lists one contact's phone numbers in a RecyclerView, binding each number, a shared call handler
 * and a last-row flag into a data-bound view holder.
 */
package main.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import main.R;
import main.databinding.ViewHolderContactDetailsNumberBinding;
import main.objects.ContactObject;
import main.widgets.ContactDetailsNumberViewHolder;

public class ContactDetailsNumbersAdapter extends RecyclerView.Adapter<ContactDetailsNumberViewHolder>{

    ContactObject mainContact;
    CallMaker callMaker;

    /**
     * Replaces the contact and call handler and redraws every row; it must be called before the
     * list is laid out, because the item count reads the contact directly.
     */
    public void setContact(ContactObject mainContact, CallMaker callMaker) {
        this.mainContact = mainContact;
        this.callMaker = callMaker;
        this.notifyDataSetChanged();
    }

    @Override
    public ContactDetailsNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderContactDetailsNumberBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.view_holder_contact_details_number, parent, false);

        return new ContactDetailsNumberViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ContactDetailsNumberViewHolder holder, int position) {
        holder.binding.setContactphone(mainContact.getNumbers().get(position));
        holder.binding.setCallMaker(callMaker);
        // True only for the final index, e.g. with three numbers only position 2 is marked last.
        holder.binding.setIslast(position == (mainContact.getNumbers().size() - 1));
    }

    @Override
    public int getItemCount() {
        return mainContact.getNumbers().size();
    }

    /**
     * Call handler bound into each row; the adapter only passes it on and never calls it.
     */
    public interface CallMaker{
        void makeACall(String toCall);
    }
}
