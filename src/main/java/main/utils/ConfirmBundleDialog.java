/*
 * Shows a confirm/cancel prompt for purchasing one bundle and hands the chosen item back through
 * ConfirmBundleCallback. setBundleData must be called before the view is created, because
 * onCreateView reads the item's name and cost to build the title.
 */
package main.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import main.R;
import main.Settings;
import main.objects.BundleSectionItem;

public class ConfirmBundleDialog extends DialogFragment implements View.OnClickListener {

    public interface ConfirmBundleCallback {
        void onConfirm(BundleSectionItem item);
    }
    private TextView title;
    private TextView btnConfirm;
    private TextView btnCancel;
    private ConfirmBundleCallback callback;
    private BundleSectionItem item;

    public static ConfirmBundleDialog newInstance() {
        return new ConfirmBundleDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_bundle, container, false);


        initViews(view);

        setListeners();

        // The cost is shown as the variant currency string followed directly by the raw cost text.
        title.setText(String.format(getString(R.string.bundle_purchase), item.getItem().getName(), Settings.getVarientCurrency() + item.getItem().getCost()));

        return view;
    }



    private void initViews(View view) {

        btnCancel = (TextView) view.findViewById(R.id.cancel);
        btnConfirm = (TextView) view.findViewById(R.id.confirm);
        title = (TextView) view.findViewById(R.id.title);
    }

    private void setListeners() {
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    public void setConfirmBundleCallback(ConfirmBundleCallback c) {
        callback = c;
    }

    public void setBundleData(BundleSectionItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Without a callback, neither button responds and the dialog stays open.
        if(callback == null)
            return;
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.confirm) {
            // The dialog is dismissed first, so the callback runs after dismissal has been
            // requested.
            dismiss();
            callback.onConfirm(item);
        }
    }
}
