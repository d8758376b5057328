/*
 * Shows the root rates in a fast-scrolling list driven by a cursor loader. onCreateView builds the
 * adapter with no cursor and wires up the row binder and the tap handler. onActivityCreated, which
 * runs after it, starts loader 0. onCreateLoader queries Destinations, onLoadFinished swaps the
 * rows in and ends the empty view's loading state, and onLoaderReset empties the adapter and
 * returns the empty view to loading.
 */
package main.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.text.DecimalFormat;

import main.R;
import main.Settings;
import main.activities.RateInfoActivity;
import main.adapters.IndexedCursorAdapter;
import main.data.CallingCard;
import main.widgets.ListViewLoadingView;

/**
 * The list inside RatesListActivity: the root destinations (root '1'; their child rows show on
 * RateInfoActivity) by name, with letter headers. A tap opens RateInfoActivity for the row's _id.
 */
public class RatesListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set as the list's empty view, so it shows whenever the adapter has no rows, including before
     * the first load.
     */
    private ListViewLoadingView emptyView;
    private IndexedCursorAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.rates_list;
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.rates_bar;
    }

    @Override
    protected int getHelpMessage() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        emptyView = (ListViewLoadingView) rootView.findViewById(R.id.emptyAndLoadiingScreen);
        ListView ratesList = (ListView) rootView.findViewById(R.id.rates_list);

        // Starts without a cursor; rows appear when onLoadFinished swaps one in. The two arrays
        // pair columns with views by position.
        adapter = new IndexedCursorAdapter(getActivity(), R.layout.rate_list_row, null, "destination",
                new String[] {"destination", "rate"}, new int[] {R.id.destination_name, R.id.rate});
        // The rate is shown per minute in the lowest denomination, as on RateInfoActivity.
        adapter.setViewBinder((View view, Cursor cursor, int column) -> {
            if (view.getId() != R.id.rate) {
                return false;
            }
            // Quoting the denomination makes it literal text in the pattern. A rate of "0.125"
            // becomes 12.5 and prints as 12.5 followed by the denomination, while "0.25" prints as
            // 25 because ## drops zero decimals. A null or non-numeric rate makes parseDouble
            // throw.
            DecimalFormat format = new DecimalFormat("0.##'" + Settings.getVarientLowestDenomination() + "'");
            ((TextView) view).setText(getString(R.string.rate_per_min, format.format(Double.parseDouble(cursor.getString(column)) * 100)));
            return true;
        });

        ratesList.setFastScrollEnabled(true);
        ratesList.setAdapter(adapter);
        ratesList.setEmptyView(emptyView);
        ratesList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Intent intent = new Intent(getActivity(), RateInfoActivity.class);
            // id is the row's _id, taken from the projection's _id column, and is passed as a
            // long.
            intent.putExtra("rateId", id);
            startActivity(intent);
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a running loader with id 0 after a configuration change instead of
        // querying again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
        // IndexedCursorAdapter needs the rows sorted on its index column.
        return new CursorLoader(getActivity(), CallingCard.Destinations.CONTENT_URI,
                new String[] {"_id", "destination", "rate"}, "root=?", new String[] {"1"}, "destination COLLATE NOCASE");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // The loader owns its cursors and closes the old one itself.
        adapter.swapCursor(cursor);
        emptyView.setLoadingFinished();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Releases the adapter's hold on the cursor before the loader closes it.
        adapter.swapCursor(null);
        emptyView.setLoading();
    }
}
