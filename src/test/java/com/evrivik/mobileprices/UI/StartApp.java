package com.evrivik.mobileprices.UI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivik.mobileprices.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;

/**
 * Starts the app as its host does, with the sheet stand-in serving stubs/sheets/mobiles.csv:
 * prints the start screen's ranges, picks "All ranges" and prints the listed phones.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        serveSheet(Path.of("stubs/sheets"), "mobiles");
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();

        ListView ranges = (ListView) start.findViewById(R.id.listView);
        System.out.println("Price ranges:");
        for (int i = 0; i < ranges.getAdapter().getCount(); i++) {
            TextView label = (TextView) ranges.getAdapter().getView(i, null, ranges).findViewById(R.id.textView1);
            System.out.println("  " + label.getText());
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
