/*
 * Lists phone numbers in a dialog through data binding. Each row gets its phone, whether it is the
 * last row, and the dialog fragment as radio controller. setPhones must be called before the list
 * is laid out, because getItemCount and binding read the phones list. invalidateAll uses the
 * bindings kept here to make every row re-evaluate its bound expressions.
 */
package main.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import main.R;
import main.databinding.ViewHolderSelectNumberBinding;
import main.objects.ContactPhone;
import main.widgets.SelectNumberDialogFragment;

public class SelectNumberDialogFragmentNumbersAdapter extends RecyclerView.Adapter<SelectNumberDialogFragmentNumbersAdapter.SelectNumberDialogFragmentNumberViewHolder> {
    LinkedList<ContactPhone> phones;
    /**
     * Grows by one per created holder and is never pruned, so it holds every row binding inflated
     * so far.
     */
    LinkedList<ViewHolderSelectNumberBinding> bindings = new LinkedList<>();
    SelectNumberDialogFragment fragment;

    public void setPhones(LinkedList<ContactPhone> phones, SelectNumberDialogFragment fragment) {
        this.phones = phones;
        this.fragment = fragment;
    }

    @Override
    public SelectNumberDialogFragmentNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderSelectNumberBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.view_holder_select_number,
                parent,
                false
        );
        bindings.add(binding);
        return new SelectNumberDialogFragmentNumberViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(SelectNumberDialogFragmentNumberViewHolder holder, int position) {
        holder.binding.setContactphone(phones.get(position));
        // Only the final position gets islast true; with three phones that is position 2.
        holder.binding.setIslast(position == phones.size() - 1);
        holder.binding.setRadioController(fragment);
    }

    @Override
    public int getItemCount() {
        return phones.size();
    }

    /**
     * Re-evaluates the existing bindings in place, without calling notifyDataSetChanged.
     */
    public void invalidateAll(){
        for(ViewHolderSelectNumberBinding binding : bindings){
            binding.invalidateAll();
        }
    }

    class SelectNumberDialogFragmentNumberViewHolder extends RecyclerView.ViewHolder {
        public ViewHolderSelectNumberBinding binding;

        public SelectNumberDialogFragmentNumberViewHolder(ViewHolderSelectNumberBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
