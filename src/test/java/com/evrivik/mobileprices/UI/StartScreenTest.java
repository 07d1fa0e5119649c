/*
 * Tests the start screen that the manifest launches: its list shows the eight price ranges, and
 * the home button opens a drawer that holds the same ranges. A range picked in the drawer closes
 * it and starts the list with that range. drawFrames advances the drawer's slide, since
 * Robolectric does not draw frames by itself.
 */
package com.evrivik.mobileprices.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.evrivik.mobileprices.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartScreenTest extends AppTestBase {

    /** The drawer slides as frames are drawn, which the host does not do by itself. */
    static void drawFrames(Activity activity) {
        // Any bitmap-backed canvas will do; the size only gives the draw calls a target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms give about a second of main-looper time, enough for the drawer to
        // finish sliding.
        for (int frame = 0; frame < 60; frame++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void launcherListsTheEightRangesFromTheStringResources() throws Exception {
        Activity start = launch();

        assertTrue(start instanceof SelectRangeActivity);
        List<String> expected = new ArrayList<>();
        // The eight string ids, in the order the start list shows them, with "All ranges" last.
        for (int id : new int[]{R.string.upto_5000, R.string.From_5000_to_10000_Range,
                R.string.From_10000_to_20000_Range, R.string.From_20000_to_30000_Range,
                R.string.From_30000_to_40000_Range, R.string.From_40000_to_50000_Range,
                R.string.Above_50000_Range, R.string.All_Range_mobiles}) {
            expected.add(start.getString(id));
        }
        assertEquals(expected, labels((ListView) start.findViewById(R.id.listView)));
    }

    @Test
    public void homeButtonOpensTheDrawerAndARangePickedThereOpensTheList() throws Exception {
        Activity start = launch();
        DrawerLayout drawer = (DrawerLayout) start.findViewById(R.id.drawer_layout);
        ListView drawerList = (ListView) start.findViewById(R.id.left_drawer);

        // Home goes through the drawer toggle, which opens the drawer.
        start.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        drawFrames(start);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(Arrays.asList(SelectRangeActivity.priceRanges), labels(drawerList));

        // Position 1 is "5000 - 10,000". The pick closes the drawer and starts the list with that
        // range, which is left in messageMain.
        shadowOf(drawerList).performItemClick(1);
        drawFrames(start);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(MainRecyclerViewActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals("5000 - 10,000", MainRecyclerViewActivity.messageMain);
    }
}
