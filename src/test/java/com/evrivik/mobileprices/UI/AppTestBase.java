package com.evrivik.mobileprices.UI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivik.mobileprices.FromServerToDB.DataDownloadClass;
import com.evrivik.mobileprices.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import sheets.SheetServer;

/**
 * Runs the app under Robolectric against the sheet stand-in. The app keeps its state in statics,
 * which outlive a test in Robolectric's sandbox, so each test starts from the state of a new
 * process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String HEADER = "Timestamp,Row id,Price range,Company,Model,Price,Battery,Processor,Display,"
            + "Camera,OS,SIMs,SIM slots,Memory,Image link,Flipkart link,Amazon link,91mobiles link";

    HttpServer server;
    Path folder;

    @Before
    public void startAsANewProcess() {
        MainRecyclerViewActivity.messageMain = null;
        DataDownloadClass.isDataDownloaded = false;
        DataDownloadClass.clearAllALs();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves the folder's sheets and points the app's sheet address at KEY.csv there. */
    void serveSheet(Path folder, String key) throws IOException {
        server = SheetServer.start(folder, 0);
        System.setProperty("sheet.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/tq?key=" + key);
    }

    /** Serves a sheet of the given rows; serving again replaces the rows. */
    void serveRows(String... rows) throws IOException {
        if (server == null) {
            folder = Files.createTempDirectory("sheets");
            serveSheet(folder, "test");
        }
        Files.write(folder.resolve("test.csv"), (HEADER + "\n" + String.join("\n", rows) + "\n").getBytes("UTF-8"));
    }

    /** One sheet row; the details and links are made from the row id. */
    static String row(int id, String range, String company, String price) {
        return "1/5/2017," + id + ",\"" + range + "\"," + company + ",M" + id + "," + price + ",battery " + id
                + ",cpu " + id + ",display " + id + ",camera " + id + ",os " + id + ",sims " + id + ",slots " + id
                + ",memory " + id + ",,https://flipkart.test/" + id + ",https://amazon.test/" + id
                + ",https://91mobiles.test/" + id;
    }

    /** Starts the activity that the manifest names as launcher, as the host does. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    /** The texts that a list of ranges shows. */
    static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView1))
                    .getText().toString());
        }
        return labels;
    }

    /** Starts the list as SelectRangeActivity does, and lets its load and download end. */
    static MainRecyclerViewActivity openList(String range) {
        MainRecyclerViewActivity.loadMesageFromHomeActivityToMainActivity(range);
        MainRecyclerViewActivity activity = Robolectric.buildActivity(MainRecyclerViewActivity.class,
                new Intent()).setup().get();
        waitForBackgroundWork();
        return activity;
    }

    /** Runs the main looper until the list's delayed load and every AsyncTask have ended. */
    static void waitForBackgroundWork() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofMillis(50));
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 20000;
        do {
            main.idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while ((pool.getTaskCount() != pool.getCompletedTaskCount() || !main.isIdle())
                && System.currentTimeMillis() < deadline);
        main.idle();
    }

    /** The list's cards in order, each as "company model price", bound as the list binds them. */
    static List<String> cards(MainRecyclerViewActivity activity) {
        RecyclerView list = activity.recyclerView;
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerViewDataAdapter.ViewHolder card = (RecyclerViewDataAdapter.ViewHolder) list.getAdapter()
                    .createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(card, i);
            cards.add(card.company_name_info_textView.getText() + " " + card.model_name_info_textView.getText()
                    + " " + card.price_info_textView.getText());
        }
        return cards;
    }
}
