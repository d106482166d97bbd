/*
 * Sends one POST with a form-encoded body on a new thread per call, and delivers either the parsed
 * JSON answer or an error text on the activity's UI thread. When the flag is on, Ok shows a modal
 * progress dialog on the calling thread, which therefore must be the UI thread. The dialog is
 * dismissed in the same UI step that runs the callback, and exactly one of onSuccess and onFailure
 * runs.
 */
package com.lanralor.core.http;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a form body off the main thread and answers on the activity's UI thread.
 */
public class GDHttpClient {
    /**
     * While true, a progress indicator shows over the activity during each request.
     */
    public static boolean isLoadingIconEnabled = false;

    public void Ok(final String urlParam, final String url, final Activity activity, final GDHttpCallBack callBack) {
        // The flag is read once per call, so changing it during a request does not affect that
        // request's dialog.
        final Dialog loading = isLoadingIconEnabled ? new Dialog(activity) : null;
        if (loading != null) {
            loading.setContentView(new ProgressBar(activity));
            // Not cancelable, so the back key cannot close it; only the answer step dismisses it.
            loading.setCancelable(false);
            loading.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                String error;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each wait at most 10 s, so an unreachable server
                    // fails after about 10 s per phase instead of hanging.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        // urlParam must already be form-encoded; it is sent as it is, in UTF-8.
                        out.write(urlParam.getBytes(StandardCharsets.UTF_8));
                    }
                    int status = connection.getResponseCode();
                    // Any status other than 200, other 2xx codes included, counts as a failure,
                    // and that response body is not read.
                    if (status != HttpURLConnection.HTTP_OK) {
                        error = "HTTP " + status;
                    } else {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[4096];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                body.write(buffer, 0, n);
                            }
                        }
                        // A body that is not a JSON object, such as a JSON array or an HTML page,
                        // ends in the JSONException branch.
                        json = new JSONObject(body.toString("UTF-8"));
                        error = null;
                    }
                    connection.disconnect();
                } catch (JSONException e) {
                    error = "answer is not JSON: " + e.getMessage();
                } catch (Exception e) {
                    error = e.toString();
                }
                // Final copies for the UI runnable; answer is non-null only when the whole request
                // succeeded, and that decides which callback runs.
                final JSONObject answer = json;
                final String failure = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loading != null) {
                            loading.dismiss();
                        }
                        if (answer != null) {
                            callBack.onSuccess(answer);
                        } else {
                            callBack.onFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
