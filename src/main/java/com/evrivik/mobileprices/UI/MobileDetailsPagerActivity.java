/*
 * Shows phone details in a swipeable pager, with one page for each row of the shared
 * DataDownloadClass lists. onCreate copies the clicked row's extras into static fields of
 * MobilesDetailesFragment and builds the adapter, whose page count and titles come from those
 * lists. It then opens the page whose index matches the clicked row id. Each page is a new
 * MobilesDetailesFragment that receives its position as the "object" argument. Up navigation
 * returns to MainRecyclerViewActivity and builds a new back stack when one is needed.
 */
package com.evrivik.mobileprices.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.evrivik.mobileprices.FromServerToDB.DataDownloadClass;
import com.evrivik.mobileprices.R;

public class MobileDetailsPagerActivity extends ActionBarActivity implements InterstitialAdListener {

    MobileDetailsPagerAdapter mMobileDetailsPagerAdapter;
    ViewPager mViewPager;



    InterstitialAd interstitialAd_fb;
    /**
     * Registers this activity as listener, so onAdLoaded shows the ad as soon as it loads.
     */
    private void loadInterstitialAdFB() {
        interstitialAd_fb = new InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd_fb.setAdListener(this);
        // Request an ad
        interstitialAd_fb.loadAd();
    }
    AdView adViewFB;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobiles_details);

        loadInterstitialAdFB();

        adViewFB = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mobile_deatls_relative);

        // Add the ad view to your activity layout
        layout.addView(adViewFB);

        // Request an ad
        adViewFB.loadAd();

        // getExtras returns null when the intent carries no extras, and the next line would then
        // throw. Callers must send every key that onItemClick writes.
        Bundle extras = getIntent().getExtras();

        // These fields are static, so every page reads the same clicked row, and each launch of
        // this activity overwrites them.
        MobilesDetailesFragment.rows = extras.getString("rows");
        MobilesDetailesFragment.companies = extras.getString("name");
        MobilesDetailesFragment.models = extras.getString("model");
        MobilesDetailesFragment.prices = extras.getString("number");
        MobilesDetailesFragment.bettery = extras.getString("batteries");
        MobilesDetailesFragment.processor = extras.getString("processors");
        MobilesDetailesFragment.display = extras.getString("display");
        MobilesDetailesFragment.camera = extras.getString("camera");
        MobilesDetailesFragment.os = extras.getString("os");
        MobilesDetailesFragment.sims = extras.getString("no_sims");
        MobilesDetailesFragment.sim_slot = extras.getString("sim_slot");
        MobilesDetailesFragment.memory = extras.getString("memory");

        mMobileDetailsPagerAdapter = new MobileDetailsPagerAdapter(getSupportFragmentManager());
        // Enables the Up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mMobileDetailsPagerAdapter);

        Log.d("MobileDetailsPager", "onCreate: " + mViewPager.getOffscreenPageLimit());

        // indexOf finds the clicked row's position by its id. If RowIdsAL is ["7", "9", "12"] and
        // rows is "9", the pager opens at page 1.
        mViewPager.setCurrentItem(DataDownloadClass.RowIdsAL.indexOf(MobilesDetailesFragment.rows));
    }


   /**
    * Returns true after handling Up. Every other item gets the superclass result.
    */
   @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = new Intent(this, MainRecyclerViewActivity.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.from(this)
                            // Add all of this activity's parents to the back stack
                            .addNextIntent(upIntent)
                                    // Navigate up to the closest parent
                            .startActivities();
                    finish();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    NavUtils.navigateUpTo(this, upIntent);
                }
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }


    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        interstitialAd_fb.show();

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    protected void onDestroy() {

        if (interstitialAd_fb != null) {
            interstitialAd_fb.destroy();
        }
        if (adViewFB != null) {
            adViewFB.destroy();
        }
        super.onDestroy();
    }

    /**
     * Static, so it holds no reference to the activity. Pages are created on demand through
     * getItem.
     */
    public static class MobileDetailsPagerAdapter extends FragmentStatePagerAdapter {

        public MobileDetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            // Each call builds a new fragment, and position i is passed as "object" so the
            // fragment can pick its row.
            Fragment fragment = new MobilesDetailesFragment();
            Bundle args = new Bundle();
            args.putInt("object", i);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the shared list size, so the lists must stay filled while the
            // pager is visible. MainRecyclerViewActivity.onDestroy empties them.
            return DataDownloadClass.RowIdsAL.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {

            // The title of page i is the company name at the same index.
            return DataDownloadClass.CompaniesAL.get(position);
        }
    }
}
