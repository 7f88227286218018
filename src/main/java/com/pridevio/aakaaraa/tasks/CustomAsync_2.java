package com.pridevio.aakaaraa.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * POSTs the JSONObject as a JSON body to the URL without showing anything, and hands the
 * response body to the callback; "" on any failure.
 */
public class CustomAsync_2 extends AsyncTask<Void, Void, String> {

    private JSONObject body;
    private String url;
    private OnAsyncCompleteRequest cb;

    public CustomAsync_2(Context context, JSONObject body, String url, OnAsyncCompleteRequest cb) {
        this.body = body;
        this.url = url;
        this.cb = cb;
    }

    @Override
    protected String doInBackground(Void... params) {
        return post(url, body);
    }

    @Override
    protected void onPostExecute(String result) {
        cb.asyncResponse(result);
    }

    /** The request both tasks send: the response body, or "" on any failure. */
    static String post(String url, JSONObject body) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = con.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return readBody(con);
        } catch (Exception e) {
            return "";
        }
    }

    /** Reads the whole response body as UTF-8 text and closes the connection. */
    static String readBody(HttpURLConnection con) throws Exception {
        InputStream in = con.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        con.disconnect();
        return buf.toString("UTF-8");
    }
}
