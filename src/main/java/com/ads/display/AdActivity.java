/*
 * Hosts one full-screen ad per launch and picks its kind from the starting intent's action and an
 * ad-type extra: a web view in a container, an app wall dialog, a video layout, or an overlay
 * view. Each kind builds its own view in onCreate. The web view and the video layout receive the
 * shared handler, whose messages either show the prepared container or close the activity.
 * Lifecycle callbacks then dismiss dialogs, release the video layout on exit and, in onDestroy,
 * notify the ad listener, clear the stored ad data and destroy the static web view. Almost every
 * string here comes from decode, so each call's arguments must stay exactly as they are.
 */
package com.ads.display;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Activity used to decide what rich media ad has to be shown and to start it.
 */
public class AdActivity extends Activity
{

    /** Encoded data from which {@link #decode(int, int, int)} builds the activity's strings. */
    private static final byte[] STRING_DATA = {90, -38, 69, -77, 22, 12, -1, 10, -20, 3, 12, -5, -67, 75, 12, -81, 81, 1, -76,
            38, 35, 16, 3, 0, -1, 12, 37, -33, 36, 19, -9, 15, -11, 13, 7, -87, 81, 1, -40, 35, 16, 3, 0, -1, 12, 21,
            -3, 3, 12, -77, 67, 5, -5, 12, 37, -66, 78, 5, -6, -69, 69, 7, -1, 0, 10, -73, 72, -3, 10, 5, -1, 22, 24,
            47, 2, -1, 5, -80, 75, 7, -76, 35, 37, -33, 36, 19, -9, 15, -11, 13, 7, -87, 68, 1, 4, 10, -73, 82, 4, -11,
            16, 2, 37, -33, 36, 19, -9, 15, 0, 7, -61, -24, 87, -1, -4, -48, -24, 28, -10, 19, 4, -27, 12, 13, 2, -74,
            56, 21, -3, 3, 12, -77, 35, 37, -66, 70, 3, 16, 3, 0, -1, 12, -18, 1, -19, 22, -19, 20, 3, -19, 4, 5, 1, 2,
            1, 12, 37, -12, 5, 7, 7, -5, -69, 16, 2, 2, 2, -1, -9, 22, 37, -12, 5, 7, 7, -5, -55, 2, 2, 2, 53, -19, 4,
            13, 6, -9, 8, 1, -76, 75, 12, -81, 81, 1, -76, 38, 35, 16, 3, 0, -1, 12, 17, 2, 9, -20, 13, 2, -9, 5, 5, 18,
            7, -7, -9, -5, 12, -13, 5, 28, -10, 19, 4, 5, -20, 13, 2, 2, -20, 13, 20, 3, -49, 37, -66, 71, 15, 2, -1, 5};
    /**
     * Not final, yet many decode calls take it as an argument (keyBase << 2, keyBase | 6 and so
     * on), so assigning another value would change every string built from it.
     */
    private static int keyBase = 8;
    private VpaidLayout vpaidLayout;
    private AppWallDialog appWallDialog;
    private Intent intent;
    /**
     * Static, so it is shared by all instances: set in onCreate, cleared in onDestroy and read
     * through isActive.
     */
    private static boolean active = false;
    private ProgressDialog progressDialog;
    private String adTypeName;
    private AdConfig.AdType adType;
    /**
     * Static rather than per instance, so a new web view replaces the reference held for an
     * earlier one; onDestroy stops and destroys whatever it points to at that moment.
     */
    private static WebView webView;
    private FrameLayout container;
    
