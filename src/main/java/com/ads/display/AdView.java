/*
 * A banner container that keeps one shown ad and at most one pending ad. getAd starts a request,
 * and only the latest request's result is parsed into a BannerConfig. From that it builds either
 * an ImageBanner or an MraidView as the pending ad. Child views report back by posting messages to
 * the handler: one message makes the pending ad enter with an animation, others drop it, close the
 * banner or resize it. A one-second timer fetches again once canFetchAd is set or REFRESH_AD
 * seconds have passed.
 */
package com.ads.display;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import org.json.JSONObject;

/**
 * The banner view a host app puts in its layout or builds in code. loadAd fetches a banner, shows
 * it when its page has finished and fetches the next one every REFRESH_AD seconds, or at once
 * after a click.
 */
public class AdView extends AdViewBase {

    AdEventListener adEventListener;
    /**
     * When true, the next timer tick fetches regardless of elapsed time; getAd clears it.
     */
    boolean canFetchAd;
    long lastAdFetchedTime;
    private AdRequestBuilder requestBuilder;
    private JSONObject adJson;
    private BannerConfig bannerConfig;
    /**
     * The only request whose result is used; replacing or nulling it makes an earlier in-flight
     * result be ignored.
     */
    private AsyncTask2 pendingRequest;
    /**
     * Built from the latest response but not yet visible; it is shown when message 0 arrives.
     */
    private View pendingAd;
    private View shownAd;

