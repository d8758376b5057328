/*
 * Provides the side navigation list and swaps the matching fragment into the main content area.
 * Four entries own content fragments, either reused from the FragmentManager by their title tag or
 * newly built. A null entry acts as a blank separator row, and three entries only start other
 * activities. pageToSwitchTo holds the index chosen by a click or by switchContentPaneInitial.
 * currentPage holds the index last committed by switchContentPane, which clearContentPane uses to
 * remove the showing fragment.
 */
package main.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import main.R;
import main.activities.AboutActivity;
import main.activities.CustomerSupportActivity;
import main.activities.MainActivity;
import main.activities.SettingsActivity;
import main.enums.NavigationPage;

public class NavigationFragment extends Fragment{

	/**
	 * Index into navItems of the page to show next. It is set by list clicks and by
	 * switchContentPaneInitial.
	 */
	int pageToSwitchTo=0;
	/**
	 * Index of the committed page. The default of 1 is the keypad's position in the list built by
	 * loadNavigationPages.
	 */
	int currentPage=1;
	NavigationPage currentNavPage=NavigationPage.KEYPAD;
	ArrayList<NavigationObject> navItems;
	View rootView;
	/**
	 * Set when a click picks a page different from pageToSwitchTo. The listener itself never calls
	 * switchContentPane.
	 */
	boolean contentPaneNeedsUpdating=false;
	
