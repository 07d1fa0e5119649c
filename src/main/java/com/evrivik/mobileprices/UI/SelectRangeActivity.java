/*
 * Lets the user pick a price range from a list, then opens MainRecyclerViewActivity filtered by
 * it. onCreate builds the layout through the navigation-drawer parent, starts an interstitial and
 * a banner ad, replaces the range labels with localized strings, opens the database and attaches
 * the list adapter. A tap maps the row index to a fixed filter label and hands it over through
 * MainRecyclerViewActivity's static loader before starting that activity; the last row passes null
 * for all ranges. The interstitial shows as soon as it loads, and onDestroy releases both ads.
 */
package com.evrivik.mobileprices.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.evrivik.mobileprices.DBTable.Dbtable;
import com.evrivik.mobileprices.NavigationDrawer.NavDrawerMainActivity;
import com.evrivik.mobileprices.R;

public class SelectRangeActivity extends NavDrawerMainActivity implements AdapterView.OnItemClickListener, InterstitialAdListener{

    Dbtable db;
    AdView adViewFB;

    /**
     * Row order matters. onItemClick maps indices 0 to 6 to filter labels and treats the last
     * index as all ranges. onCreate replaces these defaults with localized strings in the same
     * order and count.
     */
    public static String[] priceRanges = {"Below 5,000", "From 5,000 to 10,000", "From 10,000 to 20,000", "From 20,000 to 30,000", "From 30,000 to 40,000","From 40,000 to 50,000","Above 50,000", "All ranges"} ;

    InterstitialAd interstitialAd_fb;

    private void loadInterstitialAdFB(){
        interstitialAd_fb = new InterstitialAd(getApplicationContext(), "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // The listener is set before loadAd, so onAdLoaded, which shows the ad, is reached.
        interstitialAd_fb.setAdListener(this);
        // Load a new interstitial ad
        interstitialAd_fb.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_range);

        onCreateOwn(savedInstanceState);

        loadInterstitialAdFB();

        adViewFB = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

// Find the Ad Container
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.select_range_relative);

// Add the ad view to your activity layout
        adContainer.addView(adViewFB);

// Request an ad
        adViewFB.loadAd();


        priceRanges = new String[]{getResources().getString(R.string.upto_5000),
                getResources().getString(R.string.From_5000_to_10000_Range),
                getResources().getString(R.string.From_10000_to_20000_Range),
                getResources().getString(R.string.From_20000_to_30000_Range),
                getResources().getString(R.string.From_30000_to_40000_Range),
                getResources().getString(R.string.From_40000_to_50000_Range),
                getResources().getString(R.string.Above_50000_Range),
                getResources().getString(R.string.All_Range_mobiles)};

        db =  new Dbtable(getApplicationContext());
        db.openDB();

        ListView listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(new CustomAdapter());
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


        String listItemSelected = null;

        // the last entry ("all ranges") passes no range filter
        if(i == priceRanges.length-1){
            Log.d(getLocalClassName(), " all Ranges Selected");
        }else{
            // The labels sent are fixed strings, separate from the displayed text, so localizing
            // priceRanges does not change the filter. For example, tapping the third row (i = 2)
            // sends "10,000 - 20,000".
            switch (i) {
                case 0:
                    listItemSelected = "Below 5000";
                    Log.d(getLocalClassName(), "below 5000 Selected");
                    break;
                case 1:
                    listItemSelected = "5000 - 10,000";
                    Log.d(getLocalClassName(), " 5000 to 10000 Range Selected");
                    break;
                case 2:
                    listItemSelected = "10,000 - 20,000";
                    Log.d(getLocalClassName(), " 10000 to 20000 Range Selected");
                    break;
                case 3:
                    listItemSelected = "20,000 - 30,000";
                    Log.d(getLocalClassName(), "20000 to 30000 Range Selected");
                    break;
                case 4:
                    listItemSelected = "30,000 - 40,000";
                    Log.d(getLocalClassName(), "30000 to40000 Range Selected");
                    break;
                case 5:
                    listItemSelected = "40,000 - 50,000";
                    Log.d(getLocalClassName(), "40000 to50000 Range Selected");
                    break;
                case 6:
                    listItemSelected = "Above 50,000";
                    Log.d(getLocalClassName(), " above 50000 Range Selected");
                    break;
                default:
                    listItemSelected = "Below 5000";


            }
        }

        // The label is stored before startActivity, so it is in place when
        // MainRecyclerViewActivity starts. For the all-ranges row it is null.
        MainRecyclerViewActivity.loadMesageFromHomeActivityToMainActivity(listItemSelected);
        Intent intent = new Intent(SelectRangeActivity.this, MainRecyclerViewActivity.class);
        startActivity(intent);
    }


    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial ad displayed callback
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Ad error callback
    }

    /**
     * Shows the interstitial the moment it finishes loading, so it can appear over the range list
     * shortly after this screen opens.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed
        interstitialAd_fb.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
    }


    /**
     * Shows priceRanges as plain rows. getItem and getItemId carry no data because the click
     * handler works from the position alone.
     */
    class CustomAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return priceRanges.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // With a null parent the row layout's root layout parameters are not applied, and a
            // new row is inflated on each call.
            view = getLayoutInflater().inflate(R.layout.mobiles_list_range_sub_layout, null);
            TextView tv1 = (TextView) view.findViewById(R.id.textView1);


            tv1.setText(priceRanges[i]);

            return view;
        }
    }

    @Override
    protected void onDestroy() {
        // Both ads are destroyed before super.onDestroy. The null checks cover an onCreate that
        // ended before they were created.
        if (interstitialAd_fb != null) {
            interstitialAd_fb.destroy();
        }
        if (adViewFB != null) {
            adViewFB.destroy();
        }
        super.onDestroy();
    }


} //class
