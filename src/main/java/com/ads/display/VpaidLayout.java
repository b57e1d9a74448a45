/*
 * Wires a VideoView to one VAST linear creative. load installs the player callbacks and sets the
 * URI. Preparation then starts playback, sends the impressions and the start event, and begins
 * polling for quartiles. A quartile counter shared by the poll and the completion callback makes
 * each quartile event go out once and in order. Each batch of tracking URLs goes to UrlFetchTask
 * on a new thread, and the end, close and error outcomes reach the owner only as handler messages.
 */
package com.ads.display;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Plays a VAST video ad: the media file fills the layout; the impressions and the linear
 * creative's tracking events go out as playback passes them; a tap opens the click-through. Its
 * handler gets -3 when the ad ends or is closed and -4 when playback fails.
 */
final class VpaidLayout extends FrameLayout {

    /**
     * Ordered by threshold: index i fires once playback reaches (i+1)/4 of the duration.
     */
    private static final String[] QUARTILES = {"firstQuartile", "midpoint", "thirdQuartile"};

    private final Activity activity;
    private final XmlParser parser;
    private final XmlParser.Creative creative;
    private final Handler handler;
    private final Uri data;
    private final AdEventListener adEventListener;
    private final ProgressDialog progressDialog;
    private final VideoView videoView;
    /**
     * Number of quartile events already sent, from 0 to 3. It also indexes QUARTILES and never
     * goes back, so each quartile fires at most once.
     */
    private int quartilesSent;

    /**
     * Polls the position every 250 ms and stops rescheduling itself once all three quartiles are
     * out; completion and errors also remove it.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            sendQuartiles(videoView.getCurrentPosition());
            if (quartilesSent < QUARTILES.length) {
                postDelayed(this, 250);
            }
        }
    };

    VpaidLayout(Activity activity, XmlParser parser, Handler handler, Uri data, AdListener listener,
            ProgressDialog progressDialog) {
        super(activity);
        this.activity = activity;
        this.parser = parser;
        // Throws IllegalArgumentException here when the VAST has no linear creative, so the view
        // is never built without one.
        this.creative = linearCreative(parser);
        this.handler = handler;
        this.data = data;
        // An explicit listener wins; otherwise the globally configured one is used.
        this.adEventListener = new AdEventListener(new Handler(Looper.getMainLooper()),
                listener != null ? listener : AdConfig.getAdListener());
        this.progressDialog = progressDialog;
        this.videoView = new VideoView(activity);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The linear creative among the parser's creatives. */
    static XmlParser.Creative linearCreative(XmlParser parser) {
        // Returns the first matching value; with several linear creatives, the map's iteration
        // order decides which one.
        for (Object creative : parser.getCreatives().values()) {
            if (creative instanceof XmlParser.Creative) {
                return (XmlParser.Creative) creative;
            }
        }
        throw new IllegalArgumentException("The VAST document has no linear creative");
    }

    /**
     * Call once after construction. The listeners are set before setVideoURI, so preparation and
     * errors cannot be missed.
     */
    void load() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // The dialog is optional and is closed only once the video is ready to play.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                videoView.start();
                send(urlsUnder("Impression", parser.getImpressions()));
                track("start");
                adEventListener.onAdShowing();
                // Starts the quartile poll on this view's message queue.
                post(progress);
                showCloseControl();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Polling stops first. MAX_VALUE then flushes every quartile not yet sent before
                // complete, so the order stays first, mid, third, complete.
                removeCallbacks(progress);
                sendQuartiles(Integer.MAX_VALUE);
                track("complete");
                handler.sendEmptyMessage(-3);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                removeCallbacks(progress);
                Logger.logError("Video playback failed: " + what + ", " + extra);
                handler.sendEmptyMessage(-4);
                // Returning true marks the error as handled, so the MediaPlayer does not go on to
                // call the completion listener, and -3 is not sent as well.
                return true;
            }
        });
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the down event counts, so one tap gives one click; returning true consumes
                // every touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    click();
                }
                return true;
            }
        });
        videoView.setVideoURI(data);
    }

    private void click() {
        // Without a click-through a tap does nothing: no browser, no click tracking and no
        // callback.
        if (creative.getVideoClickThrough() == null) {
            return;
        }
        IntentLauncher.openUrl(activity, creative.getVideoClickThrough());
        send(urlsUnder("ClickTracking", creative.getVideoClickTracking()));
        adEventListener.onAdClickedListener();
    }

    /** The creative's AdParameters, or their defaults, decide whether and when a close shows. */
    private void showCloseControl() {
        XmlParser.AdParamsParser params = creative.getAdParams();
        try {
            // Missing AdParameters fall back to the defaults parsed from an empty JSON object; if
            // even that parse throws, no close control appears.
            if (params == null) {
                params = new XmlParser.AdParamsParser("{}", false);
            }
        } catch (Exception e) {
            return;
        }
        if (!params.isAddClose()) {
            return;
        }
        final Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(-3);
            }
        });
        // The delay comes from the params, in ms. The button is attached only after it passes, in
        // the top end corner.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.TOP | Gravity.END));
            }
        }, params.getCloseDelay());
    }

    private void sendQuartiles(int position) {
        int duration = videoView.getDuration();
        // Example: a duration of 20000 ms gives thresholds of 5000, 10000 and 15000. A position of
        // 12000 with none sent fires firstQuartile and midpoint in one call. The long cast keeps
        // duration times 3 from overflowing int, and an unknown duration (0 or less) fires
        // nothing.
        while (duration > 0 && quartilesSent < QUARTILES.length
                && position >= (long) duration * (quartilesSent + 1) / 4) {
            track(QUARTILES[quartilesSent++]);
        }
    }

    private void track(String event) {
        // A creative without a tracking map, or without this event in it, sends nothing.
        Set<String> urls = creative.getTrackingEventMap() == null ? null : creative.getTrackingEventMap().get(event);
        if (urls != null) {
            send(urls);
        }
    }

    /** The URLs that parsed entries keep under their element's name. */
    private static List<String> urlsUnder(String element, List<HashMap<String, String>> entries) {
        List<String> urls = new ArrayList<String>();
        if (entries != null) {
            for (HashMap<String, String> entry : entries) {
                // An entry without the element still adds null to the list.
                urls.add(entry.get(element));
            }
        }
        return urls;
    }

    private static void send(Collection<String> urls) {
        // An empty batch starts no thread; otherwise one thread sends the whole batch in order.
        if (!urls.isEmpty()) {
            new Thread(new UrlFetchTask(AdEnvironment.getContext(), urls.toArray(new String[0])), "vast_tracking").start();
        }
    }
}
