/*
 * Defines the schema of a single SQLite table of phone listings and creates that table the first
 * time the database is opened. The column-name constants are public so that other classes build
 * their queries and inserts from the same names.
 */
package com.evrivik.mobileprices.DBHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Dbhelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes the
     * framework call onUpgrade, which only logs, so the existing table keeps its old columns.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "mobiles_db";
    public static final String TABLE_NAME = "mobiles_table";
    /**
     * SQLite lets a declared column named rowid take the place of the table's implicit rowid, so
     * this name refers to the text value stored here.
     */
    public static final String COL_ROWID = "rowid";
    public static final String COL_COMPANY = "company";
    public static final String COL_MODEL = "model";
    public static final String COL_PRICE = "price";
    public static final String COL_BATTERY_DETAILS = "battery_details";
    public static final String COL_PROCESS_DETAILS = "processor_details";
    public static final String COL_DISPLAY_DETAILS = "display_details";
    public static final String COL_CAMERA_DETAILS = "camera_details";
    public static final String COL_OS_DETAILS = "os_details";
    public static final String COL_NO_OF_SIMS = "no_of_sims";
    public static final String COL_SIM_SLOT = "sim_slot_details";
    public static final String COL_MEMORY_DETAILS = "memory_details";
    public static final String COL_PRICERANGE = "price_range";
    public static final String COL_IMAGE_LINKS =  "image_links";
    public static final String COL_FLIPKART_LINKS = "flipkart_links";
    public static final String COL_AMAZON_LINKS = "amazon_links";
    public static final String COL_91Mobiles_LINKS = "ninty_one_mobiles_links";

    /**
     * Every column is not null, so a row missing any value is refused; price is the only INTEGER
     * column, which makes ordering by price numeric rather than textual.
     */
    String CREATE_TABLE = "create table "+TABLE_NAME+" ("+
            COL_ROWID+" text not null,"+
            COL_PRICERANGE+" text not null,"+
            COL_COMPANY+" text not null,"+
            COL_MODEL+" text not null,"+
            COL_PRICE+" INTEGER not null,"+
            COL_BATTERY_DETAILS+" text not null,"+
            COL_PROCESS_DETAILS+" text not null,"+
            COL_DISPLAY_DETAILS+" text not null,"+
            COL_CAMERA_DETAILS+" text not null,"+
            COL_OS_DETAILS+" text not null,"+
            COL_NO_OF_SIMS+" text not null,"+
            COL_SIM_SLOT+" text not null,"+
            COL_MEMORY_DETAILS+" text not null,"+
            COL_IMAGE_LINKS+" text not null,"+
            COL_FLIPKART_LINKS+" text not null,"+
            COL_AMAZON_LINKS+" text not null,"+
            COL_91Mobiles_LINKS+" text not null)";

    String TAG = "Dbhelper";

    public Dbhelper(Context context) {
        // Only records the name and version; the file is opened, and onCreate run, when a database
        // is first requested.
        super(context, DB_NAME, null, DB_VERSION);
        Log.d(TAG,"Dbhelper Constructor executed");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        Log.d(TAG,"onCreate() executed");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG,"onUpgrade() executed");
    }
}
