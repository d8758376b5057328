/*
 * A dialog that lists phone numbers in a RecyclerView and returns the chosen one. Callers set the
 * list and callback before the view is created. onCreateView binds the layout to this fragment,
 * hands the list and the fragment to the adapter, and preselects the first number. select stores
 * the choice, and onSelect passes it on and dismisses.
 */
package main.widgets;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import main.R;
import main.adapters.SelectNumberDialogFragmentNumbersAdapter;
import main.databinding.DialogFragmentSelectNumberBinding;
import main.objects.ContactPhone;

public class SelectNumberDialogFragment extends DialogFragment
{
    public interface SelectClickCallback
    {
        void selectClicked(ContactPhone phone);
    }

    public ContactPhone currentSelected;
    RecyclerView numbersRecycler;
    SelectNumberDialogFragmentNumbersAdapter adapter;
    DialogFragmentSelectNumberBinding binding;
    LinkedList<ContactPhone> phones;
    SelectClickCallback selectCallback = null;

    /**
     * Only works after onCreateView, because that is where adapter is created.
     */
    public void select(ContactPhone phone) {
        currentSelected = phone;
        adapter.invalidateAll();
    }

    public static SelectNumberDialogFragment newInstance()
    {
        return new SelectNumberDialogFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_fragment_select_number, container, false);
        binding.setFragmentmodel(this);

        numbersRecycler = binding.recyclerNumbers;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        numbersRecycler.setLayoutManager(layoutManager);
        adapter = new SelectNumberDialogFragmentNumbersAdapter();
        // A null list becomes an empty one, so the adapter always receives a list.
        adapter.setPhones(phones == null ? new LinkedList<>() : phones, this);
        numbersRecycler.setAdapter(adapter);

        // Preselecting lets onSelect work without a tap; an empty list leaves currentSelected
        // null.
        if (phones != null && phones.size() > 0) {
            select(phones.get(0));
        }

        return binding.getRoot();
    }

    public void setNumbers(LinkedList<ContactPhone> phones) {
        this.phones = phones;
    }

    public void setSelectCallback(SelectClickCallback callback) {
        selectCallback = callback;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void close() {
        dismiss();
    }

    /**
     * With nothing selected the dialog stays open. Otherwise the callback, if one is set, receives
     * the number before the dialog is dismissed.
     */
    public void onSelect() {
        if (currentSelected == null)
            return;

        if (selectCallback != null)
            selectCallback.selectClicked(currentSelected);
        close();
    }
}
