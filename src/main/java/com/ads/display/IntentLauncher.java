/*
 * Builds VIEW and SENDTO intents and starts them through one helper.
 */
package com.ads.display;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands URLs, phone numbers and mail to other apps. The context may be the application's, so
 * every intent starts a new task.
 */
final class IntentLauncher {

    private IntentLauncher() {
    }

    static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Views a URI of any scheme, a tel: number for one. */
    static void openScheme(Context context, String uri) {
        // Delegates to openUrl, so any scheme goes out as an ACTION_VIEW intent.
        openUrl(context, uri);
    }

    static void sendMail(Context context, String to, String text) {
        // The recipient goes both into the mailto URI and into EXTRA_EMAIL, and the text goes into
        // EXTRA_TEXT.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Android requires this flag when starting an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app handles the intent, ActivityNotFoundException reaches the caller.
        context.startActivity(intent);
    }
}
