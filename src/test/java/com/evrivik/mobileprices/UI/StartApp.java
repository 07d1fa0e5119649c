package com.evrivik.mobileprices.UI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evrivik.mobileprices.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Path;

/**
 * Starts the app as its host does, with the sheet stand-in serving stubs/sheets/mobiles.csv:
 * prints the start screen's ranges, picks "All ranges" and prints the listed phones.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        serveSheet(Path.of("stubs/sheets"), "mobiles");
        Activity start = launch();

        ListView ranges = (ListView) start.findViewById(R.id.listView);
        System.out.println("Price ranges:");
        for (String label : labels(ranges)) {
            System.out.println("  " + label);
        }
        shadowOf(ranges).performItemClick(ranges.getAdapter().getCount() - 1);

        Intent list = shadowOf(start).getNextStartedActivity();
        MainRecyclerViewActivity listed = Robolectric.buildActivity(MainRecyclerViewActivity.class, list)
                .setup().get();
        waitForBackgroundWork();
        System.out.println("Phones:");
        for (String card : cards(listed)) {
            System.out.println("  " + card);
        }
    }
}
