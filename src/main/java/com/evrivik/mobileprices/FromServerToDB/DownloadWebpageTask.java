package com.evrivik.mobileprices.FromServerToDB;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the sheet in the background and hands its table to the AsyncResult on the main
 * thread. The server wraps the JSON in google.visualization.Query.setResponse(...). A failed
 * download or an unreadable answer is only logged, and the AsyncResult is not called.
 */
class DownloadWebpageTask extends AsyncTask<String, Void, JSONObject> {

    private static final String TAG = "DownloadWebpageTask";
    AsyncResult asyncResult;

    DownloadWebpageTask(AsyncResult asyncResult) {
        this.asyncResult = asyncResult;
    }

    @Override
    protected JSONObject doInBackground(String... urls) {
        try {
            String response = downloadUrl(urls[0]);
            int start = response.indexOf("setResponse(") + "setResponse(".length();
            int end = response.lastIndexOf(')');
            return new JSONObject(response.substring(start, end)).getJSONObject("table");
        } catch (IOException | JSONException | IndexOutOfBoundsException e) {
            Log.e(TAG, "Unable to read the sheet at " + urls[0], e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject table) {
        if (table != null) {
            asyncResult.onResult(table);
        }
    }

    private String downloadUrl(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line).append('\n');
            }
            reader.close();
            return response.toString();
        } finally {
            connection.disconnect();
        }
    }
}
