/*
 * Tracks which transfer amount is chosen, holding either an index into denominations or one of two
 * markers: SELECT_NONE (-1) or SELECT_MAKE_TOPUP (-2). Amounts not strictly below the current
 * credit cannot be chosen, and picking one switches to the top-up state instead. Call setActivity
 * first, because setCurrentCredit, setDenominations and clicked all invalidate the activity's
 * binding. setCurrentCredit must come before setDenominations, since its select(0) compares
 * against the credit.
 */
package main.transfercredit;

import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import main.Settings;
import main.databinding.ViewSelectValueBinding;

public class ViewSelectValueController{
    private static int SELECT_NONE = -1;
    private static int SELECT_MAKE_TOPUP = -2;
    int selected = SELECT_NONE;
    private ArrayList<Float> denominations;
    private Float currentCredit;
    private ViewSelectValueBinding binding;
    private TransferCreditActivity activity;

    public String getStringFor(int idx){
        DecimalFormat f = new DecimalFormat("#.##");
        // "#.##" drops trailing zeros, so 5.0 shows as "5" and 2.5 as "2.5", each after the
        // currency symbol.
        return (denominations == null || denominations.size() == 0) ? "" : Settings.getVarientCurrency() + f.format(denominations.get(idx));
    }

    public void setCurrentCredit(Float credit){
        currentCredit = credit;
        activity.binding.invalidateAll();
    }

    public float getSelectedValue(){
        // With denominations [5, 10, 20], an index of 1 gives 10; either marker gives -1.
        return selected == SELECT_MAKE_TOPUP || selected == SELECT_NONE ? -1 : denominations.get(selected);
    }

    public boolean isEnabled(int idx){
        // Strictly greater: a credit of 10 cannot send a denomination of 10.
        return currentCredit > denominations.get(idx);
    }

    public void select(int idx){
        if(isEnabled(idx)) selected = idx;
        else selected = SELECT_MAKE_TOPUP;
    }

    public boolean isSelected(int idx){
        return selected == idx;
    }

    public boolean showAddCreditText(){
        return selected == SELECT_MAKE_TOPUP;
    }

    public void setDenominations(ArrayList<Float> denominations){
        this.denominations = denominations;
        // The first amount is preselected; if the credit does not exceed it, the controller starts
        // in the top-up state.
        select(0);
        activity.binding.invalidateAll();
    }

    public void setActivity(TransferCreditActivity activity){
        this.activity = activity;
        binding = activity.binding.viewSelectValue;
        binding.setController(this);
    }

    public void clicked(int idx){
        select(idx);
        activity.binding.invalidateAll();
        activity.closeKeyboard();
    }

    public static void characterBackground(TextView v, int resId){
        v.setBackgroundResource(resId);
    }

    public static void setTextColor(TextView v, int resId){
        v.setTextColor(v.getContext().getResources().getColor(resId));
    }
}
