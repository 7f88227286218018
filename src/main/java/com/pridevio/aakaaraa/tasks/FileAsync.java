/*
 * Uploads one file as a multipart/form-data POST from the background thread. The body is written
 * in a fixed order: a student_id field, a filename field, the file part holding the raw file
 * bytes, and the closing boundary. The response is read through CustomAsync_2.readBody and passed
 * to the callback on the main thread. Any exception, such as an unreadable file or a network
 * error, yields "".
 */
package com.pridevio.aakaaraa.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one file as multipart/form-data with the student_id and filename fields; the
 * response body goes to the callback, "" on any failure.
 */
public class FileAsync extends AsyncTask<Void, Void, String> {

    /**
     * This value separates every part. The Content-Type header and each part delimiter must use
     * exactly this string.
     */
    private static final String BOUNDARY = "----AakaaraaFormBoundary";

    private String url, filePath, studentId, fileName;
    private OnAsyncCompleteRequest cb;

    public FileAsync(Context context, String url, String filePath, String studentId, String fileName, OnAsyncCompleteRequest cb) {
        this.url = url;
        this.filePath = filePath;
        this.studentId = studentId;
        this.fileName = fileName;
        this.cb = cb;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            // The boundary in this header is what the server uses to split the body into parts.
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            // The two text fields are written before the file part.
            writeField(out, "student_id", studentId);
            writeField(out, "filename", fileName);
            // The file part's declared filename is fileName, not the name in filePath.
            out.write(("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            FileInputStream file = new FileInputStream(filePath);
            byte[] b = new byte[4096];
            int n;
            // The file is streamed into the request in 4096-byte chunks, so it is never held in
            // memory whole.
            while ((n = file.read(b)) != -1) {
                out.write(b, 0, n);
            }
            file.close();
            // The leading CRLF ends the file bytes. The trailing "--" marks this delimiter as the
            // last one.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            // The body is closed before reading, and readBody then returns the server's reply.
            return CustomAsync_2.readBody(con);
        } catch (Exception e) {
            // Every failure looks the same to the caller: an empty string.
            return "";
        }
    }

    private void writeField(DataOutputStream out, String name, String value) throws Exception {
        // For name "student_id" and value "1001", this writes the boundary line, the header
        // `Content-Disposition: form-data; name="student_id"`, a blank line, then 1001 and CRLF.
        out.write(("--" + BOUNDARY + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + value + "\r\n").getBytes("UTF-8"));
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread, even when the result is "".
        cb.asyncResponse(result);
    }
}
