/*
 * Filters a list of contacts' numbers against typed text and shows the matches as data-bound rows.
 * The Filter keeps each SuggestionNumber whose isMatch accepts the text. publishResults swaps in
 * the result list and records that text, which setNumbers reuses to filter a new list the same
 * way. Row counts and items all come from filteredNumbers, never from the full list.
 */
package main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import main.BR;
import main.objects.SuggestionNumber;

/**
 * Suggestions for a number field: the contacts' numbers that match the typed text. filteredNumbers
 * holds the rows shown; lastText the text they were filtered by.
 */
public class ContactSuggestionAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final int resource;
    private List<SuggestionNumber> numbers;
    /**
     * Starts empty, so no rows show until a filter pass publishes matches.
     */
    public List<SuggestionNumber> filteredNumbers = new ArrayList<>();
    public String lastText = "";

    /**
     * The given list is kept by reference, and filteredNumbers stays empty until filtering runs.
     */
    public ContactSuggestionAdapter(Context context, int resource, LinkedList<SuggestionNumber> numbers) {
        this.context = context;
        this.resource = resource;
        this.numbers = numbers;
    }

    /**
     * Replaces the contacts' numbers and filters them again by the last text.
     */
    public void setNumbers(LinkedList<SuggestionNumber> numbers) {
        this.numbers = numbers;
        // Filter.filter works asynchronously, so the rows change some time after this returns.
        filter.filter(lastText);
    }

    @Override
    public int getCount() {
        return filteredNumbers.size();
    }

    @Override
    public SuggestionNumber getItem(int position) {
        return filteredNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across filter passes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row reuses the binding stored on it; otherwise a new one is inflated.
        // resource must be a data-binding layout that declares data and context variables.
        ViewDataBinding binding = convertView == null
                ? DataBindingUtil.inflate(LayoutInflater.from(context), resource, parent, false)
                : DataBindingUtil.getBinding(convertView);
        binding.setVariable(BR.data, getItem(position));
        binding.setVariable(BR.context, context);
        // Bindings are applied now, so the returned row already shows this item.
        binding.executePendingBindings();
        return binding.getRoot();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<SuggestionNumber> matches = new ArrayList<>();
            // A null text yields no matches. An empty text is passed to isMatch like any other,
            // and matches keep the order of numbers.
            if (constraint != null) {
                for (SuggestionNumber number : numbers) {
                    if (number.isMatch(constraint)) {
                        matches.add(number);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null text is stored as "", which setNumbers then filters by.
            lastText = constraint == null ? "" : constraint.toString();
            filteredNumbers = results.count > 0 ? (List<SuggestionNumber>) results.values : new ArrayList<SuggestionNumber>();
            // With no matches the adapter reports the data as invalidated rather than changed, so
            // an attached list or dropdown can treat it as empty.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };
}
