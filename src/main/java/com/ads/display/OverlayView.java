/*
 * Builds and immediately shows a dialog for AdLoader's current ad, taking all of its text and its
 * target from that JSON. The action button runs act, which picks an intent by the ad's adtype,
 * reports a click only when that succeeds, and then dismisses. The close button and the back key
 * dismiss directly. Every dismissal reaches onDismiss, which finishes the hosting activity, so the
 * dialog and the activity always end together.
 */
package com.ads.display;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Shows an overlay ad over AdActivity: its title and text, an action button and a close button.
 * The action opens the ad's URL (OLAU, DAU), dials its number (DCC) or writes to its address
 * (DCM). However the dialog closes, the activity finishes.
 */
final class OverlayView extends Dialog implements DialogInterface.OnDismissListener {

    private final Activity activity;
    private final JSONObject ad;
    private final AdEventListener adEventListener = new AdEventListener(new Handler(Looper.getMainLooper()));
    final Button action;
    final Button close;

    OverlayView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Read once, at construction. A current ad must be set, because every field read below
        // dereferences it.
        this.ad = AdLoader.getCurrentAd();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so the back key also dismisses, and through onDismiss it also finishes the
        // activity.
        setCancelable(true);
        setOnDismissListener(this);

        // 12 dp converted to pixels and truncated: a density of 2.0 gives 24 px, and 1.5 gives 18
        // px.
        int padding = (int) (activity.getResources().getDisplayMetrics().density * 12.0F);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setText(ad.optString("title"));
        title.setTextSize(20);
        layout.addView(title);
        TextView text = new TextView(activity);
        text.setText(ad.optString("text"));
        layout.addView(text);
        action = new Button(activity);
        // The label falls back to Open when the ad has no button field.
        action.setText(ad.optString("button", "Open"));
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act();
            }
        });
        layout.addView(action);
        close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        layout.addView(close);
        setContentView(layout);
        // Showing from the constructor means that creating the object is enough; onAdShowing fires
        // right after show is requested.
        show();
        adEventListener.onAdShowing();
    }

    private void act() {
        try {
            // getString throws when a needed field is absent. The catch logs it and no click is
            // reported, but the dialog is still dismissed below.
            String adType = ad.getString("adtype");
            if (adType.equals("DCC")) {
                IntentLauncher.openScheme(activity, "tel:" + ad.getString("number"));
            } else if (adType.equals("DCM")) {
                IntentLauncher.sendMail(activity, ad.getString("email"), ad.optString("text"));
            } else {
                IntentLauncher.openUrl(activity, ad.getString("url"));
            }
            adEventListener.onAdClickedListener();
        } catch (Exception e) {
            Logger.logWarningWithException("Overlay action failed", e);
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reached on the close button, on the back key and after act, so every path ends the
        // activity.
        activity.finish();
    }
}
