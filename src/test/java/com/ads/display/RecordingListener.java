/*
 * Turns every AdListener callback into one string, the callback's name followed by ":" and the
 * argument for the callbacks that take one, so a test can compare the whole sequence against a
 * list.
 */
package com.ads.display;

import java.util.ArrayList;
import java.util.List;

/** Records each event the library reports, with its argument, and the thread it arrived on. */
class RecordingListener implements AdListener {

    /**
     * The two lists grow together, so index i of threads is the thread that delivered event i.
     */
    final List<String> events = new ArrayList<String>();
    final List<Thread> threads = new ArrayList<Thread>();

    /**
     * Synchronized so that callbacks arriving on different threads cannot interleave the two adds
     * and break that pairing.
     */
    private synchronized void record(String event) {
        events.add(event);
        threads.add(Thread.currentThread());
    }

    /**
     * The enum's name follows the colon, so AdType.overlay is recorded as "onAdCached:overlay", as
     * OverlayTest expects.
     */
    @Override public void onAdCached(AdConfig.AdType adType) { record("onAdCached:" + adType); }
    @Override public void onIntegrationError(String message) { record("onIntegrationError:" + message); }
    @Override public void onAdError(String message) { record("onAdError:" + message); }
    @Override public void noAdListener() { record("noAdListener"); }
    @Override public void onAdShowing() { record("onAdShowing"); }
    @Override public void onAdClosed() { record("onAdClosed"); }
    @Override public void onAdLoadingListener() { record("onAdLoadingListener"); }
    @Override public void onAdLoadedListener() { record("onAdLoadedListener"); }
    @Override public void onCloseListener() { record("onCloseListener"); }
    /**
     * The recorded name keeps the method's spelling, so tests must use that spelling too.
     */
    @Override public void onAdExpandedListner() { record("onAdExpandedListner"); }
    @Override public void onAdClickedListener() { record("onAdClickedListener"); }
}
