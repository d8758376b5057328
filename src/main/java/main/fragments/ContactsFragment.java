package main.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import main.ContactUtils;
import main.R;
import main.Settings;
import main.activities.ContactInfoActivity;
import main.adapters.ContactsArrayAdapter;
import main.data.CallingCardData;
import main.data.SyncedContactData;
import main.widgets.ListViewLoadingView;
import main.utils.PermissionUtils;

/**
 * Lists device contacts that have a phone number, with All and Favorites tabs and a name filter
 * from the action bar search. Contacts and favorites load on background tasks, and the visible
 * list is rebuilt from the cached full list.
 */
public class ContactsFragment extends BaseFragment
        implements SearchView.OnQueryTextListener
{

    public static final int OPEN_ADD_CONTACT = 1001;
    public static final String CONTACTS_UPDATED_BRDCST = "com.wavecrest.activities.contacts.updated";

    private ListView contactList;
    private List<SyncedContactData> adapterSyncList;
    private ContactsArrayAdapter adapter = null;
    private boolean firstLoad = true;
	private boolean permissionDenied =  false;
    private ListViewLoadingView emptyAndLoadingScreen;
    private TextView contactPermissionRational;

    String searchValue = "";

    RelativeLayout allTab;
    RelativeLayout favoritesTab;

    final int ADD_CONTACT_ID = 999;
    final int PERMISSION_REQUEST_READ_CONTACTS = 888;
    private boolean disableClick;

    private ShowMode showMode = ShowMode.ALL;
    HashMap<String, Boolean> favorites = new HashMap<>();
    /**
     * Static, so the last loaded contact list outlives this fragment instance and is shown by a
     * new instance before its own load finishes. It is written only in
     * GetContactsTask.onPostExecute, on the main thread.
     */
    private static List<SyncedContactData> fullSyncList;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        rootView = super.onCreateView( inflater, container, savedInstanceState );

        initViews();
        initListeners();
        attachTabs();

        // Rebuilds from whatever fullSyncList already holds, which may be empty on the first
        // start.
        updateVisibleContacts();

        return  rootView;
    }

    public static ContactsFragment newInstance()
    {
        return new ContactsFragment();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.contacts;
    }

    @Override
    protected int getTitleResourceId()
    {
        return R.string.contacts;
    }

    @Override
    protected int getHelpMessage()
    {
        return 0;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        setHasOptionsMenu( true );
        setActionBarTitle("   " + getString( R.string.contacts ), false);
    }

    @Override
    public void onCreateOptionsMenu( final Menu menu, MenuInflater inflater )
    {
        // Clears first so that a repeated call does not add a second add item and search item.
        menu.clear();

        MenuItem actionAdd = menu.add( 0, ADD_CONTACT_ID, 1, getString( R.string.add_contact ) );
        actionAdd.setIcon( R.drawable.ic_action_add_person )
                .setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );

        final MenuItem mSearchMenuItem = menu.add( "" );
        mSearchMenuItem.setIcon( R.drawable.ic_action_search );

        final ContactsSearchView searchView = new ContactsSearchView( getActivity() );

        searchView.setOnQueryTextListener( this );
        // Restores an open search after the menu is recreated. setQuery with submit true refilters
        // the list through onQueryTextSubmit, and the add item stays hidden while searching.
        if (searchValue.length() > 0)
        {
            searchView.setIconified( false );
            searchView.setQuery( searchValue, true );
            menu.findItem( ADD_CONTACT_ID ).setVisible( false );
            setActionBarTitle("   ", false);
        }
        else
        {
            searchView.setIconifiedByDefault( true );
            setActionBarTitle("   " + getString( R.string.contacts ), false);
        }

        searchView.setOnCloseListener( new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                menu.findItem( ADD_CONTACT_ID ).setVisible( true );
                setActionBarTitle("   " + getString( R.string.contacts ), false);
                // Returning false keeps the SearchView's default close handling.
                return false;
            }
        } );

        searchView.setOnSearchClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                menu.findItem( ADD_CONTACT_ID ).setVisible( false );
                setActionBarTitle("", false);
            }
        } );

        mSearchMenuItem.setActionView( searchView );
        mSearchMenuItem.setShowAsAction( MenuItem.SHOW_AS_ACTION_IF_ROOM );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if ( item.getItemId() == ADD_CONTACT_ID )
        {
            // A contact may be added, so cached contacts are invalidated.
            Settings.setContactsNeedsSync( true );
            Intent contactIntent = new Intent( ContactsContract.Intents.Insert.ACTION,
                                               ContactsContract.Contacts.CONTENT_URI );

            // Build.VERSION.SDK is a string, so it is parsed first; "15" and above get the
            // finish-on-save extra.
            if ( Integer.valueOf( Build.VERSION.SDK ) > 14 )
            {
                contactIntent.putExtra( "finishActivityOnSaveCompleted", true );
            }

            startActivityForResult( contactIntent, OPEN_ADD_CONTACT );
        }

        // Always falls through to the superclass, including for the add item.
        return super.onOptionsItemSelected( item );
    }

    public class ContactsSearchView extends androidx.appcompat.widget.SearchView
    {
        public ContactsSearchView( Context context ) {
            super( context );
        }

        @Override
        public void onActionViewCollapsed()
        {
            InputMethodManager imm = ( InputMethodManager ) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
            imm.hideSoftInputFromWindow( getActivity().getWindow().getCurrentFocus().getWindowToken(),
                                         0 );
            super.onActionViewCollapsed();
        }
    }

    private void initViews()
    {
        contactList = ( ListView ) rootView.findViewById( R.id.contact_list );
        contactPermissionRational = rootView.findViewById(R.id.contactPermissionRational);
        contactPermissionRational.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Marks contacts for reload so the list is refreshed in onResume after the user
                // returns from the app settings screen.
                Settings.setContactsNeedsSync( true );
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, PermissionUtils.PERMISSION_REQUEST_CODE);
            }
        });

        emptyAndLoadingScreen = (ListViewLoadingView) rootView.findViewById( R.id.emptyAndLoadiingScreen );
        contactList.setEmptyView(emptyAndLoadingScreen);

        // The adapter keeps this exact list instance. updateVisibleContacts changes it in place,
        // so it must not be replaced with a new list.
        adapterSyncList = new ArrayList<>();
        adapter = new ContactsArrayAdapter( getActivity(), adapterSyncList );
        contactList.setAdapter( adapter );

        contactList.setFastScrollEnabled(true);
    }

    private void attachTabs()
    {
        allTab =  rootView.findViewById(R.id.allTab);
        favoritesTab = rootView.findViewById(R.id.favoritesTab);

        TextView allContactsText = allTab.findViewById(R.id.tabTitle);
        allContactsText.setText(getString(R.string.all_contacts));

        allTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!allTab.isSelected())
                {
                    switchToAllContactsView();
                }
            }
        });
        ImageView favIcon = favoritesTab.findViewById(R.id.tabImage);
        favIcon.setImageResource(R.drawable.icon_fave_not);
        favoritesTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!favoritesTab.isSelected())
                {
                    switchToFavoriteContactsView();
                }
            }
        });

        switchToAllContactsView();
    }

    private void switchToAllContactsView()
    {
        allTab.setSelected(true);
        favoritesTab.setSelected(false);
        showMode = ShowMode.ALL;
        updateVisibleContacts();
    }

    private void switchToFavoriteContactsView()
    {
        allTab.setSelected(false);
        favoritesTab.setSelected(true);
        showMode = ShowMode.FAVORITES;
        updateVisibleContacts();
    }

    private void initListeners()
    {
        contactList.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView < ? > parent, View view, int position, long id )
            {
                // Blocks a second tap from opening a second info screen before this one opens;
                // onResume re-enables taps.
                if(!disableClick)
                {
                    disableClick = true;
                    SyncedContactData contactData = ( SyncedContactData ) parent.getItemAtPosition(position);
                    viewContactInfo(contactData.getLookupId(), contactData.getLookupKey(), contactData.getUserName());
                }
            }

        } );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        disableClick = false;
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
        {
            contactPermissionRational.setVisibility(View.GONE);
        }
        else
        {
            contactPermissionRational.setVisibility(View.VISIBLE);
        }
        // Checked before the sync flags: a grant made while away, for example in system settings,
        // reloads even when no sync is pending. This branch leaves the contacts sync flag as it
        // is.
        if(permissionDenied && ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
        {
            getContacts();
        }
        else if( firstLoad || Settings.getContactsNeedsSync())
        {
            getContacts();
            Settings.setContactsNeedsSync( false );
        }
        if (firstLoad || Settings.getFavoritesNeedsSync())
        {
            loadFavorites();
            Settings.setFavoritesNeedsSync(false);
        }

        // After the first resume, later resumes reload only when a sync flag is set.
        firstLoad = false;
    }

    private void getContacts()
    {
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
        {
			permissionDenied = false;
            contactPermissionRational.setVisibility(View.GONE);
            new GetContactsTask(getActivity()).execute();
        }
        else
        {
			permissionDenied = true;
            // WRITE_CONTACTS is requested along with READ_CONTACTS, but only the first result,
            // READ_CONTACTS, decides the outcome.
            String[] permission = new String[] {android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS};
            requestPermissions(permission, PERMISSION_REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
    {
        switch ( requestCode )
        {
            case PERMISSION_REQUEST_READ_CONTACTS:
            {
                // If request is cancelled, the result arrays are empty.
                if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    getContacts();
                }
                else
                {
                    contactPermissionRational.setVisibility(View.VISIBLE);
                }
                // Other request codes are ignored, and the superclass is not called.
                return;
            }
        }
    }

    private void loadFavorites()
    {
        new LoadFavoritesTask().execute();
    }

    private void viewContactInfo(String lookUpId, String lookUpKey, String name)
    {
		// CLEAR_TOP finishes any activities above an existing ContactInfoActivity instead of
		// stacking a new one on top.
		startActivity( new Intent( getActivity(), ContactInfoActivity.class )
                        .putExtra( "contactLookUpId", lookUpId)
                        .putExtra( "contactLookUpKey", lookUpKey)
                        .putExtra( "contactName", name)
                        .addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP ) );
    }

    private class GetContactsTask extends AsyncTask<Void, Void, List<SyncedContactData>>
    {
        private Context context;

        GetContactsTask( Context context )
        {
            this.context = context;
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            emptyAndLoadingScreen.setLoading();
        }

        @Override
        protected List<SyncedContactData> doInBackground( Void... voids )
        {
            // This is the task's own query method, not the fragment's permission-checking
            // getContacts.
            Map<String, SyncedContactData> contacts = getContacts();

            ContactUtils.convertNumbersList(context, contacts);

            // TreeMap values come out in natural String order of display name. This order is
            // case-sensitive and not localized, so the query's collation is lost; for example
            // "Zed" sorts before "bob".
            return new ArrayList<>( contacts.values() );
        }

        @Override
        public void onPostExecute( List < SyncedContactData > result )
        {
            super.onPostExecute( result );
            // The whole cached list is replaced, never merged.
            fullSyncList = result;
            emptyAndLoadingScreen.setLoadingFinished();
            updateVisibleContacts();
        }

        private Map< String, SyncedContactData >  getContacts()
        {
            Uri phoneNumberUri = CommonDataKinds.Phone.CONTENT_URI;
            final String[] phoneNumberProjection = { Phone.CONTACT_ID,
                                                     Phone.LOOKUP_KEY,
                                                     Phone.DISPLAY_NAME,
                                                     Phone.NUMBER    };

            // Keyed by display name followed by contact id, so each contact keeps its own entry
            // with all of its phones, still in display name order. A row with a null name throws
            // while building the key; the catch below swallows it, so that row is skipped.
            Map<String, SyncedContactData> phoneMap = new TreeMap<>();

            Cursor phoneNumberCursor = context.getContentResolver().query( phoneNumberUri,
                                                                           phoneNumberProjection,
                                                                           null, null,
                                                                           "display_name COLLATE LOCALIZED ASC" );
            // The pattern removes every character except digits, '+' and '^'. For example "+1
            // (555) 010-2030" becomes "+15550102030".
            String[] phoneReplaceArray = new String[] { "[^+^\\d]", "" };
            String phoneNumberValue, lookupKey, name, contactId;

            try
            {
                while ( phoneNumberCursor.moveToNext() )
                {
                    lookupKey = phoneNumberCursor.getString( phoneNumberCursor.getColumnIndex( Phone.LOOKUP_KEY ) );
                    String rawNumber = phoneNumberCursor.getString( phoneNumberCursor.getColumnIndex( Phone.NUMBER ));
                    // A row with a null number still adds an empty phone string.
                    phoneNumberValue = "";
                    if ( rawNumber != null )
                    {
                        phoneNumberValue = rawNumber.replaceAll( phoneReplaceArray[ 0 ], phoneReplaceArray[ 1 ] );
                    }

                    name = phoneNumberCursor.getString( phoneNumberCursor.getColumnIndex( Phone.DISPLAY_NAME ) );
                    contactId = phoneNumberCursor.getString( phoneNumberCursor.getColumnIndex( Phone.CONTACT_ID ) );

                    try
                    {
                        String key = name.concat( "\u0000" + contactId );
                        if (phoneMap.containsKey(key))
                        {
                            phoneMap.get(key).addPhone( phoneNumberValue );
                        }
                        else
                        {
                            SyncedContactData sContact = new SyncedContactData(contactId);
                            sContact.setUserName(name);
                            sContact.addPhone( phoneNumberValue );
                            sContact.setLookupKey(lookupKey);
                            phoneMap.put( key, sContact );
                        }
                    }
                    catch ( Exception exc )
                    {
                        // Some of the phones cannot be processed
                    }
                }
            }
            finally
            {
                // The cursor is closed even when the loop throws.
                phoneNumberCursor.close();
            }

            return phoneMap;
        }
    }

    @Override
    public boolean onQueryTextSubmit( String s )
    {
        searchValue = s;
        updateVisibleContacts();
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange( String s )
    {
        searchValue = s;
        updateVisibleContacts();
        return false;
    }

    private void updateVisibleContacts()
    {
        String filterVal = searchValue;

        // Saves the first visible row and its pixel offset, restored after the data changes, so
        // that filtering does not jump back to the top.
        int index = contactList.getFirstVisiblePosition();
        View v = contactList.getChildAt(0);
        int top = (v == null) ? 0 : (v.getTop());

        adapterSyncList.clear();

        if(fullSyncList != null && fullSyncList.size() > 0)
        {
            for(final SyncedContactData scd : fullSyncList)
            {
                boolean isValidContact = false;
                // Favorites keys are decimal strings, so the lookup id is turned into a string the
                // same way before the lookup.
                if(showMode == ShowMode.ALL || (showMode == ShowMode.FAVORITES && favorites.containsKey("" + scd.getLookupId())))
                {
                    isValidContact = true;
                }
                else
                {
                    isValidContact = false;
                }

                // Case-insensitive substring match on the user name; an empty or null query keeps
                // every contact.
                if (!TextUtils.isEmpty(filterVal) && !scd.getUserName().toLowerCase().contains(filterVal.toLowerCase()))
                {
                    isValidContact = false;
                }

                if(isValidContact)
                {
                    adapterSyncList.add(scd);
                }
            }
        }

        // Always marks loading finished, so the empty view shows its empty state once filtering
        // has run.
        emptyAndLoadingScreen.setLoadingFinished();
        adapter.notifyDataSetChanged();
        contactList.setSelectionFromTop(index, top);
    }

    private class LoadFavoritesTask extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * Filled on the background thread and read only in onPostExecute, after doInBackground
         * returns.
         */
        ArrayList<String> lookupKeys = new ArrayList<>();

        @Override
        protected Boolean doInBackground( Void... voids )
        {
            // The fragment may already be detached when the task runs.
            if ( getActivity() == null )
            {
                return false;
            }

            CallingCardData data = new CallingCardData( getActivity().getApplicationContext() );
            Cursor c = data.getFavorites();
            if ( c != null )
            {
                try
                {
                    while ( c.moveToNext() )
                    {
                        int idx = c.getColumnIndex( "contact_id" );
                        int contactId = c.getInt( idx );
                        // Stored as a decimal string, for example 42 becomes "42", to match the
                        // keys used in updateVisibleContacts.
                        lookupKeys.add( contactId + "" );
                    }
                    return true;
                }
                finally
                {
                    c.close();
                }
            }
            else
            {
                return false;
            }
        }

        @Override
        public void onPostExecute( Boolean result )
        {
            super.onPostExecute( result );
            // Cleared even when loading failed, so a failed load leaves no favorites.
            favorites.clear();
            if ( result )
            {
                for ( int i = 0; i < lookupKeys.size(); i++ )
                {
                    favorites.put( lookupKeys.get( i ), true );
                }
            }
            // Only the Favorites view depends on this map, so the All view is not refreshed.
            if (showMode == ShowMode.FAVORITES)
            {
                updateVisibleContacts();
            }
        }
    }

    private enum ShowMode
    {
        ALL,
        FAVORITES
    }
}