    /**
     * Sets up the ad matching the action and the ad type of the starting intent.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Any exception during setup lands in the outer catch and finishes the activity. That
        // includes a NullPointerException when the intent has no action or, for a matched action,
        // no ad-type extra.
        try{
        	
        
        // Window features must be requested before any content view is set; the branches below
        // request it again before setting their own content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        active = true;
        intent = getIntent();
        String action = intent.getAction();
        adTypeName = intent.getStringExtra(decode(keyBase << 2, STRING_DATA[204], STRING_DATA[72]));
        // The action is compared exactly but the ad type ignores case here, while onBackPressed
        // later compares the same name case-sensitively.
        if(action.equals(decode(keyBase | 0x24, STRING_DATA[94], keyBase | 0x11)) && adTypeName.equalsIgnoreCase(decode(STRING_DATA[5], 167, -STRING_DATA[121])))
        {
        	//Rich Media Interstitial
        	adType = AdConfig.AdType.interstitial;

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The progress dialog stays up until the handler gets message 0, which also dismisses
            // it.
            progressDialog = ProgressDialog.show(this, null, decode(-STRING_DATA[32], -STRING_DATA[32] | 0x34, STRING_DATA[211]));
            container = new FrameLayout(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            container.setLayoutParams(params);
            webView = new MraidView(this, AdLoader.getCurrentAd(), handler);
            webView.setLayoutParams(params);
            // The container is not yet the content view; it is set only when handler message 0
            // arrives, so until then only the progress dialog shows.
            container.addView(webView);
            
            
        } else
        if(action.equals(decode(keyBase << 2, STRING_DATA[202], STRING_DATA[45])) && adTypeName.equalsIgnoreCase(decode(STRING_DATA[23], STRING_DATA[23] | 0x93, STRING_DATA[117])))
        {
        	//appwall (fullscreen)
            adType = AdConfig.AdType.appwall;
            AdInitializer.initialize(this);
            try
            {
                // FLAG_HARDWARE_ACCELERATED exists only from API 11. Any failure is ignored.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
            catch(Throwable throwable) { }
            progressDialog = ProgressDialog.show(this, null, decode(-STRING_DATA[32], -STRING_DATA[232], STRING_DATA[29]));
            // The progress dialog is handed to the app wall dialog and also kept here, so onPause
            // and onBackPressed can still dismiss it.
            appWallDialog = new AppWallDialog(this, progressDialog);
            // The showing callback fires at once for the app wall, whereas the web view path fires
            // it only from handler message 0.
            if(AdConfig.getAdListener() != null)
                AdConfig.getAdListener().onAdShowing();
        } else
        if(action.equals(decode(STRING_DATA[180], -STRING_DATA[65], STRING_DATA[72] - 1)))
        {
        	
        	//video
        	
            progressDialog = ProgressDialog.show(this, null,  decode(-STRING_DATA[32], -STRING_DATA[32] | 0x34, STRING_DATA[211]));
            adType = AdConfig.AdType.video;
            // Video launches overwrite the extra with a fixed decoded name, so the later type
            // checks see that name rather than whatever the intent carried.
            adTypeName = decode(STRING_DATA[45], STRING_DATA[13], -STRING_DATA[121]);
            try
            {
                // The layout is built from the intent's data URI and the shared parser, and load()
                // runs only after it has become the content view. A failure here is logged and
                // closes the activity without reaching the outer catch.
                active = true;
                getWindow().setFormat(PixelFormat.TRANSLUCENT);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Uri data = intent.getData();
                StringBuilder builder = new StringBuilder();
                builder.append(decode(STRING_DATA[23], STRING_DATA[23] | 0x75, keyBase | 6)).append(data);
                Logger.noOp();
                // User landscape needs API 18. Older devices get plain landscape.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                else
                	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                // Still before setContentView, which the framework requires for a feature request
                // to take effect.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                XmlParser parser = ConfigLoader.getParser();
                vpaidLayout = new VpaidLayout(this, parser, handler, data, null, progressDialog);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
                vpaidLayout.setLayoutParams(params);
                setContentView(vpaidLayout);
                vpaidLayout.load();
            }
            catch(Exception exception)
            {
                Logger.logErrorWithException(decode(STRING_DATA[45], keyBase | 0xa6, STRING_DATA[4]), exception);
                finish();
            }
        } else
        if(adTypeName.equals(decode(keyBase | 6, STRING_DATA[180] - 1, STRING_DATA[180] - 1 >>> 1)) || adTypeName.equals(decode(STRING_DATA[9], 149, -STRING_DATA[121])) || adTypeName.equals(decode(STRING_DATA[9], STRING_DATA[50], -STRING_DATA[121])) || adTypeName.equals(decode(STRING_DATA[9], 65, -STRING_DATA[121])))
        {
            adType = AdConfig.AdType.overlay;
            // Only one overlay view is created per instance, and no content view is set for this
            // kind.
            if(overlayView == null)
                overlayView = new OverlayView(this);
        } else
        {
            // An unknown combination leaves adType null, so onDestroy skips both the close
            // callback and the stored-data cleanup.
            finish();
        }
        } catch (Exception e) {
            finish();
        }
    }

    protected void onUserLeaveHint()
    {
    	try{
        // The null check covers launches that failed before the extra was read. For overlay names,
        // leaving the app dismisses the overlay and closes the activity; other kinds stay open.
        if(adTypeName != null && (adTypeName.equals(decode(keyBase | 6, STRING_DATA[180] - 1, STRING_DATA[180] - 1 >>> 1)) || adTypeName.equals(decode(STRING_DATA[9], 149, -STRING_DATA[121])) || adTypeName.equals(decode(STRING_DATA[9], STRING_DATA[50], -STRING_DATA[121])) || adTypeName.equals(decode(STRING_DATA[9], 65, -STRING_DATA[121]))))
        {
            if(overlayView != null)
                overlayView.dismiss();
            finish();
        }
        } catch (Exception e) {
            finish();
        }
        super.onUserLeaveHint();
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    protected void onPause()
    {    	
        super.onPause();
        try{
            // Dismissed on every pause, not only when finishing, so a resumed activity no longer
            // shows its loading dialog.
            if(progressDialog != null){
                    progressDialog.dismiss();
            }
			try{
			
	            // Only a pause on the way out releases the video: nothing rebuilds it on resume.
	            if(vpaidLayout!=null && isFinishing()){
	            	((ViewGroup) vpaidLayout.getParent()).removeView(vpaidLayout);
	            	vpaidLayout.removeAllViews();
	                Logger.logInfo(decode(STRING_DATA[211], 102, STRING_DATA[74]));
	            }
			} catch(Exception e){
				Logger.logErrorQuietly(decode(STRING_DATA[211], STRING_DATA[23], keyBase), e);
			}

        } catch(Exception e) {
        }
    }

    public void onBackPressed()
    {
        try {
        // Overlay ads ignore the back key entirely.
        if(adTypeName != null && (adTypeName.equals(decode(keyBase | 6, STRING_DATA[180] - 1, STRING_DATA[180] - 1 >>> 1)) || adTypeName.equals(decode(STRING_DATA[9], 149, -STRING_DATA[121])) || adTypeName.equals(decode(STRING_DATA[9], STRING_DATA[50], -STRING_DATA[121])) || adTypeName.equals(decode(STRING_DATA[9], 65, -STRING_DATA[121]))))
            return;
        // Only the app wall closes on back, after dismissing both of its dialogs.
        if(adTypeName != null && adTypeName.equals(decode(STRING_DATA[23], STRING_DATA[23] | 0x93, STRING_DATA[117])))
        {
            if(progressDialog != null)
                progressDialog.dismiss();
            if(appWallDialog != null)
                appWallDialog.dismiss();
            finish();
            return;
        }
        // Ads of this type ignore back as well.
        if(adTypeName != null && adTypeName.equals(decode(STRING_DATA[5], 167, -STRING_DATA[121])))
            return;
        if(adTypeName != null)
            adTypeName.equals(decode(STRING_DATA[45], STRING_DATA[13], -STRING_DATA[121]));
        // super.onBackPressed is never called, so the back key finishes the activity only on the
        // app wall path above.
        return;
        }catch (Exception e){
            Logger.logWarningWithException(decode(STRING_DATA[94], 146, STRING_DATA[23]), e);
        }
    }

    protected void onDestroy()
    {
        try
        {
            decode(STRING_DATA[23], STRING_DATA[23] | 0xc1, STRING_DATA[7]);
            Logger.noOp();
            // Cleared before anything that can throw, so isActive turns false even if the cleanup
            // below fails.
            active = false;
            if(AdConfig.getAdListener() != null && adType != null)
                AdConfig.getAdListener().onAdClosed();
            // When the global Main instance has its smart wall flag set, the smart wall data is
            // deleted and the flag cleared in place of the data for this ad's own type.
            Main instance = Main.main;
            if(instance != null && adType != null)
            {
                if(instance.isSmartwallAd())
                {
                    instance.deleteJson(AdConfig.AdType.smartwall);
                    instance.setSmartWallAd(false);
                } else
                {
                    instance.deleteJson(adType);
                }
            } else
            {
                decode(STRING_DATA[23], STRING_DATA[23] | 0xa5, STRING_DATA[33]);
                Logger.noOp();
            }
            // The current ad is cleared on every destroy, whatever kind was shown.
            AdLoader.setCurrentAd(null);
            if(webView != null)
            {
            	// Loading is stopped and child views removed before destroy releases the web view.
            	webView.stopLoading();
            	webView.removeAllViews();
            	webView.destroy();
            }
        }
        catch(Exception exception)
        {
            Logger.logErrorQuietly(decode(STRING_DATA[94], STRING_DATA[94] | 0x23, STRING_DATA[34]), exception);
        }
        catch(Throwable throwable)
        {
            // Errors that are not Exceptions are caught too, so super.onDestroy below always runs.
            Logger.logErrorQuietly(decode(STRING_DATA[29], STRING_DATA[29] | 0xc4, STRING_DATA[34]), throwable);
        }
        super.onDestroy();
    }

    /**
     * Answers for the class, not an instance: true from the latest onCreate until the next
     * onDestroy.
     */
    static boolean isActive()
    {
        return active;
    }

