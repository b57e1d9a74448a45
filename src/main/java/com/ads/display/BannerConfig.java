/*
 * Wraps one banner response's JSON. Most getters read a field on each call, and optString or
 * optBoolean supply "" or false when the field is missing. The beacon arrays and the three event
 * URLs are copied out once, in the constructor. Event URLs are cleared once sent, which makes
 * reporting each event one-shot for code that checks for an empty URL.
 */
package com.ads.display;

import android.util.SparseArray;

import org.json.JSONObject;

/**
 * A banner ad as the ad server describes it in its response JSON.
 */
final class BannerConfig {

    private final JSONObject json;
    private final String action;
    private String[] impressionUrls;
    private String[] clickUrls;
    /**
     * Keyed by AdViewBase.EVENT_BANNER_ codes; an empty string means the event has no URL or was
     * already reported.
     */
    private final SparseArray<String> eventUrls = new SparseArray<String>();

    BannerConfig(JSONObject json, String action) {
        this.json = json;
        // AdView passes the response's own "adtype" here.
        this.action = action;
        // Arrays of beacon URLs, taken once from the JSON; the setters can replace them later.
        impressionUrls = AdEnvironment.getStringArray("imp_beacon", json);
        clickUrls = AdEnvironment.getStringArray("click_beacon", json);
        // A missing key yields "", so the event then reads as having nothing to send.
        eventUrls.put(AdViewBase.EVENT_BANNER_CLICK, json.optString("click_url"));
        eventUrls.put(AdViewBase.EVENT_BANNER_IMPRESSION, json.optString("impression_url"));
        eventUrls.put(AdViewBase.EVENT_BANNER_ERROR, json.optString("error_url"));
    }

    /** The click kind: BAU opens a URL, BACC a phone number, BACM a mail. */
    String getAction() {
        return action;
    }

    /** The banner's layout: 0 draws it from a template; 4 loads the page at getUrl; others show its HTML. */
    int getLayoutType() {
        // optInt gives 0 when "layout" is missing, which selects the template layout.
        return json.optInt("layout");
    }

    /** "text" draws an icon, a headline and a line of text; any other template draws the image. */
    String getTemplate() {
        return json.optString("template");
    }

    /** The HTML of layouts 1 to 3, the page's URL for layout 4. */
    String getUrl() {
        return json.optString("content");
    }

    /** The text banner's background colour. */
    String getBackgroundColor() {
        return json.optString("background_color");
    }

    /** The image: the whole banner, or the text banner's icon. */
    String getImageUrl() {
        return json.optString("image_url");
    }

    /** The text banner's text colour. */
    String getTextColor() {
        return json.optString("text_color");
    }

    /** The text banner's headline. */
    String getHeadline() {
        return json.optString("headline");
    }

    /** The text banner's line of text. */
    String getText() {
        return json.optString("text");
    }

    String getOpenUrl() {
        return json.optString("open_url");
    }

    /** The tel: URI of a BACC banner, the mail's text of a BACM banner. */
    String getExternalUrl() {
        return json.optString("external_url");
    }

    String getMailTo() {
        return json.optString("mail_to");
    }

    boolean isInternalBrowser() {
        // False when the field is missing.
        return json.optBoolean("internal_browser");
    }

    /** Whether errors (EVENT_BANNER_ERROR) are reported. */
    boolean reportsErrors() {
        return json.optBoolean("report_errors");
    }

    String[] getImpressionUrls() {
        return impressionUrls;
    }

    void setImpressionUrls(String[] urls) {
        impressionUrls = urls;
    }

    String[] getClickUrls() {
        return clickUrls;
    }

    void setClickUrls(String[] urls) {
        clickUrls = urls;
    }

    /** The URL that reports the event (an AdViewBase.EVENT_BANNER_ code); empty once sent. */
    String getEventUrl(int event) {
        // Codes never put in the array also yield "".
        return eventUrls.get(event, "");
    }

    void markEventSent(int event) {
        // Stored as "" rather than removed, so later reads give the same empty result.
        eventUrls.put(event, "");
    }
}
