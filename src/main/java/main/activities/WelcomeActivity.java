/*
 * Shows a three-page walkthrough in a ViewPager with a page indicator image. The user leaves it
 * through the skip button or through the next button on the last page. Both exits record agreement
 * to the terms, opt the user into promotions, start registration through StartingHelper and finish
 * the activity.
 */
package main.activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import main.R;
import main.Settings;
import main.StartingHelper;
import main.fragments.WelcomePageFragment;

public class WelcomeActivity extends BaseActivity {

    ViewPager pager;
    RelativeLayout progressHolder;

    ImageView nav;

    /**
     * List order is pager order, and the adapter reads this list directly, so pages must be added
     * before setAdapter.
     */
    ArrayList<Fragment> walkthroughPages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.nothing);
        this.setContentView(R.layout.welcome_activity);

        // create a new pager adapter
        initPager();

        findViewById(R.id.btn_skip).setOnClickListener(this::continueButtonClicked);

        findViewById(R.id.btn_next).setOnClickListener(v -> {
                    int currentPage = pager.getCurrentItem();
                    // Index 2 is the third and last page, so next there acts like skip; on pages 0
                    // and 1 it moves one page forward. This number must follow the page count.
                    if (currentPage == 2 ) {
                        continueButtonClicked(v);
                    } else {
                        pager.setCurrentItem(currentPage + 1);
                    }
                }
        );

        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    private void continueButtonClicked(View v) {
        // Agreement and the promotions flag are saved before registration is tried, and finish
        // runs right after tryToRegister returns.
        Settings.setAgreedTermsAndConditions();
        Settings.setSendPromotions(true);
        new StartingHelper(WelcomeActivity.this).tryToRegister();

        this.finish();

    }


    /**
     * Set up the ViewPager with the PagerAdapter.
     */
    private void initPager() {
        progressHolder = (RelativeLayout) findViewById(R.id.progressHolder);
        pager = (ViewPager) findViewById(R.id.pager);

        Fragment startupfragment1 = WelcomePageFragment.newInstance(R.layout.page_initial_1);
        Fragment startupfragment2 = WelcomePageFragment.newInstance(R.layout.page_initial_2);
        Fragment startupfragment3 = WelcomePageFragment.newInstance(R.layout.page_initial_3);

        walkthroughPages.add(startupfragment1);
        walkthroughPages.add(startupfragment2);
        walkthroughPages.add(startupfragment3);


        WalkthroughPageAdapter walkthroughPageAdapter = new WalkthroughPageAdapter(getSupportFragmentManager());
        pager.setAdapter(walkthroughPageAdapter);
        nav = (ImageView) findViewById(R.id.img_nav);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps page index to the indicator image, with any index above 1 showing the third
                // image; the image changes only when the selected page changes.
                nav.setImageResource(position == 0 ? R.drawable.welcome_nav_0
                        : position == 1 ? R.drawable.welcome_nav_1
                        : R.drawable.welcome_nav_2);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Serves fragments straight from walkthroughPages, so getCount and getItem stay in step with
     * that list.
     */
    class WalkthroughPageAdapter extends FragmentPagerAdapter {
        public WalkthroughPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return walkthroughPages.get(position);
        }

        @Override
        public int getCount() {
            return walkthroughPages.size();
        }
    }


}
