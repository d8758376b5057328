/*
 * Shows recent entries from the calling-card content provider in a list with two tabs. The Calls
 * tab holds ordinary call records, and the Credit tab holds only mobile top-up and credit-share
 * transactions. Both tabs share loader 0, and each tab switch sets showMode and restarts that
 * loader, so onCreateLoader and deleteAll build their selections from the same flag.
 * RecentCallsCursorAdapter binds each row, showing a contact name and photo, a flag, time, date
 * section headers, and swipe-driven delete or undo controls keyed by currentRowInEditMode. A tap
 * on a row opens credit transfer, does nothing, or places a call, depending on the row's type.
 */
package main.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.text.SimpleDateFormat;

import main.ContactUtils;
import main.MessageBox;
import main.R;
import main.activities.MainActivity;
import main.data.CallingCard;
import main.enums.CallFrom;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.transfercredit.TransferCreditActivity;
import main.utils.CallDirectionHelper;
import main.utils.RateUtils;
import main.utils.TimeUtil;
import main.widgets.CallingCardTextView;
import main.widgets.ListViewLoadingView;
import main.widgets.ListViewUtils;
import main.widgets.SwipeDismissListViewTouchListener;

import org.json.JSONObject;

/**
 * The fragment is its own loader callback, so the list's cursor arrives only through
 * onLoadFinished and is cleared in onLoaderReset.
 */
public class RecentsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {


    @Override
    protected int getLayoutId() {
        return R.layout.recents;
    }

    @Override
    protected int getHelpMessage() {
        return 0;
    }

    /**
     * Set to this in onCreateView.
     */
    RecentsFragment instance;
    private ListViewLoadingView emptyView;
    private ListView recentsList;
    private RecentCallsCursorAdapter adapter = null;
    /**
     * Cursor position of the single row that shows its delete and undo controls instead of its
     * details; -1 means no row. bindView compares it with each row's position.
     */
    int currentRowInEditMode = -1;
    /**
     * Menu item id that onOptionsItemSelected matches to start deleteAll.
     */
    final int DELETE_ALL_ID = 999;
    /**
     * Reference time for date headers, refreshed in onResume, so every row bound in one pass is
     * grouped against the same moment.
     */
    private long nowTime;
    MenuItem menuItemDelete;
    RelativeLayout callTab;
    RelativeLayout creditsTab;

    private enum ShowMode {
        CALLS, CREDIT
    }

    boolean requeried = false;
    boolean isFirstLoad = true;
    /**
     * Read both by onCreateLoader and by the confirm action in deleteAll, so the rows deleted
     * match the rows shown.
     */
    private ShowMode showMode = ShowMode.CALLS;