    Handler handler;
    private OverlayView overlayView;
    Dialog dialog;
    int retryCount;

    public AdActivity()
    {
        retryCount = 0;
		// Built in the constructor, so it exists before onCreate passes it to the web view or
		// video layout. The no-argument Handler binds to the looper of the thread constructing the
		// activity, the main thread, so messages run there.
		handler = new Handler()
		{
		
		    public final void handleMessage(Message msg)
		    {
		        switch(msg.what)
		        {
		        default:
		            break;
		
		        // Message 0 means the ad is ready: the container prepared in onCreate becomes the
		        // content view and the listener hears that the ad is showing.
		        case 0:
                    try {
                        if(progressDialog != null)
                            progressDialog.dismiss();
                        setContentView(container);
                        if(AdConfig.getAdListener() != null)
                            AdConfig.getAdListener().onAdShowing();
                    }catch (Exception ex){
                        finish();
                    }
		            break;
		
		        // Message -3 closes quietly; -4 closes and also reports an error to the listener.
		        case -3:
		            try {
                        if (dialog != null)
                            dialog.dismiss();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        finish();
                    }catch (Exception ex){
                        finish();
                    }
		            break;
		        case -4:
                    try {
                        if (dialog != null)
                            dialog.dismiss();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        finish();
                        // finish() only schedules destruction, so this error callback still runs
                        // before onDestroy reports the close.
                        if (AdConfig.getAdListener() != null)
                            AdConfig.getAdListener().onAdError("Error occurred while loading ad.");
                    } catch (Exception e){

                    }
		            break;
		        }
		    }
		
		};
    }

    /**
     * Builds a string of 30 - length bytes. The first byte is value + 65; each next one adds
     * table[position] - 2 to the previous, with position starting at 219 - index and advancing one
     * step per byte. For length 20 the result has 10 characters and reads 9 entries from 219 -
     * index onward. A length of 30 or more makes the first write or the allocation throw.
     */
    private static String decode(int value, int index, int length)
    {
        int size = 30 - length;
        byte[] table = STRING_DATA;
        int position = 219 - index;
        int current = value + 65;
        byte[] out = new byte[size];
        int last = size - 1;
        int i = 0;
        while(true)
        {
            // The cast keeps only the low 8 bits, so a running value past 127 wraps around.
            out[i] = (byte) current;
            if(i == last)
                return new String(out, 0).intern();
            i++;
            // The value is relative, so each character depends on every table entry read before
            // it; changing one entry shifts the rest of that string.
            current = current + table[position] - 2;
            position++;
        }
    }

}
