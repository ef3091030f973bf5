/*
 * Writes a batch of changed data through SyncManager on a background thread, then opens
 * MainActivity and finishes the calling activity. An exception from the write is returned as the
 * task result and shown as a toast on the main thread. In that case the activity stays open.
 */
package com.dalsaren.humanos.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.dalsaren.humanos.activities.MainActivity;
import com.google.gson.JsonArray;

public class WriteChangeDataAsync extends AsyncTask<String, Void, Exception> {
    private final Activity mActivity;
    private final JsonArray mChangedData;

    public WriteChangeDataAsync(Activity activity, JsonArray changedData) {
        mActivity = activity;
        mChangedData = changedData;
    }

    @Override
    protected Exception doInBackground(String... params) {
        try {
            SyncManager.getInstance().writeChangedData(mChangedData);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception error) {
        // The toast shows the exception's toString, which is its class name and message, and no
        // navigation happens.
        if (error != null) {
            Utils.showToast(error.toString());
            return;
        }
        mActivity.startActivity(new Intent(mActivity, MainActivity.class));
        mActivity.finish();
    }
}
