/*
 * Sends the same JSON POST as CustomAsync_2.post on the background thread. On the main thread it
 * shows a non-cancelable "Please wait..." dialog before the request and dismisses it before
 * passing the response to the callback. The response is "" on any failure. The dialog appears only
 * when the context is an Activity that is not finishing; otherwise the request runs with no
 * dialog.
 */
package com.pridevio.aakaaraa.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;

import org.json.JSONObject;

/**
 * Same request as CustomAsync_2, with a progress dialog shown while it runs.
 */
public class CustomAsync extends AsyncTask<Void, Void, String> {

    private Context context;
    private JSONObject body;
    private String url;
    private OnAsyncCompleteRequest cb;
    private ProgressDialog dialog;

    public CustomAsync(Context context, JSONObject body, String url, OnAsyncCompleteRequest cb) {
        this.context = context;
        this.body = body;
        this.url = url;
        this.cb = cb;
    }

    @Override
    protected void onPreExecute() {
        // A ProgressDialog needs a live Activity window. For any other context, or for a finishing
        // Activity, dialog stays null.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return CustomAsync_2.post(url, body);
    }

    @Override
    protected void onPostExecute(String result) {
        // Checks for null because no dialog exists when onPreExecute skipped it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The callback runs after the dialog is gone, and always runs, even with an empty result.
        cb.asyncResponse(result);
    }
}
