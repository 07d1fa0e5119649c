/*
 * Downloads a spreadsheet's rows as JSON and spreads them into static parallel lists, one per
 * column, which other code reads by index. onCreate opens the table through Dbtable and, when a
 * network connection is active, starts DownloadWebpageTask, whose callback hands the JSON and the
 * caller's message to processJson. processJson compares the sheet's row count with the stored row
 * count: equal counts mark the data as present and stop there, while any other count empties the
 * table and rebuilds the lists from every row or only from rows whose price-range cell equals the
 * message. Each kept row also gets an image resource id chosen by its position in the sheet, and
 * isDataDownloaded and MainRecyclerViewActivity.hasDataInDB report the outcome.
 */
package com.evrivik.mobileprices.FromServerToDB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evrivik.mobileprices.DBHelper.Dbhelper;
import com.evrivik.mobileprices.DBTable.Dbtable;
import com.evrivik.mobileprices.R;
import com.evrivik.mobileprices.UI.MainRecyclerViewActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataDownloadClass {

    static String TAG;
    /**
     * Set by isInternet and used by processJson to look up image ids; onCreate only starts a
     * download after isInternet has run, so it is set by then.
     */
    static Context context;
    private static final String DEBUG_TAG = "HttpExample";
    /**
     * Parallel lists: index i in each holds the same kept sheet row. processJson appends to all of
     * them per row and clearAllALs empties them together.
     */
    public static ArrayList<String> CompaniesAL = new ArrayList<>();
    public static ArrayList<String> ModelsAL = new ArrayList<>();
    public static ArrayList<String> PricesAL = new ArrayList<>();
    public static ArrayList<String> RowIdsAL = new ArrayList<>();
    public static ArrayList<String> Battery_DetailsAL = new ArrayList<>();
    public static ArrayList<String> Process_DetailsAL = new ArrayList<>();
    public static ArrayList<String> Display_DetailsAL = new ArrayList<>();
    public static ArrayList<String> Camera_DetailsAL = new ArrayList<>();
    public static ArrayList<String> Os_DetailsAL = new ArrayList<>();
    public static ArrayList<String> No_of_SimsAL = new ArrayList<>();
    public static ArrayList<String> Sim_Slot_DetailsAL = new ArrayList<>();
    public static ArrayList<String> Memory_DetailsAL = new ArrayList<>();
    public static ArrayList<String> priceRangeAL = new ArrayList<>();
    /**
     * Holds resource ids rather than names: a mipmap id, or the no_image drawable for rows past
     * the last image.
     */
    public static ArrayList<Integer> imagesAL = new ArrayList<>();
    public static ArrayList<String> flipkartLinks = new ArrayList<>();
    public static ArrayList<String> amazonLinks = new ArrayList<>();
    public static ArrayList<String> nintyOneMobilesLinks = new ArrayList<>();
    /**
     * Set by onCreate; processJson counts and deletes rows through it, so a download started
     * without onCreate finds it null.
     */
    static Dbtable dbtable;
    /**
     * The phone images: the fields of R.mipmap less the launcher icons, sorted by name, because
     * Class.getFields returns fields in no guaranteed order. Sheet row r takes field r as its image.
     */
    public static Field[] mipmaps = phoneImages();

    static Field[] phoneImages() {
        ArrayList<Field> images = new ArrayList<>();
        for (Field f : R.mipmap.class.getFields()) {
            // Launcher icons are left out so that index 0 is the first phone image.
            if (!f.getName().startsWith("ic_launcher")) {
                images.add(f);
            }
        }
        Collections.sort(images, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                // Plain string order, so a field named phone10 sorts before phone2 and takes the
                // earlier sheet row.
                return a.getName().compareTo(b.getName());
            }
        });
        return images.toArray(new Field[images.size()]);
    }
    Dbhelper dbhelper;
    static SQLiteDatabase sqLiteDatabase;
    /**
     * Set on the main thread, while MainRecyclerViewActivity's check waits for it on a worker
     * thread; volatile so that the waiting thread sees the change.
     */
    public static volatile boolean isDataDownloaded = false;

    /**
     * A static entry point, not an Activity callback. A null message keeps every sheet row, any
     * other value keeps only rows whose price-range cell equals it. Without a connection nothing
     * is fetched and the lists and flags keep their values.
     */
    public static void onCreate(Context con, final String message) {
        dbtable = new Dbtable(con);
        dbtable.openDB();
        Log.d("Data","onCreate");

        if(isInternet(con)){
            buttonClickHandler(message);
        }

    }

    /**
     * Besides the check, stores con in the static context; getActiveNetworkInfo returns null when
     * no network is active, which yields false.
     */
    public static boolean isInternet(Context con){
        context = con;
        ConnectivityManager connMgr = (ConnectivityManager)
                con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        Log.d("Data", "isInternet 1");
        return  (networkInfo != null && networkInfo.isConnected());

    }

    /**
     * The sheet address comes from the sheet.url system property, falling back to the built-in
     * default when unset; message is captured by the callback and reaches processJson with the
     * downloaded object.
     */
    public static void buttonClickHandler(final String message) {


            // fetch data
            String[] myTaskParams = {System.getProperty("sheet.url", "https://spreadsheets.google.com/tq?key=YOUR_SHEET_KEY")};
            new DownloadWebpageTask(new AsyncResult() {
                @Override
                public void onResult(JSONObject object) {
                    Log.d("Data", "onclickhandler");
                    processJson(object, message);
                }

            }).execute(myTaskParams);

    }

    /**
     * Expects an object whose rows array holds objects with a c array of cells, each with its
     * value under v: cell 1 is the row id, 2 the price range, 3 company, 4 model, 5 price, 6 to 13
     * the detail fields in column order, and 15 to 17 the three shop links; cells 0 and 14 are not
     * read.
     */
    private static void processJson(JSONObject object,String message) {
        Cursor c = null;
        try {
            Log.d("Data","processJson");
            JSONArray rows = object.getJSONArray("rows");
            // The cursor serves only to count the stored rows.
            c = dbtable.getAllValuesFromDB();
            int rowsInDB = 0;

            // compare the sheet's row count with the stored rows, checked once on the first row
            if (rows.length() > 0) {
                JSONObject r = rows.getJSONObject(0);
                JSONArray columns = r.getJSONArray("c");
                Log.d("Data", "rows");
                // The value is discarded, but a first row without cell 1 or its v throws
                // JSONException here, before the table is touched.
                columns.getJSONObject(1).getString("v");
                // Counts by stepping through the cursor: 40 stored rows against 40 sheet rows
                // returns early. Only the count is compared, so a sheet edited in place with the
                // same number of rows leaves the stored rows and lists as they were.
                if (c.moveToFirst()) {
                    do {
                        rowsInDB++;
                        Log.d("Data", "rows in db\t" + rowsInDB);

                    }while (c.moveToNext());
                }
                    Log.d("Data", rows.length() + "\tonclickhandler\t" + rowsInDB);
                    if (rows.length() == rowsInDB) {
                        Log.d("Data", "equal");
                        MainRecyclerViewActivity.hasDataInDB = true;
                        isDataDownloaded = true;
                        return;
                    }
                    Log.d("Data", "not equal");
                    // A different count, say 41 sheet rows against 40 stored, empties the table
                    // and clears hasDataInDB before the lists are rebuilt.
                    dbtable.deleteAllRecordsFromDB();
                    MainRecyclerViewActivity.hasDataInDB = false;

            }
            // With an empty sheet the count check is skipped: the table keeps its rows while the
            // lists are emptied and isDataDownloaded is still set.
            clearAllALs();
            for (int r = 0; r < rows.length(); r++) {
                JSONObject row = rows.getJSONObject(r);
                JSONArray columns = row.getJSONArray("c");
                // A null message keeps every row; otherwise the else-if below keeps only rows
                // whose price-range cell equals the message exactly, case included.
                if(message == null) {
                    String pricerange = columns.getJSONObject(2).getString("v");
                    String company = columns.getJSONObject(3).getString("v");
                    String model = columns.getJSONObject(4).getString("v");
                    String price = columns.getJSONObject(5).getString("v");
                    String rowid = columns.getJSONObject(1).getString("v");
                    String battery_details = columns.getJSONObject(6).getString("v");
                    String processor_details = columns.getJSONObject(7).getString("v");
                    String display_details = columns.getJSONObject(8).getString("v");
                    String camera_details = columns.getJSONObject(9).getString("v");
                    String os_details = columns.getJSONObject(10).getString("v");
                    String no_of_sims = columns.getJSONObject(11).getString("v");
                    String sim_slot_details = columns.getJSONObject(12).getString("v");
                    String memory_details = columns.getJSONObject(13).getString("v");
                    String flipkartLink = columns.getJSONObject(15).getString("v");
                    String amazonLink = columns.getJSONObject(16).getString("v");
                    String nintyOneMobilesLink = columns.getJSONObject(17).getString("v");

                    CompaniesAL.add(company);
                    ModelsAL.add(model);
                    PricesAL.add(price);
                    RowIdsAL.add(rowid);
                    Battery_DetailsAL.add(battery_details);
                    Process_DetailsAL.add(processor_details);
                    Display_DetailsAL.add(display_details);
                    Camera_DetailsAL.add(camera_details);
                    Os_DetailsAL.add(os_details);
                    No_of_SimsAL.add(no_of_sims);
                    Sim_Slot_DetailsAL.add(sim_slot_details);
                    Memory_DetailsAL.add(memory_details);
                    priceRangeAL.add(pricerange);
                    flipkartLinks.add(flipkartLink);
                    amazonLinks.add(amazonLink);
                    nintyOneMobilesLinks.add(nintyOneMobilesLink);
                    int resImage;
                    // The image follows the sheet position r, not the list position, so a filtered
                    // result whose first match is sheet row 7 gets mipmaps[7]; rows at or past the
                    // number of images get the no_image drawable.
                    if (r < mipmaps.length) {
                        Field f = mipmaps[r];

                        Log.d("Image name", mipmaps.length + "\tR.mipmap. " + r);
                        // Resolves the field's name to its resource id in this app's package at
                        // run time.
                        resImage = context.getResources().getIdentifier(f.getName(), "mipmap", context.getPackageName());
                    } else {
                        resImage = R.drawable.no_image;
                    }
                    imagesAL.add(resImage);
                }else if(columns.getJSONObject(2).getString("v").equals(message)){
                    String pricerange = columns.getJSONObject(2).getString("v");
                    String company = columns.getJSONObject(3).getString("v");
                    String model = columns.getJSONObject(4).getString("v");
                    String price = columns.getJSONObject(5).getString("v");
                    String rowid = columns.getJSONObject(1).getString("v");
                    String battery_details = columns.getJSONObject(6).getString("v");
                    String processor_details = columns.getJSONObject(7).getString("v");
                    String display_details = columns.getJSONObject(8).getString("v");
                    String camera_details = columns.getJSONObject(9).getString("v");
                    String os_details = columns.getJSONObject(10).getString("v");
                    String no_of_sims = columns.getJSONObject(11).getString("v");
                    String sim_slot_details = columns.getJSONObject(12).getString("v");
                    String memory_details = columns.getJSONObject(13).getString("v");
                    String flipkartLink = columns.getJSONObject(15).getString("v");
                    String amazonLink = columns.getJSONObject(16).getString("v");
                    String nintyOneMobilesLink = columns.getJSONObject(17).getString("v");

                    CompaniesAL.add(company);
                    ModelsAL.add(model);
                    PricesAL.add(price);
                    RowIdsAL.add(rowid);
                    Battery_DetailsAL.add(battery_details);
                    Process_DetailsAL.add(processor_details);
                    Display_DetailsAL.add(display_details);
                    Camera_DetailsAL.add(camera_details);
                    Os_DetailsAL.add(os_details);
                    No_of_SimsAL.add(no_of_sims);
                    Sim_Slot_DetailsAL.add(sim_slot_details);
                    Memory_DetailsAL.add(memory_details);
                    priceRangeAL.add(pricerange);
                    flipkartLinks.add(flipkartLink);
                    amazonLinks.add(amazonLink);
                    nintyOneMobilesLinks.add(nintyOneMobilesLink);
                    int resImage;
                    // Same image rule as the unfiltered branch, keyed by the sheet position r.
                    if (r < mipmaps.length) {
                        Field f = mipmaps[r];

                        Log.d("Image name", mipmaps.length + "\tR.mipmap. " + r);
                        resImage = context.getResources().getIdentifier(f.getName(), "mipmap", context.getPackageName());
                    } else {
                        resImage = R.drawable.no_image;
                    }
                    imagesAL.add(resImage);
                }
            }
            // Reached only when every row parsed; an exception leaves this flag as it was.
            isDataDownloaded = true;
        } catch (JSONException e) {
            // Only the stack trace is printed; the lists may keep the rows parsed before the
            // failing one.
            e.printStackTrace();
        } finally {
            // closes the count's cursor on every way out, the early return included
            if (c != null) {
                c.close();
            }
        }

    }


    /**
     * Empties every list together so that the lists stay parallel. Synchronized on this class, so
     * it waits while MainRecyclerViewActivity's check saves the lists to the database.
     */
    public static synchronized void clearAllALs(){
        CompaniesAL.clear();
        ModelsAL.clear();
        PricesAL.clear();
        RowIdsAL.clear();
        Battery_DetailsAL.clear();
        Process_DetailsAL.clear();
        Display_DetailsAL.clear();
        Camera_DetailsAL.clear();
        Os_DetailsAL.clear();
        No_of_SimsAL.clear();
        Sim_Slot_DetailsAL.clear();
        Memory_DetailsAL.clear();
        priceRangeAL.clear();
        imagesAL.clear();
        flipkartLinks.clear();
        amazonLinks.clear();
        nintyOneMobilesLinks.clear();
    }
}