    @Override
    protected int getTitleResourceId() {
        return R.string.recent_calls;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        // Order matters: initViews creates recentsList and the adapter, initListeners attaches to
        // recentsList, and attachTabs starts the first load, whose onLoadFinished needs the
        // adapter to exist.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        initListeners();
        attachTabs();
        // Kept hidden until onActivityCreated finishes setup.
        rootView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    public static RecentsFragment newInstance() {
        return new RecentsFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        setActionBarTitle("   " + getString(R.string.recent_calls), false);
        // attachTabs has already started loader 0, so initLoader with the same id reuses that
        // loader instead of creating another.
        refreshList();

        rootView.setVisibility(View.VISIBLE);
    }

    private void attachTabs() {
        callTab = rootView.findViewById(R.id.callTab);
        creditsTab = rootView.findViewById(R.id.recentsTab);

        ((TextView) callTab.findViewById(R.id.tabTitle)).setText(getString(R.string.calls));
        callTab.setOnClickListener((View view) -> {
            // Tapping the tab that is already selected does nothing, avoiding a needless reload.
            if (!callTab.isSelected()) {
                switchToCallsTab();
            }
        });

        ((TextView) creditsTab.findViewById(R.id.tabTitle)).setText(getString(R.string.credit_send));
        creditsTab.setOnClickListener((View view) -> {
            if (!creditsTab.isSelected()) {
                switchToCreditTab();
            }
        });

        // Calls is the initial tab, and selecting it also triggers the first query.
        switchToCallsTab();
    }

    private void switchToCallsTab() {
        callTab.setSelected(true);
        creditsTab.setSelected(false);

        // showMode must be set before restartLoader, because restartLoader calls onCreateLoader,
        // which reads it.
        showMode = ShowMode.CALLS;

        // restartLoader drops the current query for id 0 and builds a new one from onCreateLoader.
        getLoaderManager().restartLoader(0, null, this);
    }

    private void switchToCreditTab() {
        callTab.setSelected(false);
        creditsTab.setSelected(true);

        showMode = ShowMode.CREDIT;

        getLoaderManager().restartLoader(0, null, this);
    }

    private void initViews() {
        emptyView = (ListViewLoadingView) rootView.findViewById(R.id.emptyAndLoadiingScreen);
        recentsList = (ListView) rootView.findViewById(R.id.recents_list);

        // A swiped row switches into delete mode
        recentsList.setOnTouchListener(new SwipeDismissListViewTouchListener(recentsList,
                (listView, rowPosition) -> {
                    // Only one row can be in delete mode; notifyDataSetChanged rebinds the visible
                    // rows so the swiped one shows its delete holder and any previous one reverts.
                    currentRowInEditMode = rowPosition;
                    adapter.notifyDataSetChanged();
                }));

        recentsList.setFastScrollEnabled(true);
        ListViewUtils.setFastScrollTextColor(recentsList, Color.WHITE);
        // The adapter starts with no cursor; onLoadFinished supplies one.
        adapter = new RecentCallsCursorAdapter(getActivity(), null);

        recentsList.setAdapter(adapter);
        // The empty view shows whenever the adapter has no rows, and it switches between loading
        // and finished states in the loader callbacks.
        recentsList.setEmptyView(emptyView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves the clear action as the only item in this menu.
        menu.clear();
        menuItemDelete = menu.add(0, DELETE_ALL_ID, 1, getString(R.string.action_bar_clear));
        menuItemDelete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == DELETE_ALL_ID) {
            // After deleteAll shows its confirmation, the selection is still passed to super and
            // its result returned.
            deleteAll();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initListeners() {
        recentsList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {

            // newView stores the ViewHolder as the view tag, and bindView puts this row's
            // RowInformation in holder.tag.
            ViewHolder holder = (ViewHolder) view.getTag();
            RowInformation info = (RowInformation) holder.tag;


            if (info.callType == RecentCallType.CREDIT_SHARE) {

                try {
                    // Builds the contact as JSON under the keys number, name, avatarUrl and type.
                    // Name and type stay empty strings when no contact was found, and a null
                    // avatarUrl leaves that key out, because JSONObject.put with a null value
                    // removes the mapping.
                    JSONObject contact = new JSONObject();

                    contact.put("number", info.cli);
                    contact.put("name", info.name);
                    contact.put("avatarUrl", info.avatarUrl);
                    contact.put("type", info.type);

                    Intent intent = new Intent(getActivity(), TransferCreditActivity.class);
                    intent.putExtra("PHONE_EXTRA_KEY", contact.toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (info.callType == RecentCallType.MOBILE_TOP_UP) {
                // Top-up entries are not clickable
            } else {
                // Every other row type dials the row's cli, marked as started from recents.
                new CallDirectionHelper(MainActivity.getInstance()).
                        setDestination(info.cli).
                        setCallFrom(CallFrom.RECENT).
                        makeCall();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new time on each resume keeps day headers current after the screen has been away.
        nowTime = System.currentTimeMillis();
        isFirstLoad = false;
        // The cursor is null until the first load finishes. Otherwise requery reruns its query so
        // the rows reflect changes made while paused.
        if (adapter.getCursor() != null) {
            adapter.getCursor().requery();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {

        String selection;
        String[] selectionArgs;

        // The literal 1 as count gives every row the count column that initRecentCallRow reads,
        // and _id is also exposed as message_id.
        String columns[] = new String[]{
                "_id",
                "cli",
                "time",
                "readable_name",
                "type",
                "1 as count",
                "_id as message_id",
                "data",
                "group_identifier",
                "direction",
                "status"
        };

        // Both branches use the numeric codes of the same two transaction types: Calls excludes
        // them and Credit keeps only them. deleteAll repeats these selections, so the two places
        // must change together.
        if (showMode == ShowMode.CALLS) {
            selection = "type != ? AND type != ?";
            selectionArgs = new String[]{"" + RecentCallType.MOBILE_TOP_UP.getNumericType(), "" + RecentCallType.CREDIT_SHARE.getNumericType()};
        } else {
            selection = "type =? OR type =?";
            selectionArgs = new String[]{"" + RecentCallType.MOBILE_TOP_UP.getNumericType(), "" + RecentCallType.CREDIT_SHARE.getNumericType()};
        }

        // Sort order is null, so rows come in the provider's order. The section headers compare
        // only adjacent rows and depend on that order.
        return new CursorLoader(getActivity(), CallingCard.RecentCalls.CONTENT_URI_NO_GROUPING,
                columns, selection, selectionArgs, null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // changeCursor closes the previous cursor, which is the usual CursorAdapter behaviour.
        adapter.changeCursor(cursor);
        emptyView.setLoadingFinished();
        if (menuItemDelete != null) {
            // The clear action shows only when the current tab has rows. The item is null if the
            // menu has not been created yet.
            menuItemDelete.setVisible((cursor.getCount() > 0));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // swapCursor, unlike changeCursor, does not close the old cursor, which the loader owns.
        // The empty view returns to its loading state.
        adapter.swapCursor(null);
        emptyView.setLoading();
    }

    @Override
    public void dismissDialog() {
        // Nothing is removed while the activity is finishing.
        if (getActivity().isFinishing()) {
            return;
        }
        // Looks up the fragment tagged dialog. commitAllowingStateLoss lets the removal happen
        // even after state has been saved.
        DialogFragment prev = (DialogFragment) getFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            getFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
        }
    }

    protected void deleteAll() {
        // With no cursor or no rows in the current tab, a toast replaces the confirmation.
        if (adapter.getCursor() == null || adapter.getCursor().getCount() == 0) {
            Toast.makeText(MainActivity.getInstance(), getString(R.string.nothing_delete), Toast.LENGTH_SHORT).show();

            return;
        }

        // The warning text names the tab being cleared.
        String message = getString(showMode == ShowMode.CALLS
                ? R.string.delete_all_calls_alert
                : R.string.delete_all_credit_sends);

        MessageBox messageBox = new MessageBox(MainActivity.getInstance())
                .withMessage(message)
                .setPositiveButton(getString(R.string.delete), () -> {
                    // On confirm, the same selection that built the list is deleted through
                    // CONTENT_URI. The cursor is then requeried and the dialog dismissed.
                    if (adapter != null) {
                        String selection;
                        String[] selectionArgs;

                        if (showMode == ShowMode.CALLS) {
                            selection = "type != ? AND type != ?";
                            selectionArgs = new String[]{"" + RecentCallType.MOBILE_TOP_UP.getNumericType(), "" + RecentCallType.CREDIT_SHARE.getNumericType()};
                        } else {
                            selection = "type = ? OR type = ?";
                            selectionArgs = new String[]{"" + RecentCallType.MOBILE_TOP_UP.getNumericType(), "" + RecentCallType.CREDIT_SHARE.getNumericType()};
                        }

                        MainActivity.getInstance().getContentResolver().delete(CallingCard.RecentCalls.CONTENT_URI, selection, selectionArgs);
                        adapter.getCursor().requery();
                        dismissDialog();
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), () -> dismissDialog());


        messageBox.show();

    }

    private void refreshList() {
        // Loader 0 is shared with the tab switches, so this either starts it or reuses the running
        // one.
        getLoaderManager().initLoader(0, null, this);
        requeried = true;
    }

    /**
     * Holds a row's child views, looked up once in newView and reused whenever the row view is
     * rebound. tag carries that row's RowInformation.
     */
    class ViewHolder {
        TextView sectionHeader;
        ImageView avatar;
        TextView countMultiple;
        ImageView countSingle;
        CallingCardTextView destinationView;
        TextView callTimeView;

        RelativeLayout infoHolder;
        LinearLayout deleteHolder;
        TextView deleteLabel;
        TextView undoLabel;
        ImageView callType;
        ImageView callStatus;
        TextView callData;

        Object tag;
    }

    /**
     * Data that the row click handler needs. name, type and avatarUrl keep their empty defaults
     * unless the contact lookup returns data.
     */
    class RowInformation {
        RecentCallType callType;
        String cli;
        String name = "";
        String type = "";
        String avatarUrl = "";
    }

    private class RecentCallsCursorAdapter extends SimpleCursorAdapter {

        public RecentCallsCursorAdapter(Activity context, Cursor cursor) {
            super(context, R.layout.recent_entry, cursor, new String[]{"_id", "cli",
                            "time", "readable_name", "type",
                            "data"},
                    new int[]{R.id.destination_name});
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View entryView = inflater.inflate(R.layout.recent_entry, null);

            ViewHolder holder = new ViewHolder();
            holder.sectionHeader = entryView.findViewById(R.id.sectionHeader);
            holder.avatar = entryView.findViewById(R.id.avatar);
            holder.countMultiple = entryView.findViewById(R.id.countMultiple);
            holder.countSingle = entryView.findViewById(R.id.countSingle);
            holder.destinationView = entryView.findViewById(R.id.destination);
            holder.callTimeView = entryView.findViewById(R.id.call_time);

            holder.infoHolder = entryView.findViewById(R.id.infoHolder);
            holder.deleteHolder = entryView.findViewById(R.id.deleteHolder);
            holder.deleteLabel = entryView.findViewById(R.id.deleteLabel);
            holder.undoLabel = entryView.findViewById(R.id.undoLabel);
            holder.callType = entryView.findViewById(R.id.callType);
            holder.callStatus = entryView.findViewById(R.id.callStatus);
            holder.callData = entryView.findViewById(R.id.callData);

            // The holder travels with the view, so bindView and the click listener reach the child
            // views without searching again.
            entryView.setTag(holder);

            return entryView;
        }

        @Override
        public void bindView(View v, Context context, Cursor cursor) {
            // Taken before the cursor is moved for the previous-row check. It is used both for
            // that check and for the edit-mode match.
            int position = cursor.getPosition();
            ViewHolder holder = (ViewHolder) v.getTag();
            RowInformation rowInformation = new RowInformation();

            String cli = cursor.getString(cursor.getColumnIndex("cli"));
            CharSequence destination = cli;
            // When lookupContact returns data, entry 0 is the shown name, entry 1 the type and
            // entry 5 a photo URI; when it returns null, the raw cli is shown.
            CharSequence[] contactData = ContactUtils.lookupContact(context, cli);

            boolean hasAvatar = false;
            // Row views are reused, so the colour is reset on every bind.
            holder.destinationView.setTextColor(context.getResources().getColor(R.color.recents_name_normal));
            if (contactData != null) {
                destination = contactData[0];
                String avatarUrl = (String) contactData[5];
                if (avatarUrl != null) {
                    hasAvatar = true;
                    holder.avatar.setImageURI(Uri.parse(avatarUrl));
                }

                rowInformation.name = (String) contactData[0];
                rowInformation.type = (String) contactData[1];
                rowInformation.avatarUrl = avatarUrl;
            }

            holder.destinationView.setText(destination);

            // Without a contact photo, show the flag of the number's country
            if (!hasAvatar) {
                // Builds a drawable name from the cli's country code, lower-cased; a code of DE
                // would look up flag_de. getIdentifier returns 0 when no such drawable exists, and
                // the avatar is then cleared so a reused row keeps no old image.
                final String countryCode = RateUtils.getCountryCodeForCli(getActivity(), cli);
                final String flagName = "flag_" + countryCode;
                final int id = getResources().getIdentifier(flagName.toLowerCase(), "drawable", getActivity().getPackageName());
                if (id > 0) {
                    holder.avatar.setImageResource(id);
                } else {
                    holder.avatar.setImageDrawable(null);
                }
            }

            String typeStr = cursor.getString(cursor.getColumnIndex("type"));
            // type is stored as text and parsed as an int, so a non-numeric value throws
            // NumberFormatException.
            RecentCallType type = RecentCallType.getTypeForInt(Integer.parseInt(typeStr));

            // Transaction rows show their data text instead of a call count or status.
            if (type == RecentCallType.MOBILE_TOP_UP
                    || type == RecentCallType.CREDIT_SHARE) {
                hideCount(holder);
                holder.callStatus.setVisibility(View.GONE);
                holder.callData.setVisibility(View.VISIBLE);


                String dataStr = cursor.getString(cursor.getColumnIndex("data"));
                holder.callData.setText(dataStr);

            } else {
                initRecentCallRow(holder, context, cursor, position);
            }

            // Icons: top-up and credit share each have their own, PAID gets the phone-line icon,
            // and every other type gets the Wi-Fi call icon.
            if (type == RecentCallType.MOBILE_TOP_UP) {
                holder.callType.setImageResource(R.drawable.recent_transaction_airtime);
            } else if (type == RecentCallType.CREDIT_SHARE) {
                holder.callType.setImageResource(R.drawable.recent_transaction_share_credit);
            } else if (type == RecentCallType.PAID) {
                holder.callType.setImageResource(R.drawable.recents_pstn_call);
            } else {
                holder.callType.setImageResource(R.drawable.recent_wifi_call);
            }

            String timeStr = cursor.getString(cursor.getColumnIndex("time"));
            long time = Long.parseLong(timeStr);
            // The stored time is epoch milliseconds shown as clock time; for example, a call at
            // 14:05 reads 2:05 PM.
            holder.callTimeView.setText(new SimpleDateFormat("h:mm a").format(time));

            // A section header is shown only where the date header changes from the previous row
            String timeSectionHeader = TimeUtil.getRecentDateHeader(context, time, nowTime);
            // The first row has no previous header to compare, so it shows its header unless its
            // own header is empty.
            String previouTimeSection = "";
            if (position > 0) {
                // The cursor steps back one row to read the previous time, and moveToNext then
                // restores it, because the reads below of _id must come from the current row.
                cursor.moveToPrevious();
                String previousTimeStr = cursor.getString(cursor.getColumnIndex("time"));
                long prviousTime = Long.parseLong(previousTimeStr);
                previouTimeSection = TimeUtil.getRecentDateHeader(context, prviousTime, nowTime);
                cursor.moveToNext();
            }

            // The comparison ignores case, and a matching header is hidden so each date appears
            // once per run of rows.
            if (!timeSectionHeader.equalsIgnoreCase(previouTimeSection)) {
                holder.sectionHeader.setText(timeSectionHeader);
                holder.sectionHeader.setVisibility(View.VISIBLE);
            } else {
                holder.sectionHeader.setVisibility(View.GONE);
            }

            if (position == currentRowInEditMode) {
                holder.infoHolder.setVisibility(View.GONE);
                holder.deleteHolder.setVisibility(View.VISIBLE);
            } else {
                holder.infoHolder.setVisibility(View.VISIBLE);
                holder.deleteHolder.setVisibility(View.GONE);
            }

            // Captured in a local so the delete listener removes this row even after the cursor
            // has moved on.
            String recentCallId = cursor.getString(cursor.getColumnIndex("_id"));
            cursor.getString(cursor.getColumnIndex("group_identifier"));


            // Deletes this single row by _id, clears delete mode, requeries, and calls
            // refreshList, which reuses the existing loader.
            holder.deleteLabel.setOnClickListener((View onClickView) -> {
                MainActivity.getInstance().getContentResolver().delete(CallingCard.RecentCalls.CONTENT_URI, "_id=?", new String[]{recentCallId});

                currentRowInEditMode = -1;
                adapter.getCursor().requery();
                refreshList();
            });

            // Undo only leaves delete mode; the rebind restores the row's normal view.
            holder.undoLabel.setOnClickListener((View onClickView) -> {
                currentRowInEditMode = -1;
                adapter.notifyDataSetChanged();
            });

            // holder.tag is replaced on every bind, so a reused view always reports the row it
            // currently shows.
            rowInformation.cli = cli;
            rowInformation.callType = type;
            holder.tag = rowInformation;
        }

        private void initRecentCallRow(ViewHolder holder, Context context, Cursor cursor, int position) {


            // With this fragment's projection, count is 1, so countStr is empty and the count is
            // hidden. A count of 3 would give "3" and go to setCountMultiple.
            int count = cursor.getInt(cursor.getColumnIndex("count"));
            String countStr = (count > 1) ? "" + count : "";


            if (countStr.length() > 0) {
                int countInt = 1;
                try {
                    countInt = Integer.parseInt(countStr);
                } catch (Exception e) {
                }


                if (countInt == 1) {
                    setCountSingle(holder);
                } else {
                    setCountMultiple(holder, "" + countInt);
                }
            } else {
                hideCount(holder);
            }
            setViewsNormal(holder);


            String statusStr = cursor.getString(cursor.getColumnIndex("status"));
            // status is parsed from text; only CONNECTED gets the success icon, and every other
            // status gets the failed icon.
            RecentCallStatus status = RecentCallStatus.getTypeForInt(Integer.parseInt(statusStr));

            if (status == RecentCallStatus.CONNECTED) {
                holder.callStatus.setImageResource(R.drawable.recents_successful_call);
            } else {
                holder.callStatus.setImageResource(R.drawable.recents_failed_call);
            }
            // Transaction rows hide callStatus and show callData, so a reused view needs both
            // reset here.
            holder.callStatus.setVisibility(View.VISIBLE);
            holder.callData.setVisibility(View.GONE);
        }

        private void setViewsNormal(ViewHolder holder) {
            // setNormal is called only when the text is bold.
            if (holder.destinationView.isBold()) {
                holder.destinationView.setNormal();
            }
        }

        /**
         * Each count helper sets both count views, so a reused row keeps no stale count.
         */
        private void setCountSingle(ViewHolder holder) {
            holder.countMultiple.setText("");
            holder.countMultiple.setVisibility(View.GONE);

            holder.countSingle.setVisibility(View.VISIBLE);
        }

        private void setCountMultiple(ViewHolder holder, String count) {
            holder.countMultiple.setText(count);
            holder.countMultiple.setVisibility(View.VISIBLE);

            holder.countSingle.setVisibility(View.GONE);
        }

        private void hideCount(ViewHolder holder) {
            holder.countMultiple.setText("");
            holder.countMultiple.setVisibility(View.GONE);

            holder.countSingle.setVisibility(View.GONE);
        }
    }

}
