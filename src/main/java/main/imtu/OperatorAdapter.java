/*
 * Feeds a RecyclerView whose rows each show two operators side by side, taking list indexes 2p and
 * 2p+1 for row p. After binding a row, it checks each operator's logo on an io thread and then
 * invalidates the binding on the main thread so the image state refreshes. setOperators must be
 * called before the adapter is used, because the counting and binding code reads the list
 * directly.
 */
package main.imtu;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;

import main.R;
import main.databinding.ViewDoubleOperatorBinding;

public class OperatorAdapter extends RecyclerView.Adapter<DoubleOperatorViewHolder> {
    LinkedList<Operator> operators;
    LinkedList<ViewDoubleOperatorBinding> bindings = new LinkedList<>();
    IMTUFragment frag;

    public void setOperators(LinkedList<Operator> operators, IMTUFragment frag) {
        this.frag = frag;
        this.operators = operators;
    }

    @NonNull
    @Override
    public DoubleOperatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDoubleOperatorBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.view_double_operator, parent, false);
        bindings.add(binding);
        return new DoubleOperatorViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull DoubleOperatorViewHolder holder, int position) {
        // For 5 operators, row 2 takes index 4; index 5 is out of range (size 5 <= 5), so the
        // second slot is null.
        Operator toSet = operators.get(2 * position);
        Operator toSet2 = operators.size() <= 2 * position + 1 ? null : operators.get(2 * position + 1);
        holder.setOperators(toSet, toSet2);
        holder.binding.setImtuf(frag);
        holder.binding.invalidateAll();
        if(holder.binding.getOperator1() !=null){
            // Errors are logged in doOnError and then absorbed by the empty error consumer, so a
            // failed check leaves the row as it was bound.
            Single.fromCallable(() -> (holder.binding.getOperator1().checkurl())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError((err) -> {
                Log.e("imgChk", String.valueOf(err.getMessage()));
            }).subscribe((success) -> {
                // The result is ignored; redrawing lets the layout reread hasImg, which checkurl
                // has just set.
                holder.binding.invalidateAll();
            }, (err) -> { });
        }
        if(holder.binding.getOperator2() !=null){
            Single.fromCallable(() -> (holder.binding.getOperator2().checkurl())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError((err) -> {
                Log.e("imgChk", String.valueOf(err.getMessage()));
            }).subscribe((success) -> {
                holder.binding.invalidateAll();
            }, (err) -> { });
        }
    }

    @Override
    public int getItemCount() {
        int size = operators.size();
        // Rounds an odd count up so the last row holds a single operator: 5 operators give 6 / 2 =
        // 3 rows, and 4 give 2.
        size = size % 2 == 1 ? size + 1 : size;
        Log.e("ADAP", String.valueOf(size / 2) + "__" + operators.size());
        return size / 2;
    }
}
