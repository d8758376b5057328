/*
 * Runs a tab bar that swaps one page fragment into R.id.contentHolder. navItems is an ordered list
 * of page descriptors. A tab tap sets pageToSwitchTo to that tab's index and calls
 * switchContentPane, which replaces the content with the descriptor's fragment, tagged with its
 * page name. External callers use switchContentPaneInitial with a NavigationPage: it maps the page
 * to an index, clears the current page, and does nothing when that page is already shown.
 * currentNavPage and currentPage record the last successfully committed page. The MAT tab and its
 * layout weight appear only while IMTU is allowed.
 */
package main.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import main.R;
import main.enums.NavigationPage;
import main.imtu.IMTUFragment;
import main.imtu.IMTUUtils;
import main.widgets.NavigationTab;
import main.widgets.TabWithBalance;

public class TabNavigationFragment extends Fragment {

    NavigationTab recentsTab;
    NavigationTab contactsTab;
    NavigationTab keypadTab;
    NavigationTab matTab;
    TabWithBalance accountTab;

    View rootView;

    NavigationPage currentNavPage = NavigationPage.NOT_SET;

    ArrayList<NavigationObject> navItems;

    /**
     * pageToSwitchTo is an index into navItems that switchContentPane reads. currentPage starts at
     * 2, which is the MAT entry in the default list.
     */
    int pageToSwitchTo = 0;
    int currentPage = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_navigation_fragment, null);

        initView(rootView, savedInstanceState);
        return rootView;
    }

    private void initView(View rootView, Bundle savedInstanceState) {
        recentsTab = (NavigationTab) rootView.findViewById(R.id.recentsTab);
        contactsTab = (NavigationTab) rootView.findViewById(R.id.contactsTab);

        matTab = (NavigationTab) rootView.findViewById(R.id.matTab);
        keypadTab = (NavigationTab) rootView.findViewById(R.id.keypadTab);
        accountTab = (TabWithBalance) rootView.findViewById(R.id.accountTab);

        recentsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab indices are hard-coded to the order built in loadNavigationPages: 0
                // contacts, 1 recents, 2 MAT, 3 keypad, 4 account. Reordering that list means
                // changing these numbers.
                pageToSwitchTo = 1;
                switchContentPane();
                setTabSelected(NavigationPage.RECENTS);
            }
        });

        contactsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageToSwitchTo = 0;
                switchContentPane();
                setTabSelected(NavigationPage.CONTACTS);
            }
        });

        matTab.setVisibility(IMTUUtils.isIMTUAllowed() ? View.VISIBLE : View.GONE);

        LinearLayout navTabs = (LinearLayout) rootView.findViewById(R.id.navigationTabs);
        // The weight sum follows the count of visible tabs: 5 with MAT, 4 without.
        navTabs.setWeightSum(IMTUUtils.isIMTUAllowed() ? 5 : 4);

        matTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageToSwitchTo = 2;
                switchContentPane();
                setTabSelected(NavigationPage.MAT);
            }
        });

        keypadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageToSwitchTo = 3;
                switchContentPane();
                setTabSelected(NavigationPage.KEYPAD);
            }
        });

        accountTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageToSwitchTo = 4;
                switchContentPane();
                setTabSelected(NavigationPage.ACCOUNT);
            }
        });

        loadNavigationPages(savedInstanceState);

        // Removes, by tag, any page fragments already in the FragmentManager, such as ones it
        // restored after recreation, so none remain in the content area.
        clearContentPaneAll();
    }

    /**
     * Re-evaluates the IMTU permission after creation, for when it changes while this fragment is
     * alive.
     */
    public void checkAndRefreshViews() {
        matTab.setVisibility(IMTUUtils.isIMTUAllowed() ? View.VISIBLE : View.GONE);

        LinearLayout navTabs = (LinearLayout) rootView;
        navTabs.setWeightSum(IMTUUtils.isIMTUAllowed() ? 5 : 4);
    }

    @SuppressWarnings("unchecked")
    private void loadNavigationPages(Bundle savedInstanceState) {
        // Restores the list when the saved bundle holds it, otherwise builds the default five
        // entries. Only MAT is built with createNew true, so each getFragment call returns a new
        // IMTUFragment, while the other pages reuse their first instance.
        if (savedInstanceState != null && savedInstanceState.containsKey("navItems")) {
            navItems = (ArrayList<NavigationObject>) savedInstanceState.getSerializable("navItems");

        } else {
            navItems = new ArrayList<>();
            navItems.add(new NavigationObject(getString(R.string.contacts), NavigationPage.CONTACTS, false));
            navItems.add(new NavigationObject(getString(R.string.recent_calls), NavigationPage.RECENTS, false));
            navItems.add(new NavigationObject(getString(R.string.countries), NavigationPage.MAT, true));
            navItems.add(new NavigationObject(getString(R.string.keypad), NavigationPage.KEYPAD, false));
            navItems.add(new NavigationObject(getString(R.string.account), NavigationPage.ACCOUNT, false));
        }
    }

    private void setTabSelected(NavigationPage ntp) {

        recentsTab.setSelected(ntp == NavigationPage.RECENTS);
        contactsTab.setSelected(ntp == NavigationPage.CONTACTS);

        matTab.setSelected(ntp == NavigationPage.MAT);
        accountTab.setSelected(ntp == NavigationPage.ACCOUNT);
        keypadTab.setSelected(ntp == NavigationPage.KEYPAD);
    }

    private void setPageToSwitchTo(NavigationPage ntpToSet) {

        // Linear scan where the last match wins and null entries are skipped. If no entry matches,
        // pageToSwitchTo keeps its previous value.
        for (int i = 0; i < navItems.size(); i++) {
            NavigationObject navItem = navItems.get(i);

            if (navItem != null) {
                if (navItem.getNavigationPage() == ntpToSet) {
                    pageToSwitchTo = i;
                }
            }
        }
    }

    /**
     * Returns null when the page is already showing, so callers must handle null. The index must
     * be set before switchContentPane, because that method reads pageToSwitchTo.
     */
    public Fragment switchContentPaneInitial(NavigationPage ntp) {

        if (ntp == currentNavPage) {
            return null;
        }

        clearContentPane();

        setTabSelected(ntp);
        setPageToSwitchTo(ntp);

        return switchContentPane();
    }

    public void switchToMAT(String phone) {
        // IMTUFragment takes the number only when its view is created, so a MAT page already
        // showing is replaced by a new one rather than skipped.
        currentNavPage = NavigationPage.NOT_SET;
        // Because currentNavPage was just reset, this call never returns null. The cast holds
        // because MAT maps to IMTUFragment in createFragment.
        IMTUFragment imtuFragment = (IMTUFragment) switchContentPaneInitial(NavigationPage.MAT);
        imtuFragment.loadSuggestedNumber(phone);
    }

    /**
     * commit() only schedules the transaction, so the returned fragment's view does not exist yet.
     * The fragment is returned even if the commit threw.
     */
    public Fragment switchContentPane() {
        NavigationObject navItem = navItems.get(pageToSwitchTo);
        // The current page is recorded only once the commit succeeds. The page name is the tag that
        // clearContentPaneAll later looks up.
        BaseFragment frag = navItem.getFragment();

        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.contentHolder, frag, navItem.getPageName());
            transaction.commit();
            currentNavPage = navItem.getNavigationPage();
            currentPage = pageToSwitchTo;

        } catch (Exception ex) {
            // On failure, the exception is printed and currentNavPage and currentPage keep their
            // old values.
            ex.printStackTrace();
        }

        return frag;
    }

    /**
     * Removes the fragment at currentPage with a fade transition, ahead of the replacement in
     * switchContentPane.
     */
    private void clearContentPane() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (currentPage != -1) {
            Fragment currentFrag = navItems.get(currentPage).getFragment();
            transaction.remove(currentFrag);
        }

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    private void clearContentPaneAll() {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        for (int i = 0; i < navItems.size(); i++) {

            // The getFragment() check also creates a fragment for any entry that has none yet.
            // Removal itself uses the instance found by tag.
            if (navItems.get(i) != null && navItems.get(i).getFragment() != null) {
                Fragment navFrag = getFragmentManager().findFragmentByTag(navItems.get(i).getPageName());

                if (navFrag != null) {
                    transaction.remove(navFrag);
                }
            }
        }

        transaction.commit();
    }

    /**
     * Before any successful switch, this returns the numeric type of NOT_SET.
     */
    public int getCurrentPage() {
        return currentNavPage.getNumericType();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each page fragment writes into the same bundle, so their keys must not collide.
        for (int i = 0; i < navItems.size(); i++) {
            navItems.get(i).getFragment().onSaveInstanceState(outState);
        }
    }

    /**
     * Describes one page: a display name that also serves as the fragment tag, its NavigationPage,
     * and a lazily created fragment.
     */
    private class NavigationObject {
        private String pageName = "";
        private NavigationPage navigationPage;
        private BaseFragment frag;
        boolean createNew;

        public NavigationObject(String pageName, NavigationPage navigationPage, Boolean createNew) {
            this.pageName = pageName;
            this.navigationPage = navigationPage;
            this.createNew = createNew;
        }

        public String getPageName() {
            return pageName;
        }

        public NavigationPage getNavigationPage() {
            return navigationPage;
        }

        /**
         * Creates a fragment on first use, or on every call when createNew is set. Otherwise it
         * returns the cached one.
         */
        public BaseFragment getFragment() {
            if (createNew || frag == null) {
                frag = createFragment();
            }
            return frag;
        }

        private BaseFragment createFragment() {
            BaseFragment fragment;

            if (navigationPage == NavigationPage.CONTACTS) {
                fragment = ContactsFragment.newInstance();
            } else if (navigationPage == NavigationPage.RECENTS) {
                fragment = RecentsFragment.newInstance();
            } else if (navigationPage == NavigationPage.MAT) {
                fragment = IMTUFragment.newInstance();
            } else if (navigationPage == NavigationPage.KEYPAD) {
                fragment = DialerFragment.newInstance();
            } else {
                // Any page not matched above, including NOT_SET, falls through to
                // AccountsFragment.
                fragment = AccountsFragment.newInstance();
            }

            return fragment;
        }
    }

    /**
     * Forwards the balance text to the account tab's display.
     */
    public void setBalance(String balance) {
        accountTab.setBalance(balance);
    }
}
