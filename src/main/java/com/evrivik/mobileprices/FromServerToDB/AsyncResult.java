/*
 * Callback through which a download task hands one JSON object back to its caller.
 */
package com.evrivik.mobileprices.FromServerToDB;

import org.json.JSONObject;

interface AsyncResult {
    void onResult(JSONObject object);
}
