/*
 * Shows a list of phones read from a local database, filtered by a price-range label, and keeps
 * the rows in the static parallel lists of DataDownloadClass. onCreate opens the database and
 * picks a cursor from the static messageMain label. After a short delay it copies the rows into
 * the shared lists, starts DataDownloadCheck and binds the adapter. When online, DataDownloadCheck
 * downloads data in the background and, only if the database started empty, writes each row into
 * it while a progress dialog tracks the count, then reloads the list. Menu picks change the label
 * and reload the same way, and a row click sends that row's fields to MobileDetailsPagerActivity.
 */
package com.evrivik.mobileprices.UI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.evrivik.mobileprices.DBTable.Dbtable;
import com.evrivik.mobileprices.FromServerToDB.DataDownloadClass;
import com.evrivik.mobileprices.R;

/**
 * Also serves as the interstitial ad listener, and only onAdLoaded does anything: it shows the ad.
 */
public class MainRecyclerViewActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, InterstitialAdListener {

    /**
     * Resized to the current row count each time getDBDataToALs refills the lists.
     */
    Bitmap[] bMapScaled;
    int resImage = 0;
    RecyclerView recyclerView;
    String message;
    Context context;
    /**
     * Static, so the chosen range label is kept across instances of this activity. Null selects
     * every row in getCursorValuesBasedOnString, and any other value is matched against the range
     * labels.
     */
    static String messageMain;
    private RecyclerView.LayoutManager mLayoutManager;
    RecyclerViewDataAdapter myDataAdapter;
    Dbtable db;


    ProgressDialog progressDialog;
    /**
     * Set in onCreate and read by the delayed runnable there.
     */
    static Cursor c;
    /**
     * Records whether the first cursor had any row. DataDownloadCheck shows its progress dialog
     * and saves downloaded rows only while this is false, and onPostExecute sets it to true.
     */
    public static boolean hasDataInDB;

    /**
     * Static, so callers can set the label without an instance. The next
     * getCursorValuesBasedOnString call reads it.
     */
    static void loadMesageFromHomeActivityToMainActivity(String message) {
        messageMain = message;
    }

    InterstitialAd interstitialAd_fb;
    /**
     * The listener is this activity, so the ad is shown from onAdLoaded as soon as the request
     * completes.
     */
    private void loadInterstitialAdFB() {
        interstitialAd_fb = new InterstitialAd(getApplicationContext(), "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd_fb.setAdListener(this);
        // Request an ad
        interstitialAd_fb.loadAd();
    }
    AdView adViewFB;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_recycler_view);

        loadInterstitialAdFB();

