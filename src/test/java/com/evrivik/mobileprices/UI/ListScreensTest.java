/*
 * Tests the screens after the download: the list's options menu, the details pager that a card
 * opens, a details page with its full-size image, and the purchase dialog. Each test serves a few
 * rows, opens the list with every range, and works through the cards and pages that openList
 * leaves loaded. Cards are listed by price from high to low unless the saved order says otherwise.
 */
package com.evrivik.mobileprices.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.evrivik.mobileprices.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class ListScreensTest extends AppTestBase {

    /**
     * A new menu is built on each call, so its checked states reflect the activity's state at that
     * moment, such as the saved price order.
     */
    static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Taps the list's card at the position and opens the pager that the tap starts. */
    static MobileDetailsPagerActivity tapCard(MainRecyclerViewActivity list, int position) {
        // The child index matches the card's position only while every card is laid out, which
        // holds for these few rows.
        list.recyclerView.getChildAt(position).performClick();
        return Robolectric.buildActivity(MobileDetailsPagerActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
    }

    static View page(MobileDetailsPagerActivity pager, int position) {
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
        // instantiateItem returns the page's fragment, so its view can be read without swiping to
        // it.
        return ((Fragment) pager.mMobileDetailsPagerAdapter.instantiateItem(viewPager, position)).getView();
    }

    static View currentPage(MobileDetailsPagerActivity pager) {
        return page(pager, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void optionsMenuFiltersByRangeAndTogglesASavedPriceOrder() throws Exception {
        serveRows(row(1, "Below 5000", "Lava", "4499"), row(2, "Below 5000", "Karbonn", "3999"),
                row(3, "Above 50,000", "Apple", "72000"));
        MainRecyclerViewActivity list = openList(null);
        Menu menu = optionsMenu(list);

        // Prices from high to low: Lava 4499 comes before Karbonn 3999.
        list.onOptionsItemSelected(menu.findItem(R.id.below_5000));
        assertEquals(Arrays.asList("Lava M1 4499.0", "Karbonn M2 3999.0"), cards(list));

        // The order toggle switches to low to high and saves asc_order as true in my_pref. The
        // menu then shows it checked.
        list.onOptionsItemSelected(menu.findItem(R.id.order));
        assertEquals(Arrays.asList("Karbonn M2 3999.0", "Lava M1 4499.0"), cards(list));
        assertTrue(list.getSharedPreferences("my_pref", Context.MODE_PRIVATE).getBoolean("asc_order", false));
        assertTrue(optionsMenu(list).findItem(R.id.order).isChecked());

        list.onOptionsItemSelected(menu.findItem(R.id.all_range_mobiles));
        // Toggling again, now with every range, returns to high to low (Apple 72000 first) and
        // unchecks the item.
        list.onOptionsItemSelected(menu.findItem(R.id.order));
        assertEquals(Arrays.asList("Apple M3 72000.0", "Lava M1 4499.0", "Karbonn M2 3999.0"), cards(list));
        assertFalse(optionsMenu(list).findItem(R.id.order).isChecked());
    }

    @Test
    public void tappingACardPagesThroughTheListFromThatPhoneWithUpToTheList() throws Exception {
        serveRows(row(1, "Below 5000", "Lava", "4499"), row(2, "Below 5000", "Karbonn", "3999"),
                row(3, "Above 50,000", "Apple", "72000"));
        MainRecyclerViewActivity list = openList(null);

        // The cards run Apple, Lava, Karbonn, so card 1 opens the pager at Lava, with Apple and
        // Karbonn as the page titles on either side.
        MobileDetailsPagerActivity pager = tapCard(list, 1);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.pager);
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals("Lava", ((TextView) currentPage(pager).findViewById(R.id.textView_company)).getText());
        assertEquals("Apple", viewPager.getAdapter().getPageTitle(0));
        assertEquals("Karbonn", viewPager.getAdapter().getPageTitle(2));

        // Home is shown as up, and selecting it is handled, since the call returns true.
        assertTrue((pager.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(pager.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }

    @Test
    public void detailsPageShowsEveryFieldAndItsImageOpensFullSize() throws Exception {
        serveRows(row(1, "Below 5000", "Lava", "4499"), row(2, "Below 5000", "Karbonn", "3999"));
        // From high to low, card 0 is Lava 4499.
        MobileDetailsPagerActivity pager = tapCard(openList(null), 0);
        View page = currentPage(pager);

        int[] fields = {R.id.textView_company, R.id.textView_model, R.id.textView_price, R.id.textView_row,
                R.id.textView_battery, R.id.textView_processor, R.id.textView_display, R.id.textView_camera,
                R.id.textView_os, R.id.textView_sims, R.id.textView_slots, R.id.textView_memory};
        // The row id is shown as a double, "1.0", just as the price is.
        String[] expected = {"Lava", "M1", "4499.0", "1.0", "battery 1", "cpu 1", "display 1", "camera 1", "os 1",
                "sims 1", "slots 1", "memory 1"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(expected[i], ((TextView) page.findViewById(fields[i])).getText().toString());
        }

        // The app's only mipmap is its launcher icon, not a phone image, so row 1 gets no_image.
        page.findViewById(R.id.imageView_mobile_detail_activity).performClick();
        Intent full = shadowOf(pager).getNextStartedActivity();
        assertEquals(FullImageViewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(R.drawable.no_image, full.getIntExtra("img", 0));
        // Builds the full-image screen from that intent, so it must start with the "img" extra it
        // was given.
        Robolectric.buildActivity(FullImageViewActivity.class, full).setup();
    }

    @Test
    public void purchaseDialogHidesEmptyShopsAndOpensTheTappedShop() throws Exception {
        // Replacing the Amazon link with "EMPTY" checks that that shop's row is hidden while the
        // other two stay visible.
        serveRows(row(1, "Below 5000", "Lava", "4499").replace("https://amazon.test/1", "EMPTY"));
        View page = currentPage(tapCard(openList(null), 0));

        page.findViewById(R.id.button_purchase).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.flipkart_linear).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.amazon_linear).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ninty_one_mobiles_linear).getVisibility());

        dialog.findViewById(R.id.textView3).performClick();
        // The shop's view intent is started on the application, so it is read from the
        // application's shadow, not the activity's.
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://91mobiles.test/1", shop.getDataString());
    }
}