	public NavigationFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflator.inflate(R.layout.navigation_fragment, null);
		initView(rootView,savedInstanceState);
		return rootView;
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		MainActivity activity=(MainActivity)getActivity();
	}
	
	private void initView(View rootView,Bundle savedInstanceState){
		loadNavigationPages(savedInstanceState);
		ListView navigationList=(ListView)rootView.findViewById(R.id.navigationList);
		// The adapter holds the same list object as navItems.
		NavigationAdapter na=new NavigationAdapter(getActivity(), R.layout.navigation_row, 0, navItems);
		navigationList.setAdapter(na);
		na.notifyDataSetChanged();
		navigationList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 4 holds the null separator, so clicks on it do nothing.
				if(navItems.get(position) != null) {
					if(navItems.get(position).getNavigationPage() == NavigationPage.ABOUT) {
						Intent intent = new Intent(getActivity(), AboutActivity.class);
						startActivity(intent);
					} else if(navItems.get(position).getNavigationPage() == NavigationPage.SUPPORT) {
						Intent intent = new Intent(getActivity(), CustomerSupportActivity.class);
						intent.putExtra("Title", "");
						startActivity(intent);
					} else if(navItems.get(position).getNavigationPage() == NavigationPage.SETTINGS) {
						Intent intent = new Intent(getActivity(), SettingsActivity.class);
						startActivity(intent);
					} else {
						// Picking a different content page removes the showing fragment at once.
						// Clicking the same page again only rewrites the same index.
						if(position!=pageToSwitchTo) {
							contentPaneNeedsUpdating=true;
							clearContentPane();
						}
						pageToSwitchTo=position;
					}
				}
			}
		});
		// Removes any content fragments still attached under a page tag, so the pane starts empty
		// until a switch is made.
		clearContentPaneAll();
	}

	private void loadNavigationPages(Bundle savedInstanceState) {
		// A saved list is reused as is, skipping the rebuild below.
		if(savedInstanceState!=null && savedInstanceState.containsKey("navItems")){
			navItems=(ArrayList<NavigationObject>)savedInstanceState.getSerializable("navItems");
			return;
		}
		navItems=new ArrayList<NavigationFragment.NavigationObject>();
		
		// Fragments are looked up by their page title because switchContentPane adds them with
		// that tag. A re-created list therefore reuses live fragments instead of making
		// duplicates.
		BaseFragment frag=getFragmentManager().findFragmentByTag(getString(R.string.contacts))==null?ContactsFragment.newInstance():((ContactsFragment)getFragmentManager().findFragmentByTag(getString(R.string.contacts)));
		navItems.add(new NavigationObject(R.drawable.menu_icon_account, getString(R.string.contacts) , NavigationPage.CONTACTS, frag));
		
		frag=getFragmentManager().findFragmentByTag(getString(R.string.keypad))==null?DialerFragment.newInstance():((DialerFragment)getFragmentManager().findFragmentByTag(getString(R.string.keypad)));
		navItems.add(new NavigationObject(R.drawable.menu_icon_keypad , getString(R.string.keypad) ,NavigationPage.KEYPAD, frag));

		frag=getFragmentManager().findFragmentByTag(getString(R.string.recent_calls))==null?RecentsFragment.newInstance():((RecentsFragment)getFragmentManager().findFragmentByTag(getString(R.string.recent_calls)));
		navItems.add(new NavigationObject( R.drawable.menu_icon_recents, getString(R.string.recent_calls), NavigationPage.RECENTS, frag));

		frag=getFragmentManager().findFragmentByTag(getString(R.string.account))==null?AccountsFragment.newInstance():((AccountsFragment)getFragmentManager().findFragmentByTag(getString(R.string.account)));
		navItems.add(new NavigationObject( R.drawable.icon_club_card, getString(R.string.account), NavigationPage.ACCOUNT, frag));

		// Blank separator. The adapter draws an empty row, and the lookup and clear loops skip
		// null entries.
		navItems.add(null);
		// Activity-launching entries carry no fragment.
		navItems.add(new NavigationObject( R.drawable.menu_icon_settings, getString(R.string.settings), NavigationPage.SETTINGS, null));
		navItems.add(new NavigationObject( R.drawable.menu_icon_help, getString(R.string.help), NavigationPage.SUPPORT, null));

		navItems.add(new NavigationObject( R.drawable.menu_icon_info, getString(R.string.about), NavigationPage.ABOUT, null));
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Finds the first entry with the given page and switches to it. With no match, pageToSwitchTo
	 * keeps its previous value.
	 */
	public void switchContentPaneInitial(NavigationPage pageToSwitchTo){
		clearContentPane();
		boolean found=false;
		for(int i=0; i<navItems.size() && !found; i++) {
			NavigationObject no=navItems.get(i);
			if(no != null && no.getNavigationPage()==pageToSwitchTo) {
				this.pageToSwitchTo=i;
				found=true;
			}
		}
		
		switchContentPane();
	}
	
	/**
	 * Exceptions are swallowed. currentPage and currentNavPage change only once the commit succeeds.
	 */
	public void switchContentPane() {
		try {
			clearActionBar();
			NavigationObject no=navItems.get(pageToSwitchTo);
			FragmentManager fm=getFragmentManager();
			FragmentTransaction ft=fm.beginTransaction();
			setActionBarTitle(no.getPageName());
			// The page name doubles as the fragment tag, so loadNavigationPages and
			// clearContentPaneAll can find it later.
			ft.replace(R.id.contentHolder, no.getFragment(),no.getPageName());
			ft.commit();
			currentNavPage=no.getNavigationPage();
			currentPage=pageToSwitchTo;
		} catch(Exception e){
			// ignored
		}
	}
	
	private void clearContentPane() {
		FragmentManager fm=getFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		// -1 would mean no page is committed. The fade transition is committed even when nothing
		// is removed.
		if(currentPage!=-1) {
			ft.remove(navItems.get(currentPage).getFragment());			
		}
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
		
	}
	
	private void clearContentPaneAll() {
		FragmentManager fm=getFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		for(int i=0; i<navItems.size(); i++){
			NavigationObject no=navItems.get(i);
			// Skips the separator and activity entries, and any page whose tag has no attached
			// fragment. All removals go into one transaction.
			if(no != null && no.getFragment()!=null && fm.findFragmentByTag(navItems.get(i).getPageName()) != null) {
				ft.remove(fm.findFragmentByTag(navItems.get(i).getPageName()));
			}
		}
		ft.commit();
		
	}
	
	private void clearActionBar(){
		((MainActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}
	
	private void setActionBarTitle(String title){
		((MainActivity)getActivity()).setActionBarTitle(title);
	}
	
	/** 
	 * Get current page
	 * @return current page code (NavigationPage)
	 */
	public int getCurrentPage() {
		// Returns the numeric type of currentNavPage, which changes only after a successful
		// switchContentPane.
		return currentNavPage.getNumericType();
	}

	
	
	private class NavigationAdapter extends ArrayAdapter<NavigationObject> {
		Context context;
		int layoutId;
		ArrayList<NavigationObject> items;
		
		public NavigationAdapter(Context context, int layoutId,
				int textViewResourceId, ArrayList<NavigationObject> objects) {
			super(context, layoutId, textViewResourceId, objects);
			this.context = context;
			this.items=objects;
			this.layoutId=layoutId;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NavigationObject navigationObject = items.get(position);
        	ViewHolder viewHolder;
        	// Inflates a row when there is nothing to recycle or the recycled row lacks a holder.
        	// The font is loaded from assets once per inflated row.
        	if (convertView == null || convertView.getTag() == null) {
	            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = vi.inflate(layoutId, null);
	            viewHolder=new ViewHolder((ImageView)convertView.findViewById(R.id.pageIcon),(TextView)convertView.findViewById(R.id.pageName));
	            viewHolder.pageName.setTypeface(Typeface.createFromAsset(context.getAssets(),  "fonts/Roboto-Light.ttf"));
	            convertView.setTag(viewHolder);
        	} else {
        		viewHolder=(ViewHolder)convertView.getTag();
        	}
        	// A null entry clears both the text and the icon, because a recycled row may still
        	// show an earlier page.
        	if(navigationObject!=null){
        		viewHolder.pageName.setText(navigationObject.getPageName());
        		viewHolder.pageIcon.setImageResource(navigationObject.getIconResourceId());
        	} else {
        		viewHolder.pageName.setText(null);
        		viewHolder.pageIcon.setImageDrawable(null);
        	}
        	return convertView;
        }
		
		/**
		 * Caches a row's icon and title views in the row's tag so that recycled rows skip
		 * findViewById.
		 */
		class ViewHolder{
			public ViewHolder(ImageView iv, TextView tv){
				pageIcon=iv;
				pageName=tv;
			}
			ImageView pageIcon;
			TextView pageName;
		}
	}
	
	private class NavigationObject {
		private int iconResourceId = 0;
		private String pageName = "";
		private NavigationPage navigationPage;
		/**
		 * Null for entries that start an activity instead of filling the content pane.
		 */
		private BaseFragment frag;
		
		public NavigationObject(int iconResourceId, String pageName, NavigationPage navigationPage, BaseFragment frag) {
			this.iconResourceId = iconResourceId;
			this.pageName = pageName;
			this.navigationPage = navigationPage;
			this.frag = frag;
		}
		
		public int getIconResourceId() {
			return this.iconResourceId;
		}
		
		public String getPageName() {
			return this.pageName;
		}
		
		public NavigationPage getNavigationPage() {
			return navigationPage;
		}
		
		public BaseFragment getFragment() {
			return frag;
		}
	}
}