        adViewFB = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_recycler_realtive);

        // Add the ad view to your activity layout
        layout.addView(adViewFB);

        // Request an ad
        adViewFB.loadAd();


        db = new Dbtable(getApplicationContext());
        // The database must be open before getCursorValuesBasedOnString runs below. The same db
        // object later receives the inserts from DataDownloadCheck.
        db.openDB();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        // Dismissed by the delayed runnable once the first binding is done.
        progressDialog.show();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);


        // messageMain decides whether this cursor holds all rows or only one range.
        c = getCursorValuesBasedOnString();

        Handler handler = new Handler();
        // The Handler belongs to the looper of the thread running onCreate, so this body runs on
        // the main thread 50 ms later. onCreate returns first, which lets the progress dialog
        // appear before the rows are copied.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // A false result means the query returned no rows. That sets hasDataInDB, which
                // decides whether the background task saves downloaded rows.
                if (c.moveToFirst()) {

                    hasDataInDB = true;

                    getDBDataToALs(c);
                } else {
                    hasDataInDB = false;
                    // The other branch closes the cursor inside getDBDataToALs, so the cursor ends
                    // up closed either way.
                    c.close();
                }
                // The thread pool executor runs this task alongside other AsyncTasks instead of
                // queuing it on the serial default executor.
                new DataDownloadCheck().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Binds whatever the shared lists hold now. The task rebinds in onPostExecute.
                updateListView();
                progressDialog.dismiss();
                Log.d("Handler", "check");
            }
        }, 50);
    }

    /**
     * Clears every shared list and refills them all in step, so index i in each list describes the
     * same row. The cursor columns must come in the order 0 to 16 below. An empty cursor leaves
     * all lists empty and bMapScaled with length 0. The cursor is closed once read.
     */
    void getDBDataToALs(Cursor c) {

        DataDownloadClass.clearAllALs();
        if (c.moveToFirst()) {
            do {
                DataDownloadClass.RowIdsAL.add(c.getString(0));
                DataDownloadClass.priceRangeAL.add(c.getString(1));
                DataDownloadClass.CompaniesAL.add(c.getString(2));
                DataDownloadClass.ModelsAL.add(c.getString(3));
                // The stored long is divided by 100.0, so 1249900 becomes the string "12499.0".
                DataDownloadClass.PricesAL.add(String.valueOf(c.getLong(4) / 100.0));
                DataDownloadClass.Battery_DetailsAL.add(c.getString(5));
                DataDownloadClass.Process_DetailsAL.add(c.getString(6));
                DataDownloadClass.Display_DetailsAL.add(c.getString(7));
                DataDownloadClass.Camera_DetailsAL.add(c.getString(8));
                DataDownloadClass.Os_DetailsAL.add(c.getString(9));
                DataDownloadClass.No_of_SimsAL.add(c.getString(10));
                DataDownloadClass.Sim_Slot_DetailsAL.add(c.getString(11));
                DataDownloadClass.Memory_DetailsAL.add(c.getString(12));
                // Column 13 is stored as text and parsed to an int, so a non-numeric value throws
                // NumberFormatException here.
                DataDownloadClass.imagesAL.add(Integer.parseInt(c.getString(13)));
                DataDownloadClass.flipkartLinks.add(c.getString(14));
                DataDownloadClass.amazonLinks.add(c.getString(15));
                DataDownloadClass.nintyOneMobilesLinks.add(c.getString(16));
            } while (c.moveToNext());
        }
        c.close();
        bMapScaled = new Bitmap[DataDownloadClass.RowIdsAL.size()];
    }

    //loading the recycler view with the array lists
    private void updateListView() {
        // Builds a new adapter from four of the shared lists on every call. Each caller runs this
        // after refilling the lists so the screen shows the new rows.
        myDataAdapter = new RecyclerViewDataAdapter(this, DataDownloadClass.CompaniesAL ,
                DataDownloadClass.ModelsAL , DataDownloadClass.PricesAL , DataDownloadClass.imagesAL );
        recyclerView.setAdapter(myDataAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu, menu);
        // Reads the saved flag so the checkable order item shows its last state. It defaults to
        // unchecked when nothing has been saved.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean checkIt = settings.getBoolean("asc_order", false);
        MenuItem myMoveGroupItem = menu.findItem(R.id.order);
        myMoveGroupItem.setChecked(checkIt);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Preferences file that holds the asc_order flag. onOptionsItemSelected writes it and
     * onCreateOptionsMenu reads it.
     */
    private static final String PREFS_NAME = "my_pref";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All ranges stores no range (null) in messageMain and reloads every row. A range item
        // stores its label in messageMain and reloads filtered rows. The order item toggles and
        // saves its flag, then reloads with the current label.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.all_range_mobiles) {
            Log.d(getLocalClassName(), " all Ranges Selected");
            message = null;
            MainRecyclerViewActivity.loadMesageFromHomeActivityToMainActivity(message);
            getDBDataToALs(db.getAllValuesFromDB());
        }else {

        // The range cases only set the label. The query and reload run after the switch.
        switch (item.getItemId()) {
            case R.id.below_5000:
                message = "Below 5000";
                Log.d(getLocalClassName(), "below 5000 Selected");
                break;
            case R.id.from_5000_to_10000:
                message = "5000 - 10,000";
                Log.d(getLocalClassName(), " 5000 to 10000 Range Selected");
                break;
            case R.id.from_10000_to_20000:
                message = "10,000 - 20,000";
                Log.d(getLocalClassName(), " 10000 to 20000 Range Selected");
                break;
            case R.id.from_20000_to_30000:
                message = "20,000 - 30,000";
                Log.d(getLocalClassName(), "20000 to 30000 Range Selected");

                break;
            case R.id.from_30000_to_40000:
                message = "30,000 - 40,000";
                Log.d(getLocalClassName(), "30000 to40000 Range Selected");

                break;
            case R.id.from_40000_to_50000:
                message = "40,000 - 50,000";
                Log.d(getLocalClassName(), "40000 to50000 Range Selected");

                break;
            case R.id.from_50000_above:
                message = "Above 50,000";
                Log.d(getLocalClassName(), " above 50000 Range Selected");

                break;

            // A checkable menu item does not flip its own state when tapped, so it is toggled here
            // before being saved.
            case R.id.order:
                if (item.isChecked())
                    item.setChecked(false);
                else
                    item.setChecked(true);
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("asc_order", item.isChecked());
                editor.commit();

                Log.d(getLocalClassName(), "item 1 " + item.isChecked());

                // message still holds the label from the last range pick or from
                // getCursorValuesBasedOnString, or null after All ranges. The reload therefore
                // keeps the current filter.
                MainRecyclerViewActivity.loadMesageFromHomeActivityToMainActivity(message);



                getDBDataToALs(getCursorValuesBasedOnString());
                updateListView();
                // Returns early because the lists were already reloaded and rebound above.
                return true;
            default:
                // Any other item id falls back to "Below 5000" and reloads that range.
                message = "Below 5000";
                break;
        }
            MainRecyclerViewActivity.loadMesageFromHomeActivityToMainActivity(message);
            // getFilteredValuesFromDB receives exactly the label strings set in the cases above.
            getDBDataToALs(db.getFilteredValuesFromDB(message));

        }
    updateListView();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes every parallel list at once. For example, position 3 sends
        // RowIdsAL.get(3) as "rows", which the pager uses to choose its first page.
        Intent i = new Intent(getApplicationContext(), MobileDetailsPagerActivity.class);
        i.putExtra("rows", DataDownloadClass.RowIdsAL.get(position));
        i.putExtra("name", DataDownloadClass.CompaniesAL.get(position));
        i.putExtra("model", DataDownloadClass.ModelsAL.get(position));
        i.putExtra("number", DataDownloadClass.PricesAL.get(position));
        i.putExtra("batteries", DataDownloadClass.Battery_DetailsAL.get(position));
        i.putExtra("processors", DataDownloadClass.Process_DetailsAL.get(position));
        i.putExtra("display", DataDownloadClass.Display_DetailsAL.get(position));
        i.putExtra("camera", DataDownloadClass.Camera_DetailsAL.get(position));
        i.putExtra("os", DataDownloadClass.Os_DetailsAL.get(position));
        i.putExtra("no_sims", DataDownloadClass.No_of_SimsAL.get(position));
        i.putExtra("sim_slot", DataDownloadClass.Sim_Slot_DetailsAL.get(position));
        i.putExtra("memory", DataDownloadClass.Memory_DetailsAL.get(position));
        Log.d("MainRecyclerViActivity",  "onItemClick: "+ DataDownloadClass.RowIdsAL.get(position));

        startActivity(i);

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
        // Displays the interstitial as soon as it finishes loading, without waiting for any user
        // action.
        interstitialAd_fb.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    protected void onDestroy() {
        // The lists are static, so without this call they would keep the last rows after this
        // screen is gone.
        DataDownloadClass.clearAllALs();

        if (interstitialAd_fb != null) {
            interstitialAd_fb.destroy();
        }
        if (adViewFB != null) {
            adViewFB.destroy();
        }
        super.onDestroy();
    }

    void isDBEmpty() {
        if (c.moveToFirst()) {

        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    /**
     * Turns messageMain into a cursor. Null queries every row. A known label is copied into
     * message and filtered on. Any other label falls back to "Below 5000". Setting message here is
     * what lets the order toggle reuse the current filter.
     */
    Cursor getCursorValuesBasedOnString() {
        // This local variable hides the static field. onCreate stores the returned cursor in the
        // static field itself.
        Cursor c;
        if (messageMain == null) {
            Log.d(getLocalClassName(), " all Ranges Selected");
            c = db.getAllValuesFromDB();
        } else {
            switch (messageMain) {
                case "Below 5000":
                    message = "Below 5000";
                    Log.d(getLocalClassName(), "below 5000 Selected");

                    break;
                case "5000 - 10,000":
                    message = "5000 - 10,000";
                    Log.d(getLocalClassName(), " 5000 to 10000 Range Selected");

                    break;
                case "10,000 - 20,000":
                    message = "10,000 - 20,000";
                    Log.d(getLocalClassName(), " 10000 to 20000 Range Selected");

                    break;
                case "20,000 - 30,000":
                    message = "20,000 - 30,000";
                    Log.d(getLocalClassName(), "20000 to 30000 Range Selected");

                    break;
                case "30,000 - 40,000":
                    message = "30,000 - 40,000";
                    Log.d(getLocalClassName(), "30000 to40000 Range Selected");

                    break;
                case "40,000 - 50,000":
                    message = "40,000 - 50,000";
                    Log.d(getLocalClassName(), "40000 to50000 Range Selected");

                    break;
                case "Above 50,000":
                    message = "Above 50,000";
                    Log.d(getLocalClassName(), " above 50000 Range Selected");

                    break;
                default:
                    message = "Below 5000";
                    break;
            }
            c = db.getFilteredValuesFromDB(message);
        }
        return c;
    }

    /**
     * The calls run in this order: onPreExecute may show a dialog, doInBackground downloads and
     * perhaps saves on a worker thread, and onPostExecute reports connectivity and reloads the
     * list on the main thread.
     */
    class DataDownloadCheck extends AsyncTask {
        AlertDialog alertDialog;

        ProgressDialog pd;
        @Override
        protected void onPreExecute() {
            // Only a first fill of an empty database gets the determinate dialog. Otherwise pd
            // stays null, which the later catch blocks absorb.
            if (hasDataInDB == false) {
                pd = new ProgressDialog(MainRecyclerViewActivity.this);
                //set the progress bar horizontal style
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setTitle(getResources().getString(R.string.data_downloading));
                pd.setMessage(getResources().getString(R.string.please_wait));
                //set the dialog cancelable false
                pd.setCancelable(false);
                //progress is updated manually while saving
                pd.setProgress(0);
                pd.setIndeterminate(false);
                pd.show();
            }
        }

        /**
         * Written on the worker thread and read in onProgressUpdate on the main thread.
         * publishProgress passes no values, so this field carries the number.
         */
        int percent;
        @Override
        protected Object doInBackground(Object[] params) {
            Log.d("Main", "doInBG");

            // When offline, nothing happens here, and onPostExecute shows the connect dialog
            // instead.
            if (DataDownloadClass.isInternet(getApplicationContext())) {
                DataDownloadClass.onCreate(getApplicationContext(), null);
                // Loops until DataDownloadClass sets isDataDownloaded to true. onPostExecute
                // resets the flag, so the next run waits for a fresh download.
                while (!DataDownloadClass.isDataDownloaded) {

                }
                // The row count is kept as a double for the percent calculation.
                double j = DataDownloadClass.RowIdsAL.size();
                Log.d("Main", "hasDatInDB" + "\t" + hasDataInDB);
                // Rows are written only when the database started empty; otherwise nothing is
                // saved here.
                if (hasDataInDB == false) {
                    // Holds the lists' lock while saving: clearAllALs waits for it, so a menu pick
                    // or onDestroy on the main thread can't empty or refill the lists mid-loop.
                    synchronized (DataDownloadClass.class) {
                        for (int i = 0; i < DataDownloadClass.RowIdsAL.size(); i++) {
                            // j is a double, so this is no integer division. With 200 rows, i = 50
                            // gives 25. The last row gives 99, because i stays below the size.
                            percent = (int) ((i / j) * 100);
                            saveDataToDB(i);
                            publishProgress();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Runs on the main thread after each publishProgress. pd only exists if onPreExecute
            // created it, and the catch covers the case where it is null.
            Log.d("onProgress update", percent + "\t" + pd);
            try {
                pd.setProgress(percent);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }

        }


        @Override
        protected void onPostExecute(Object o) {

            // Connectivity is checked again here. The dialog's title and message depend on whether
            // the database already had rows.
            if (!DataDownloadClass.isInternet(getApplicationContext())) {
                // Copied to a final local so the button listeners, which run later, see the value
                // from before hasDataInDB is set to true below.
                final boolean isDataInDB = hasDataInDB;
                AlertDialog.Builder builder = new AlertDialog.Builder(MainRecyclerViewActivity.this);
                if (!isDataInDB) {

                    builder.setTitle(getResources().getString(R.string.connect_to_internet_first_time));
                    builder.setMessage(getResources().getString(R.string.connect_to_internet_to_download_data));
                } else {
                    builder.setTitle(getResources().getString(R.string.connect_to_internet));
                    builder.setMessage(getResources().getString(R.string.connect_to_internet_for_updated_data));
                }
                builder.setPositiveButton(getResources().getString(R.string.connect), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system settings screen and closes this activity.
                        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        finish();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no local rows, the activity closes. With rows, only the dialog
                        // closes and the list stays usable.
                        if (!isDataInDB) {
                            Log.d("NotNow", "onClick: 1");
                            // alertDialog is assigned below before the dialog is shown, so it is
                            // set before any button can be pressed.
                            alertDialog.dismiss();
                            finish();
                        } else {
                            Log.d("NotNow", "onClick: 2");
                            alertDialog.dismiss();

                        }

                    }
                });

                alertDialog = builder.create();

                alertDialog.show();


            }
            Log.d("Main", "onPostExec");
            // A false value marks the first run. Setting it true makes later runs skip the dialog
            // and the saving loop.
            if (hasDataInDB == false) {
                hasDataInDB = true;
                try {
                    pd.dismiss();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
            }


            // Reloads from the database with the current label, so newly saved rows appear. This
            // call also closes the cursor.
            getDBDataToALs(getCursorValuesBasedOnString());
            updateListView();
            // Reset so the wait loop in the next run blocks until a new download completes.
            DataDownloadClass.isDataDownloaded = false;
        }

        /**
         * Inserts row i, taking one value from each parallel list at the same index. The image id
         * is turned into text with + "", matching the Integer.parseInt used when the lists are
         * refilled.
         */
        void saveDataToDB(int i) {
            db.insertValues(DataDownloadClass.RowIdsAL.get(i), DataDownloadClass.priceRangeAL.get(i),
                    DataDownloadClass.CompaniesAL.get(i), DataDownloadClass.ModelsAL.get(i)
                    , DataDownloadClass.PricesAL.get(i), DataDownloadClass.Battery_DetailsAL.get(i)
                    , DataDownloadClass.Process_DetailsAL.get(i), DataDownloadClass.Display_DetailsAL.get(i)
                    , DataDownloadClass.Camera_DetailsAL.get(i), DataDownloadClass.Os_DetailsAL.get(i)
                    , DataDownloadClass.No_of_SimsAL.get(i), DataDownloadClass.Sim_Slot_DetailsAL.get(i)
                    , DataDownloadClass.Memory_DetailsAL.get(i), DataDownloadClass.imagesAL.get(i) + ""
                    , DataDownloadClass.flipkartLinks.get(i), DataDownloadClass.amazonLinks.get(i)
                    , DataDownloadClass.nintyOneMobilesLinks.get(i));

            Log.d("Mainactivity", "saveDataToDB: " + "\t" + i);
        }
    }
}
