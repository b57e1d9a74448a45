/*
 * The callback contract between a request's starter and its background fetch.
 */
package com.ads.display;

/**
 * A background request with a result callback: execute starts the work, and onResult receives its
 * result on the main thread.
 */
interface AsyncTask2 {

    void execute();

    void onResult(Object result);
}
