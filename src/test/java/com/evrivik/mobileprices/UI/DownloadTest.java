/*
 * Drives the app's download path end to end: rows served by SheetServer are saved into Dbtable and
 * then listed as cards by MainRecyclerViewActivity. The helpers read and seed the table directly
 * and cut the network, so each test can set up the state a real start would meet. The tests cover
 * a first start, a range picked on the start screen, later starts that compare row counts, a range
 * picked while a save runs, and the two offline dialogs.
 */
package com.evrivik.mobileprices.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import com.evrivik.mobileprices.DBTable.Dbtable;
import com.evrivik.mobileprices.FromServerToDB.DataDownloadClass;
import com.evrivik.mobileprices.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadTest extends AppTestBase {

    /**
     * Three rows in two ranges; row() quotes the range, so "10,000 - 20,000" stays one column. The
     * price "9999.5" checks that decimals are kept.
     */
    static final String[] SHEET = {
            row(1, "Below 5000", "Lava", "4499"),
            row(2, "10,000 - 20,000", "Moto", "14999"),
            row(3, "10,000 - 20,000", "Lenovo", "9999.5")};

    /**
     * Reads column index 2 of every row in the table's cursor order, which the tests compare with
     * company names.
     */
    static List<String> companiesInTable() {
        Dbtable table = new Dbtable(RuntimeEnvironment.getApplication());
        table.openDB();
        List<String> companies = new ArrayList<>();
        Cursor cursor = table.getAllValuesFromDB();
        while (cursor.moveToNext()) {
            companies.add(cursor.getString(2));
        }
        cursor.close();
        return companies;
    }

    /**
     * Adds one row per company, with ids from 1 and prices of 1000 minus the index. For "Old1",
     * "Old2" and "Old3" that gives 1000, 999 and 998, which later show as "1000.0", "999.0" and
     * "998.0". The image column holds the launcher mipmap id as text.
     */
    static void fillTable(String... companies) {
        Dbtable table = new Dbtable(RuntimeEnvironment.getApplication());
        table.openDB();
        for (int i = 0; i < companies.length; i++) {
            table.insertValues(String.valueOf(i + 1), "Below 5000", companies[i], "M", String.valueOf(1000 - i),
                    "b", "p", "d", "c", "o", "n", "s", "m", String.valueOf(R.mipmap.ic_launcher), "f", "a", "n");
        }
    }

    /**
     * A null active network makes the app find no connection before it tries a download.
     */
    static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void firstStartDownloadsEveryRowWithAProgressDialogAndListsThemByPrice() throws Exception {
        serveRows(SHEET);
        // With a null range the list shows every range, as the three cards below show.
        MainRecyclerViewActivity list = openList(null);

        boolean progressShown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            progressShown |= dialog instanceof ProgressDialog
                    && list.getString(R.string.data_downloading).equals(shadowOf(dialog).getTitle().toString());
        }
        assertTrue(progressShown);
        // The table holds the rows by price from high to low: Moto 14999, Lenovo 9999.5, Lava
        // 4499, not in sheet order.
        assertEquals(Arrays.asList("Moto", "Lenovo", "Lava"), companiesInTable());
        // Prices are shown as doubles, so "14999" becomes "14999.0".
        assertEquals(Arrays.asList("Moto M2 14999.0", "Lenovo M3 9999.5", "Lava M1 4499.0"), cards(list));
        assertFalse(DataDownloadClass.imagesAL.contains(R.mipmap.ic_launcher));
    }

    @Test
    public void aRangePickedOnTheStartScreenListsOnlyThatRange() throws Exception {
        serveRows(SHEET);
        SelectRangeActivity start = Robolectric.buildActivity(SelectRangeActivity.class).setup().get();
        // Position 2 is the third range in the start list, "10,000 - 20,000", so only Moto and
        // Lenovo are listed.
        shadowOf((ListView) start.findViewById(R.id.listView)).performItemClick(2);
        // The list is built from the intent the start screen started, so the picked range reaches
        // it as it would on a device.
        MainRecyclerViewActivity list = Robolectric.buildActivity(MainRecyclerViewActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        waitForBackgroundWork();

        assertEquals(Arrays.asList("Moto M2 14999.0", "Lenovo M3 9999.5"), cards(list));
    }

    @Test
    public void laterStartListsTheTableAtOnceAndReplacesItOnlyWhenTheSheetHasAnotherRowCount() throws Exception {
        // The old table and the sheet both have three rows, so the first start keeps the old rows.
        fillTable("Old1", "Old2", "Old3");
        serveRows(SHEET);
        MainRecyclerViewActivity list = Robolectric.buildActivity(MainRecyclerViewActivity.class).setup().get();
        // 50 ms lets only the list's delayed load run, so the cards come from the old table before
        // any download ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(Arrays.asList("Old1 M 1000.0", "Old2 M 999.0", "Old3 M 998.0"), cards(list));
        waitForBackgroundWork();
        assertEquals(Arrays.asList("Old1", "Old2", "Old3"), companiesInTable());

        // An empty sheet leaves the three old rows in place.
        serveRows();
        openList(null);
        assertEquals(Arrays.asList("Old1", "Old2", "Old3"), companiesInTable());

        // Two rows differ from the three stored, so the table is replaced and lists Moto then
        // Lava, by price.
        serveRows(SHEET[0], SHEET[1]);
        list = openList(null);
        assertEquals(Arrays.asList("Moto", "Lava"), companiesInTable());
        assertEquals(Arrays.asList("Moto M2 14999.0", "Lava M1 4499.0"), cards(list));
    }

    @Test
    public void aRangePickedWhileChangedRowsAreSavedIsListedOnceEveryRowIsSaved() throws Exception {
        fillTable("Old1");
        // 300 rows against one stored row force a replacement whose save takes long enough for the
        // range pick below to arrive while it runs.
        String[] sheet = new String[300];
        for (int i = 0; i < sheet.length; i++) {
            sheet[i] = row(i + 1, "Below 5000", "C" + (i + 1), String.valueOf(1000 + i));
        }
        serveRows(sheet);
        MainRecyclerViewActivity list = Robolectric.buildActivity(MainRecyclerViewActivity.class).setup().get();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofMillis(50));
        long deadline = System.currentTimeMillis() + 20000;
        List<String> saved = companiesInTable();
        // Waits until the table is not empty and no longer holds "Old1", so new rows are being
        // saved. The 20 second deadline keeps the loop from running forever.
        while ((saved.isEmpty() || saved.contains("Old1")) && System.currentTimeMillis() < deadline) {
            main.idle();
            saved = companiesInTable();
        }

        list.onOptionsItemSelected(new RoboMenuItem(R.id.below_5000));
        waitForBackgroundWork();
        // After the pick and the wait, all 300 rows must be saved and listed.
        assertEquals(sheet.length, companiesInTable().size());
        assertEquals(sheet.length, cards(list).size());
    }

    @Test
    public void offlineWithAnEmptyTableAsksToConnectAndNotNowClosesTheList() {
        // An empty table with no network shows the first-time dialog. Not now finishes the list,
        // since it has nothing to show.
        goOffline();
        MainRecyclerViewActivity list = openList(null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.connect_to_internet_first_time), shadowOf(dialog).getTitle());
        assertEquals(list.getString(R.string.connect_to_internet_to_download_data), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
    }

    @Test
    public void offlineWithAFilledTableOffersUpdatesAndNotNowKeepsTheList() {
        // With a stored row, the offline dialog only offers an update. Not now closes it and
        // leaves the stored card listed.
        fillTable("Old1");
        goOffline();
        MainRecyclerViewActivity list = openList(null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.connect_to_internet), shadowOf(dialog).getTitle());
        assertEquals(list.getString(R.string.connect_to_internet_for_updated_data), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(list.isFinishing());
        assertEquals(Arrays.asList("Old1 M 1000.0"), cards(list));
    }

    @Test
    public void connectOpensTheSystemSettingsAndClosesTheList() {
        goOffline();
        MainRecyclerViewActivity list = openList(null);

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(list).getNextStartedActivityForResult().intent.getAction());
        assertTrue(list.isFinishing());
    }
}
