/*
 * Checks the failure path of DownloadWebpageTask: with an empty sheet folder, the key "missing"
 * yields a null background result, the task still finishes, and its AsyncResult is never called.
 */
package com.evrivik.mobileprices.FromServerToDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import sheets.SheetServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadWebpageTaskTest {

    @Test
    public void aFailedDownloadIsLoggedAndNotHandedOn() throws Exception {
        HttpServer server = SheetServer.start(Files.createTempDirectory("sheets"), 0);
        // A one-element array lets the anonymous callback record a call, since a captured local
        // must stay effectively final.
        final boolean[] handedOn = {false};
        try {
            DownloadWebpageTask task = new DownloadWebpageTask(new AsyncResult() {
                @Override
                public void onResult(JSONObject object) {
                    handedOn[0] = true;
                }
            });
            task.execute("http://127.0.0.1:" + server.getAddress().getPort() + "/tq?key=missing");
            // get blocks for up to 10 seconds until doInBackground returns; null means no table
            // was read.
            assertEquals(null, task.get(10, TimeUnit.SECONDS));
            // onPostExecute is posted to the main looper, so it runs only when the looper is
            // idled. Without this, handedOn could not be false because of the null check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
            assertFalse(handedOn[0]);
        } finally {
            server.stop(0);
        }
    }
}