    /**
     * Handles the messages that the banner views post. 0 shows the pending ad, 8 and -4 discard
     * it, -3 removes the shown ad and reports a close, and EXPAND resizes the shown ad to arg1 by
     * arg2, given in dp.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showPendingAd();
                    break;
                case 8:
                case -4:
                    pendingAd = null;
                    break;
                case -3:
                    removeView(shownAd);
                    shownAd = null;
                    adEventListener.onCloseListener();
                    break;
                case MraidView.EXPAND:
                    resizeBanner("expanded", msg.arg1, msg.arg2);
                    adEventListener.onAdExpandedListner();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reposts itself every second until stopAd removes it. A fetch at time t is followed by the
     * next at the first tick at or after t + REFRESH_AD seconds.
     */
    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            if (canFetchAd || System.currentTimeMillis() - lastAdFetchedTime >= REFRESH_AD * 1000L) {
                getAd();
            }
            handler.postDelayed(this, 1000L);
        }
    };

    /** Called when a banner's animation ends: every ad but the shown one goes. */
    private final Callback removeLeftAds = new Callback() {
        @Override
        public void call() {
            // Walks from the end, because removing a child shifts the indices of those after it.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (getChildAt(i) != shownAd) {
                    removeViewAt(i);
                }
            }
        }
    };

    public AdView(Activity activity) {
        super(activity);
        initView();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // A failure is logged rather than thrown, so the view can still be built by a layout
        // inflater.
        try {
            init();
        } catch (Exception e) {
            Logger.logErrorWithException("Could not set up the banner", e);
        }
    }

    @Override
    protected void init() throws Exception {
        // adListener is the base class's field, read at this point.
        adEventListener = new AdEventListener(new Handler(Looper.getMainLooper()), adListener);
        AdInitializer.initialize(getContext());
        requestBuilder = new AdRequestBuilder(getContext());
    }

    @Override
    public void loadAd() {
        // The order is the loading event, then the location request, then an immediate fetch, and
        // only then the periodic timer.
        adEventListener.onAdLoadingListener();
        requestBuilder.requestLocation();
        getAd();
        updateTimer();
    }

    @Override
    public void stopAd() {
        // Nulling the request makes its eventual onResult return early; the currently shown ad
        // stays.
        handler.removeCallbacks(timerTick);
        pendingRequest = null;
        requestBuilder.cancelLocation();
    }

    @Override
    protected void getAd() {
        // Resetting the flag and the time here means the next timed fetch waits a full REFRESH_AD
        // from this request.
        canFetchAd = false;
        lastAdFetchedTime = System.currentTimeMillis();
        pendingRequest = new AsyncTask2() {
            @Override
            public void execute() {
                requestBuilder.fetch(bannerType, this);
            }

            @Override
            public void onResult(Object result) {
                // A result from a replaced or stopped request is dropped.
                if (pendingRequest != this) {
                    return;
                }
                pendingRequest = null;
                try {
                    // A non-JSON or null result throws here and is reported as no ad.
                    JSONObject json = new JSONObject((String) result);
                    parseAd(json, json.optString("adtype"));
                } catch (Exception e) {
                    Logger.logErrorWithException("No banner in the response", e);
                    adEventListener.noAdListener();
                }
            }
        };
        pendingRequest.execute();
    }

    @Override
    protected void parseAd(JSONObject json, String adType) {
        // A response that AdEventListener rejects leaves the current and pending ads unchanged.
        if (!adEventListener.acceptResponse(json)) {
            return;
        }
        adJson = json;
        bannerConfig = new BannerConfig(json, adType);
        // Rich media is used only when canShowMR is set and the response's banner_type matches;
        // anything else becomes an ImageBanner.
        if (canShowMR && BANNER_TYPE_RICH_MEDIA.equals(json.optString("banner_type"))) {
            loadRichMediaAd();
        } else {
            loadBannerAd();
        }
    }

    @Override
    protected void loadBannerAd() {
        try {
            // Gets the handler so it can post its messages, and removeLeftAds so older children go
            // once its animation ends.
            pendingAd = new ImageBanner(getContext(), getAdWidth(), getAdHeight(), handler, bannerConfig,
                    removeLeftAds, AdConfig.isTestMode(), this);
        } catch (Exception e) {
            Logger.logErrorWithException("Could not build the banner", e);
        }
    }

    @Override
    protected void loadRichMediaAd() {
        // Needs the view's context to be an Activity; otherwise this cast throws.
        MraidView ad = new MraidView((Activity) getContext(), adJson, handler);
        ad.setLayoutParams(new LayoutParams(getAdWidth(), getAdHeight()));
        pendingAd = ad;
    }

    /** The new ad enters; the one before it leaves. */
    private void showPendingAd() {
        // Also a no-op when a discard message arrived first.
        if (pendingAd == null) {
            return;
        }
        View previous = shownAd;
        shownAd = pendingAd;
        pendingAd = null;
        addView(shownAd);
        Animation enter = createAnimation(false);
        if (enter != null) {
            shownAd.startAnimation(enter);
        }
        if (previous != null) {
            Animation leave = createAnimation(true);
            // Only an ImageBanner leaves with an animation, and removeLeftAds removes it when that
            // ends. Any other previous ad, or any ad when there is no animation, is removed at
            // once.
            if (leave != null && previous instanceof ImageBanner) {
                previous.startAnimation(leave);
            } else {
                removeView(previous);
            }
        }
    }

    @Override
    protected void resizeBanner(String state, int width, int height) {
        if (shownAd == null) {
            return;
        }
        Logger.logInfo("Banner " + state + ": " + width + "x" + height);
        // The sizes arrive in dp and are converted here.
        shownAd.setLayoutParams(new LayoutParams(toPixels(width), toPixels(height)));
    }

    @Override
    protected void updateTimer() {
        // The pending tick is removed first, so only one timer chain ever runs.
        handler.removeCallbacks(timerTick);
        handler.postDelayed(timerTick, 1000L);
    }

    @Override
    protected int getAdWidth() {
        // A medium rectangle has a fixed size; other banners use the tablet or phone size.
        if (BANNER_TYPE_MEDIUM_RECTANGLE.equals(bannerType)) {
            return toPixels(BANNER_MEDIUM_RECTANGLE_WIDTH);
        }
        return toPixels(AdEnvironment.isTablet(getContext()) ? BANNER_WIDTH_TABLET : BANNER_WIDTH_MOBILE);
    }

    @Override
    protected int getAdHeight() {
        if (BANNER_TYPE_MEDIUM_RECTANGLE.equals(bannerType)) {
            return toPixels(BANNER_MEDIUM_RECTANGLE_HEIGHT);
        }
        return toPixels(AdEnvironment.isTablet(getContext()) ? BANNER_HEIGHT_TABLET : BANNER_HEIGHT_MOBILE);
    }

    private int toPixels(int dp) {
        try {
            // If conversion fails, the dp value is used unscaled.
            return (int) AdEnvironment.dpToPx(dp, getContext());
        } catch (Exception e) {
            return dp;
        }
    }
}
