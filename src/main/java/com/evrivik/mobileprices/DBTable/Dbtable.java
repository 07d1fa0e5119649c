/*
 * Wraps one connection to the phone table for inserting, reading and clearing rows. openDB must
 * run before any other method, since each uses the connection it stores, and closeDB ends it. Both
 * read methods return every column ordered by price, ascending or descending according to a flag
 * in shared preferences that is read again at each query, and prices are kept as whole numbers of
 * hundredths.
 */
package com.evrivik.mobileprices.DBTable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evrivik.mobileprices.DBHelper.Dbhelper;

import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_91Mobiles_LINKS;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_AMAZON_LINKS;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_BATTERY_DETAILS;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_CAMERA_DETAILS;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_COMPANY;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_DISPLAY_DETAILS;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_FLIPKART_LINKS;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_IMAGE_LINKS;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_MEMORY_DETAILS;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_MODEL;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_NO_OF_SIMS;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_OS_DETAILS;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_PRICE;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_PRICERANGE;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_PROCESS_DETAILS;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_ROWID;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.COL_SIM_SLOT;
import static com.evrivik.mobileprices.DBHelper.Dbhelper.TABLE_NAME;

public class Dbtable {

    Dbhelper dbHelper;
    /**
     * Null until openDB runs; calling insertValues, a read method, deleteAllRecordsFromDB or
     * closeDB before that throws NullPointerException.
     */
    SQLiteDatabase sqLiteDatabase;
    String TAG = "DBtable";
    /**
     * Suffix of the ORDER BY clause; getSortingOrder overwrites it before each query, so its
     * starting value does not reach the queries shown.
     */
    String order = " DESC";
    /**
     * Kept so that the sorting flag can be read from shared preferences at query time.
     */
    Context context_;

    public Dbtable(Context context) {
        dbHelper = new Dbhelper(context);
        context_ = context;
        Log.d(TAG, "DBtable Constructor Executed");
    }

    public void openDB() {
        // The first call on a new install creates the file and runs Dbhelper.onCreate to build the
        // table; a database that cannot be opened throws SQLiteException here.
        sqLiteDatabase = dbHelper.getWritableDatabase();
        Log.d(TAG, "openDB() Executed");
    }

    public void closeDB() {
        sqLiteDatabase.close();
        Log.d(TAG, "closeDB() Executed");

    }

    /**
     * Arguments map one to one, in order, onto the table's columns. Since every column is not
     * null, a null argument makes SQLiteDatabase.insert return -1 rather than throw, and no row is
     * added.
     */
    public void insertValues(String rowid, String pricerange, String comp, String mod, String pric, String battery_details, String process_details, String disp_details, String camera_details, String os_details, String no_of_sims, String sim_slot_details, String memory_details, String img_link, String flipkart_link, String amazon_link, String ninty_one_mobile_link) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_ROWID, rowid);
        contentValues.put(COL_PRICERANGE, pricerange);
        contentValues.put(COL_COMPANY, comp);
        contentValues.put(COL_MODEL, mod);
        // Stores the price in hundredths: "1299.5" becomes 129950. Rounding to the nearest
        // hundredth keeps "19.99" at 1999 despite binary fractions, and makes "10.999" 1100. A
        // non-numeric string throws NumberFormatException before anything is inserted.
        long val = Math.round(Double.parseDouble(pric) * 100);
        contentValues.put(COL_PRICE, val);
        contentValues.put(COL_BATTERY_DETAILS, battery_details);
        contentValues.put(COL_PROCESS_DETAILS, process_details);
        contentValues.put(COL_DISPLAY_DETAILS, disp_details);
        contentValues.put(COL_CAMERA_DETAILS, camera_details);
        contentValues.put(COL_OS_DETAILS, os_details);
        contentValues.put(COL_NO_OF_SIMS, no_of_sims);
        contentValues.put(COL_SIM_SLOT, sim_slot_details);
        contentValues.put(COL_MEMORY_DETAILS, memory_details);
        contentValues.put(COL_IMAGE_LINKS, img_link);
        contentValues.put(COL_FLIPKART_LINKS, flipkart_link);
        contentValues.put(COL_AMAZON_LINKS, amazon_link);
        contentValues.put(COL_91Mobiles_LINKS, ninty_one_mobile_link);
        sqLiteDatabase.insert(TABLE_NAME, null, contentValues);
        Log.d(TAG, "insertValues() Executed");
    }

    /**
     * Returns a cursor the caller must close; its column indexes follow the array below, so index
     * 0 is the row id and index 4 the price.
     */
    public Cursor getAllValuesFromDB() {

        // Reading the flag here means a change in preferences takes effect on the next query
        // without building a new Dbtable.
        getSortingOrder();
        String columns[] = {
                COL_ROWID,
                COL_PRICERANGE,
                COL_COMPANY,
                COL_MODEL,
                COL_PRICE,
                COL_BATTERY_DETAILS,
                COL_PROCESS_DETAILS,
                COL_DISPLAY_DETAILS,
                COL_CAMERA_DETAILS,
                COL_OS_DETAILS,
                COL_NO_OF_SIMS,
                COL_SIM_SLOT,
                COL_MEMORY_DETAILS,
                COL_IMAGE_LINKS,
                COL_FLIPKART_LINKS,
                COL_AMAZON_LINKS,
                COL_91Mobiles_LINKS,
        };
        // The clause becomes, for example, "price DESC"; with prices in hundredths, 129950 sorts
        // ahead of 99900 as numbers would, not as text would.
        return sqLiteDatabase.query(TABLE_NAME, columns, null, null, null, null, COL_PRICE + order, null);
    }

    public Cursor getFilteredValuesFromDB(String pricerange) {

        getSortingOrder();
        String columns[] = {
                COL_ROWID,
                COL_PRICERANGE,
                COL_COMPANY,
                COL_MODEL,
                COL_PRICE,
                COL_BATTERY_DETAILS,
                COL_PROCESS_DETAILS,
                COL_DISPLAY_DETAILS,
                COL_CAMERA_DETAILS,
                COL_OS_DETAILS,
                COL_NO_OF_SIMS,
                COL_SIM_SLOT,
                COL_MEMORY_DETAILS,
                COL_IMAGE_LINKS,
                COL_FLIPKART_LINKS,
                COL_AMAZON_LINKS,
                COL_91Mobiles_LINKS,
        };
        // Matches the price-range text exactly; the value is bound to the placeholder rather than
        // joined into the SQL.
        String selection = COL_PRICERANGE+"=?";
        return sqLiteDatabase.query(TABLE_NAME, columns, selection, new String[]{pricerange}, null, null, COL_PRICE+order, null);

    }

    /**
     * A missing asc_order key counts as false, so the default is highest price first.
     */
    void getSortingOrder() {
        boolean b = context_.getSharedPreferences("my_pref", Context.MODE_PRIVATE).getBoolean("asc_order", false);
        if (b) {
            order = " ASC";
        } else {
            order = " DESC";
        }
    }

    public void deleteAllRecordsFromDB() {
        // A null where clause deletes every row; the table itself stays.
        sqLiteDatabase.delete(TABLE_NAME, null, null);
    }
}
