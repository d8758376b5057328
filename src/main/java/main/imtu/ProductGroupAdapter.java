/*
 * Lists product groups, and each row holds a nested vertical list driven by its own
 * ProductAdapter. setData sorts the groups by their type order and blanks the type label when
 * there is only one group. Binding a row creates a fresh inner adapter for that group's
 * TopupProducts. invalidateAll redraws every created group binding and the rows of its inner
 * adapter.
 */
package main.imtu;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import main.R;
import main.databinding.ViewImtuProductGroupBinding;

public class ProductGroupAdapter extends RecyclerView.Adapter<ProductGroupAdapter.ProductGroupViewHolder> {
    private LinkedList<IMTUProductsApiResponse.ProductGroup> data;
    LinkedList<ViewImtuProductGroupBinding> bindings = new LinkedList<>();
    IMTUFragment fragment;

    public void setData(LinkedList<IMTUProductsApiResponse.ProductGroup> data, IMTUFragment fragment) {
        // When there is only one group, its type label is cleared to the empty string; this
        // changes the caller's object.
        if (data.size() == 1) {
            data.getFirst().setProductType("");
        }
        this.fragment = fragment;
        // Sorts the caller's list in place in ascending type order, so orders 3, 1, 2 become 1, 2,
        // 3. Collections.sort is stable, so groups with equal orders keep their input order.
        Collections.sort(data, new Comparator<IMTUProductsApiResponse.ProductGroup>() {
            @Override
            public int compare(IMTUProductsApiResponse.ProductGroup o1, IMTUProductsApiResponse.ProductGroup o2) {
                return o1.getProductTypeOrder() - o2.getProductTypeOrder();
            }
        });
        this.data = data;
    }

    public class ProductGroupViewHolder extends RecyclerView.ViewHolder {
        public ViewImtuProductGroupBinding binding;

        public ProductGroupViewHolder(ViewImtuProductGroupBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The group is stored in the binding before setRecycler runs, because setRecycler reads it
         * back through getProdGrp().
         */
        public void setProductGroup(IMTUProductsApiResponse.ProductGroup prodGrp) {
            binding.setProdGrp(prodGrp);
            binding.invalidateAll();
            setRecycler();
        }

        /**
         * Runs on every bind and replaces the layout manager and adapter, so a recycled row never
         * keeps the products of its previous group.
         */
        private void setRecycler() {
            LinearLayoutManager layoutManager = new LinearLayoutManager(binding.getRoot().getContext());
            binding.rcvImtuProducts.setLayoutManager(layoutManager);
            ProductAdapter fadapter = new ProductAdapter();
            // The fragment is read from the outer adapter, so it must be set by setData before
            // rows bind.
            fadapter.setData(binding.getProdGrp().TopupProducts, fragment);
            binding.rcvImtuProducts.setAdapter(fadapter);
            fadapter.notifyDataSetChanged();
            binding.invalidateAll();
        }
    }

    public void invalidateAll() {
        for (ViewImtuProductGroupBinding b : bindings) {
            b.invalidateAll();
            // If the inner adapter is null or is not a ProductAdapter, the exception is ignored
            // and the loop moves on to the next binding.
            try {
                ((ProductAdapter) b.rcvImtuProducts.getAdapter()).invalidateAll();
            } catch (Exception e) {
            }
        }
    }

    @NonNull
    @Override
    public ProductGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewImtuProductGroupBinding v = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.view_imtu_product_group, parent, false);
        // Every created group binding is kept so that invalidateAll can reach it and its nested
        // list.
        bindings.add(v);
        return new ProductGroupAdapter.ProductGroupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductGroupAdapter.ProductGroupViewHolder holder, int position) {
        holder.setProductGroup(data.get(position));
    }


    @Override
    public int getItemCount() {
        return data.size();
    }
}
