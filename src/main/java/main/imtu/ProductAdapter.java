/*
 * Lists the products of one group, binding each product and the owning fragment into a data-bound
 * row layout. Every created binding is remembered so that invalidateAll can redraw all rows at
 * once. setData must come before the adapter is used, since getItemCount and binding read the list
 * directly.
 */
package main.imtu;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import main.R;
import main.databinding.LayoutImtuProductBinding;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.IMTUProductViewHolder> {
    private LinkedList<IMTUProduct> data;
    /**
     * Grows with each created view holder; recycling reuses holders, so the list tracks created
     * rows, not positions.
     */
    LinkedList<LayoutImtuProductBinding> bindings = new LinkedList<>();
    IMTUFragment fragment;

    public void setData(LinkedList<IMTUProduct> data, IMTUFragment fragment) {
        this.data = data;
        this.fragment = fragment;
    }

    public class IMTUProductViewHolder extends RecyclerView.ViewHolder {
        public LayoutImtuProductBinding binding;

        public IMTUProductViewHolder(LayoutImtuProductBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Forces every created row to re-evaluate its bindings, for example after fragment state that
     * the layout reads has changed.
     */
    public void invalidateAll() {
        for (LayoutImtuProductBinding b : bindings) {
            b.invalidateAll();
        }
    }


    @NonNull
    @Override
    public IMTUProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutImtuProductBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_imtu_product, parent, false);
        // Newest bindings go to the front, which only affects the order in which invalidateAll
        // visits them.
        bindings.addFirst(binding);
        return new IMTUProductViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull IMTUProductViewHolder holder, int position) {

        holder.binding.setData(data.get(position));
        holder.binding.setFragment(fragment);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }
}
