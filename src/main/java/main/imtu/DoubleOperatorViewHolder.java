package main.imtu;

import androidx.recyclerview.widget.RecyclerView;

import main.databinding.ViewDoubleOperatorBinding;

/**
 * One row of the operator grid: two operators side by side, the second may be null.
 */
public class DoubleOperatorViewHolder extends RecyclerView.ViewHolder {

    public final ViewDoubleOperatorBinding binding;

    public DoubleOperatorViewHolder(ViewDoubleOperatorBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void setOperators(Operator operator1, Operator operator2) {
        binding.setOperator1(operator1);
        binding.setOperator2(operator2);
    }
}
