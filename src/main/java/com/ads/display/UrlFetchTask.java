/*
 * A Runnable for a worker thread that performs blocking HTTP GETs through fetch. In beacon mode
 * each URL is tried in turn and a failure is only logged, so the later URLs still go out. In task
 * mode the single URL's body, or null after any exception, is posted to the main looper, so
 * onResult runs there exactly once.
 */
package com.ads.display;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends GET requests. Made with a list of URLs it sends each one (tracking beacons) and drops the
 * answers. Made with one URL and a task it hands the body, or null on a failure, to the task's
 * onResult on the main thread.
 */
final class UrlFetchTask implements Runnable {

    private final String[] urls;
    private final AsyncTask2 task;

    /**
     * Beacon mode: task stays null, and run uses that to take the fire-and-forget branch.
     */
    UrlFetchTask(Context context, String[] urls) {
        this.urls = urls;
        this.task = null;
    }

    UrlFetchTask(Context context, String url, AsyncTask2 task) {
        this.urls = new String[] {url};
        this.task = task;
    }

    @Override
    public void run() {
        if (task == null) {
            for (String url : urls) {
                try {
                    fetch(url);
                } catch (Exception e) {
                    Logger.logWarningWithException("Request failed: " + url, e);
                }
            }
            return;
        }
        // Stays null when fetch throws. That is how onResult tells a failure from an empty body,
        // because an empty 200 answer gives "".
        String body = null;
        try {
            body = fetch(urls[0]);
        } catch (Exception e) {
            Logger.logWarningWithException("Request failed: " + urls[0], e);
        }
        final String result = body;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.onResult(result);
            }
        });
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both limits are 10 s: a connect can take up to 10 s, and so can each stalled read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200, including 204 and other 2xx codes, counts as a failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The bytes are collected whole and decoded as UTF-8, whatever charset the response
            // declares.
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every throw, releasing the connection.
            connection.disconnect();
        }
    }
}
