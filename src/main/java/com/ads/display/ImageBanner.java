/*
 * Shows one ad as a WebView and turns taps on it into click handling and tracking. The constructor
 * sets up the WebView, installs a client that watches loads, then loads content chosen by the
 * config's layout type or template. For layout types above zero, a touch sets clickPending, and
 * the next load of any URL other than the banner's own goes to openUrl. Other layouts run the
 * configured action directly from dispatchTouchEvent. openUrl, handleClick and reportEvent send
 * tracking requests on background threads, using the shared bannerConfig whose impression and
 * click URL arrays are cleared after their first send.
 */
package com.ads.display;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;

/**
 * The <code>ImageBanner</code> class is the component that displays an ad banner.
 * It extends the Android WebView class and handles clicks on the banner.
 */
final class ImageBanner extends WebView {
	private AdEventListener adEventListener;
	/**
	 * Set on ACTION_DOWN for layout types above zero and cleared at the start of openUrl. While it
	 * is true, any load of a URL other than the banner URL is treated as the click destination.
	 */
	private boolean		clickPending;
	/**
	 * Tracks window attachment through the attach and detach callbacks, and is read by isAttached
	 * only on releases before KitKat.
	 */
	private boolean		attached;
	/**
	 * When true, reportEvent returns without sending anything, and openUrl opens the target as
	 * given, with no tracking wrapper and no handleClick.
	 */
	private boolean		openExternally;
	/**
	 * May be null; onAnimationEnd checks it before calling it.
	 */
	private AdViewBase.Callback animationListener;
	private AdView adView;	
	private BannerConfig bannerConfig;

	/**
	 * Creates the banner and loads its content according to the banner configuration.
	 * @param context Context of the Activity from which it will be called
	 * @param messageHandler Receives messages when the page finished loading or failed.
	 * @param animationListener Called when the banner animation ends.
	 */
	@SuppressWarnings("deprecation") 
	public ImageBanner(final Context context, final int width, final int height, final Handler messageHandler, BannerConfig bannerConfig, 
			final AdViewBase.Callback animationListener, boolean openExternally, AdView adView) throws Exception {
		super(context);
		// Any Exception in the setup below is caught at the end, logged and reported as a banner
		// error. This includes the NullPointerException thrown for an empty URL in layout 4. In
		// that case the constructor still returns, possibly with no content loaded.
		try{
			this.adEventListener = adView.adEventListener;
			this.openExternally = openExternally;
			this.animationListener = animationListener;
			this.adView = adView;
			this.bannerConfig = bannerConfig;
			this.setVerticalScrollBarEnabled(false);
			this.setHorizontalScrollBarEnabled(false);
			final WebSettings settings = this.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setUseWideViewPort(false);
            
            //lock down the ad
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
            settings.setAllowFileAccess(false);
            // setAllowContentAccess exists only from Honeycomb (API 11), so the version check
            // keeps older devices from reaching a missing method.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            	settings.setAllowContentAccess(false);	
            }
            // The two file-URL access setters were added in Jelly Bean (API 16) and are guarded
            // for the same reason.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            	settings.setAllowFileAccessFromFileURLs(false);
            	settings.setAllowUniversalAccessFromFileURLs(false);
            }                                  
            
            // Any Throwable from setting the plugin state is swallowed, so setup goes on with the
            // default plugin state.
            try{
            	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {                                
            		settings.setPluginState(WebSettings.PluginState.ON);
            	}
            }catch(Throwable ignore){}                        
            
                        
            // A transparent background lets whatever is behind the view show through areas the
            // content does not paint.
            this.setBackgroundColor(Color.TRANSPARENT);
            this.setWebViewClient(new WebViewClient(){                                                
				@Override
            	public void onLoadResource(WebView view, final String url) {
                	// A resource request counts as the click only while a touch is pending and its
                	// URL differs from the banner URL. openUrl clears clickPending, so only the
                	// first such request is taken, and stopLoading keeps the page from going on.
                	// If getUrl() is null, url.equals(null) is false, so any resource counts.
                	if(clickPending && !url.equals(ImageBanner.this.bannerConfig.getUrl())) {
                		ImageBanner.this.openUrl(url);
                		ImageBanner.this.stopLoading();
                	}                	
                	else {
                		super.onLoadResource(view, url);
                	}
                }

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, final String url) {					
                	// Navigation uses the same test as onLoadResource. A matching URL goes to
                	// openUrl; any other URL is loaded in this same view.
                	if(clickPending && !url.equals(ImageBanner.this.bannerConfig.getUrl())) {
                		ImageBanner.this.openUrl(url);
                		return true;
                	}                	
                	else {
                		view.loadUrl(url);						
                	}
					return true;
				}

				 
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// On a load error, a banner error is reported, the handler receives message 8
					// if one was given, and the listener gets the error description.
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					ImageBanner.this.reportEvent(AdViewBase.EVENT_BANNER_ERROR);
					if(messageHandler != null){
						messageHandler.sendEmptyMessage(8);
						Logger.logDebug();
					}
					ImageBanner.this.adEventListener.onAdError(description);
				}

				@Override
				public void onPageFinished(WebView v, String url) {
					// The handler receives message 0 before impression tracking starts, and that
					// tracking runs inside its own try.
					if(messageHandler != null){
						messageHandler.sendEmptyMessage(0);
					}
					try{
						reportEvent(AdViewBase.EVENT_BANNER_IMPRESSION);			
						if(ImageBanner.this.bannerConfig.getImpressionUrls() != null && ImageBanner.this.bannerConfig.getImpressionUrls().length >0){
							String[] urlArray = ImageBanner.this.bannerConfig.getImpressionUrls();
							UrlFetchTask task = new UrlFetchTask(AdEnvironment.getContext(), urlArray);
							Thread thread = new Thread(task, decodeString(encodedStrings[78], -encodedStrings[353], encodedStrings[5]));
							thread.start();
							// The impression URLs are cleared once their fetch thread has started,
							// so later onPageFinished calls in this view do not request them
							// again.
							ImageBanner.this.bannerConfig.setImpressionUrls(null);																					
						}
					}catch(Exception e){
						Logger.logWarningWithException(decodeString(encodedStrings[232], 741, encodedStrings[410]), e);
					}
					Logger.logDebug();
					// The listener is told the ad loaded even if impression reporting threw,
					// because that try catches only around the tracking.
					ImageBanner.this.adEventListener.onAdLoadedListener();
				}
            	
            });

                        
		// On Honeycomb and later, this looks up a public method that takes (int, Paint) by a
		// decoded name and calls it with View.LAYER_TYPE_SOFTWARE and a null Paint. If the method
		// is missing, nothing happens; other reflection failures only print a stack trace.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		try {
			getClass().
			  getMethod(decodeString(encodedStrings[5], encodedStrings[5] | 0x2ba, encodedStrings[36]), int.class, Paint.class).
		      invoke(this, View.LAYER_TYPE_SOFTWARE, null);
			} catch (NoSuchMethodException nsme) {
			} catch (IllegalArgumentException e) {
			e.printStackTrace();
			} catch (IllegalAccessException e) {
			e.printStackTrace();
			} catch (InvocationTargetException e) {
			e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			}
		}

		// The view's size comes from adView's ad width and height. The width and height parameters
		// are used only inside the template markup further down.
		this.setLayoutParams(new FrameLayout.LayoutParams(this.adView.getAdWidth(), this.adView.getAdHeight()));
		// A layout type above zero wraps or loads the banner URL: 1 and 3 build the same markup, 2
		// places the URL between different fragments, 4 loads the URL directly, and any other
		// positive value uses a short prefix and the URL alone. Zero or a negative value falls
		// through to the template branch.
		int layout = this.bannerConfig.getLayoutType();
		if(layout > 0) {
			final StringBuilder builder = new StringBuilder();
		    switch(layout){
		    	case 1:
		    		builder.append(decodeString(encodedStrings[73], 996, encodedStrings[78]))
		    		.append(decodeString(encodedStrings[73], 604, encodedStrings[246]))
		    		.append(decodeString(encodedStrings[73], seed & 0x3d6, encodedStrings[17]))
		    		.append(decodeString(encodedStrings[73], 386, encodedStrings[113]))
		    		.append(decodeString(encodedStrings[73], encodedStrings[73] | 0x3c7, encodedStrings[25]))
		    		.append(this.bannerConfig.getUrl())
		    		.append(decodeString(encodedStrings[73], 539, encodedStrings[25]));
		    		// A null base URL makes the WebView use "about:blank" as the base. The MIME
		    		// type and encoding arguments are the same decoded values used by every HTML
		    		// path.
		    		this.loadDataWithBaseURL(null, builder.toString(), 
    				decodeString(encodedStrings[20], encodedStrings[20] | 0x1c2, encodedStrings[177]),
    				decodeString(encodedStrings[711], 458, encodedStrings[84]), null);
		    		break;
		    	case 2:
		    		builder.append(decodeString(encodedStrings[73], 996, encodedStrings[78]))
		    		.append(decodeString(encodedStrings[73], 604, encodedStrings[246]))
		    		.append(decodeString(encodedStrings[73], seed & 0x3d6, encodedStrings[17]))
		    		.append(decodeString(encodedStrings[73], 386, encodedStrings[113]) + this.bannerConfig.getUrl()
		    				+ decodeString(106, 1008, encodedStrings[25]))
		    		.append(decodeString(encodedStrings[73], 539, encodedStrings[25]));
		    		this.loadDataWithBaseURL(null, builder.toString(), 
    				decodeString(encodedStrings[20], encodedStrings[20] | 0x1c2, encodedStrings[177]),
    				decodeString(encodedStrings[711], 458, encodedStrings[84]), null);
		    		break;
		    	case 3:
		    		builder.append(decodeString(encodedStrings[73], 996, encodedStrings[78]))
		    		.append(decodeString(encodedStrings[73], 604, encodedStrings[246]))
		    		.append(decodeString(encodedStrings[73], seed & 0x3d6, encodedStrings[17]))
		    		.append(decodeString(encodedStrings[73], 386, encodedStrings[113]))
		    		.append(decodeString(encodedStrings[73], encodedStrings[73] | 0x3c7, encodedStrings[25]))
		    		.append(this.bannerConfig.getUrl())
		    		.append(decodeString(encodedStrings[73], 539, encodedStrings[25]));
		    		this.loadDataWithBaseURL(null, builder.toString(), 
    				decodeString(encodedStrings[20], encodedStrings[20] | 0x1c2, encodedStrings[177]),
    				decodeString(encodedStrings[711], 458, encodedStrings[84]), null);
		    		break;	
		    	case 4:
		    		// Layout 4 needs a non-empty URL. Null or "" throws here, and the outer catch
		    		// turns that into a logged warning plus a banner error report.
		    		if(this.bannerConfig.getUrl() == null || 
			    			this.bannerConfig.getUrl().isEmpty()){
			    		throw new NullPointerException(decodeString(encodedStrings[711], 816, encodedStrings[138]));
			    	}
		    		loadUrl(this.bannerConfig.getUrl());break;		    		
		    	default:
		    		builder.append(decodeString(encodedStrings[73], 386, encodedStrings[113]))
		    		.append(this.bannerConfig.getUrl());
		    		this.loadDataWithBaseURL(null, builder.toString(), 
		    				decodeString(encodedStrings[20], encodedStrings[20] | 0x1c2, encodedStrings[177]),
		    				decodeString(encodedStrings[711], 458, encodedStrings[84]), null);
		    		break;					    	
		    }					    	
		  }else{
			  // getTemplate() must not be null, or equals throws and the outer catch reports an
			  // error. The matching template fills in background color, size, image URL, text
			  // color, headline and text. Every other template uses only the image URL and the
			  // size.
			  final String type = this.bannerConfig.getTemplate();
			  if(type.equals(decodeString(encodedStrings[20], encodedStrings[20] | 0x1ce, encodedStrings[16]))){
				    final String page = decodeString(encodedStrings[73], 223, encodedStrings[859])
					+ this.bannerConfig.getBackgroundColor()
					+ decodeString(encodedStrings[38], encodedStrings[38] | 0x186, encodedStrings[16])
					+ decodeString(encodedStrings[73], 967, encodedStrings[410]) + this.bannerConfig.getBackgroundColor()
					+ decodeString(encodedStrings[38], 531, encodedStrings[177]) + width
					+ decodeString(encodedStrings[38], 896, encodedStrings[22]) + height
					+ decodeString(encodedStrings[38], 710, encodedStrings[25])
					+ decodeString(encodedStrings[73], encodedStrings[73] | 0x302, encodedStrings[17]) + this.bannerConfig.getImageUrl()
					+ decodeString(encodedStrings[218], 486, encodedStrings[150])
					+ decodeString(encodedStrings[73], seed | 0x102, encodedStrings[74]) + this.bannerConfig.getTextColor()
					+ decodeString(encodedStrings[218], 963, encodedStrings[84]) + this.bannerConfig.getHeadline()
					+ decodeString(encodedStrings[73], 118, encodedStrings[10])
					+ decodeString(encodedStrings[73], -encodedStrings[18], encodedStrings[711]) + this.bannerConfig.getTextColor()
					+ decodeString(encodedStrings[218], 552, encodedStrings[20]) + this.bannerConfig.getText()
					+ decodeString(encodedStrings[73], 770, encodedStrings[74])
					+ decodeString(encodedStrings[73], 1036, encodedStrings[25])
					+ decodeString(encodedStrings[73], 539, encodedStrings[25]);
		    		this.loadDataWithBaseURL(null, page, 
		    				decodeString(encodedStrings[20], encodedStrings[20] | 0x1c2, encodedStrings[177]),
		    				decodeString(encodedStrings[711], 458, encodedStrings[84]), null);
			  }else{
				String page = decodeString(encodedStrings[73], encodedStrings[73] | 0x106, encodedStrings[185])
						+ decodeString(encodedStrings[73], encodedStrings[73] | 0x382, encodedStrings[22])
						+ this.bannerConfig.getImageUrl()
						+ decodeString(-encodedStrings[109], 945, encodedStrings[22]) + height
						+ decodeString(-encodedStrings[109], 492, encodedStrings[177]) + width
						+ decodeString(-encodedStrings[109], 673, encodedStrings[5])
						+ decodeString(encodedStrings[73], 539, encodedStrings[25]);
				this.loadDataWithBaseURL(null, page, 
						decodeString(encodedStrings[20], encodedStrings[20] | 0x1c2, encodedStrings[177]),
						decodeString(encodedStrings[711], 458, encodedStrings[84]), null);

			}	
		  }				
		}catch(Exception e){
			Logger.logWarningWithException(decodeString(encodedStrings[232], encodedStrings[70], encodedStrings[70] & 0x23), e);
			this.reportEvent(AdViewBase.EVENT_BANNER_ERROR);
		}
	}
		

	@Override
	public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
			String encoding, String historyUrl) {
		// Only delegates to WebView; every HTML load in the constructor goes through this method.
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}
	

	/**
	 * Called on click. Opens the given URL of the ad content. 
	 * @param url URL to be opened.
	 */
	private synchronized void openUrl(String url) {
		// clickPending is cleared first, so the pending click ends even when the URL is empty and
		// the method returns early. The method shares the instance monitor with reportEvent, so
		// the two never run at the same time on one banner.
		this.clickPending = false;
		try {
			if(url == null || url.equals("")){
				Logger.logError(decodeString(-encodedStrings[46], 202, encodedStrings[140]));
				return;
			}
			Logger.logInfo(decodeString(-encodedStrings[46], 786, encodedStrings[25]));
			if(this.openExternally){
				decodeString(encodedStrings[226], 500, encodedStrings[15]);
				Logger.logDebug();
				IntentLauncher.openUrl(getContext(), url);
			}else{
				// With the internal-browser flag, the raw URL is opened and handleClick(true)
				// sends the click beacon through reportEvent.
				if(this.bannerConfig.isInternalBrowser()) {
					StringBuilder builder = new StringBuilder();
					builder.append(decodeString(-encodedStrings[46], -encodedStrings[46] | 0x25c, encodedStrings[25])).append(url);
					Logger.logDebug();
					IntentLauncher.openUrl(getContext(), url);
					this.handleClick(true);
				}else{								
					String encUrl = URLEncoder.encode(url, decodeString(encodedStrings[711], 458, encodedStrings[84]));
					String adUrl = this.bannerConfig.getEventUrl(AdViewBase.EVENT_BANNER_CLICK);
					String trackedUrl = adUrl + decodeString(encodedStrings[156], 626, encodedStrings[78]) + encUrl;
					if(adUrl != null && !adUrl.equals("")){
						url = trackedUrl;
					}
					StringBuilder builder = new StringBuilder();
					builder.append(decodeString(-encodedStrings[46], -encodedStrings[46] | 0x25c, encodedStrings[25])).append(url);
					Logger.logDebug();
					IntentLauncher.openUrl(getContext(), url);					
					// The click event is marked sent here, and handleClick(false) then skips a
					// second click beacon for the same tap.
					this.bannerConfig.markEventSent(AdViewBase.EVENT_BANNER_CLICK);
					this.handleClick(false);
				}
			}
		} catch (Exception e) {
			// Failures here, including an unsupported charset name from URLEncoder, are logged and
			// reported as banner errors.
			Logger.logWarningWithException(decodeString(-encodedStrings[173], 583, encodedStrings[140]), e);
			this.reportEvent(AdViewBase.EVENT_BANNER_ERROR);
		}
		return;
	}
	
	/*
	 * A press on the banner either marks a pending click for HTML layouts
	 * or runs the click action configured for the banner.
	 */
	@Override
	public final boolean dispatchTouchEvent(final MotionEvent event) {
		// Only ACTION_DOWN is intercepted; all other actions go straight to the WebView.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {			 
			// HTML layouts pass the touch on to the web content, so the load it triggers is caught
			// by the client callbacks above.
			if(this.bannerConfig.getLayoutType() > 0){
				clickPending = true;
				return super.dispatchTouchEvent(event);
			}
			try {						
				// The action is matched case-insensitively against three decoded names. A null
				// action throws, and the catch below logs it and reports a banner error.
				String clickType = this.bannerConfig.getAction();
				if (clickType.equalsIgnoreCase(decodeString(encodedStrings[841], seed | 0x350, encodedStrings[5]))) {
					Logger.logInfo(decodeString(encodedStrings[841], 723, encodedStrings[93]));					
					// openUrl does its own click tracking, so this branch returns before the
					// shared handleClick(true) below.
					this.openUrl(bannerConfig.getOpenUrl());					
					return true;
				}
				else if (clickType.equalsIgnoreCase(decodeString(encodedStrings[841], 428, encodedStrings[16]))) {
					Logger.logInfo(decodeString(encodedStrings[841], encodedStrings[48] - 1, encodedStrings[19]));
					IntentLauncher.openScheme(getContext(),bannerConfig.getExternalUrl());				
				}
				else if (clickType.equalsIgnoreCase(decodeString(encodedStrings[841], 528, encodedStrings[16]))) {
					Logger.logInfo(decodeString(encodedStrings[841], 799, encodedStrings[19]));
					IntentLauncher.sendMail(getContext(), this.bannerConfig.getMailTo(), this.bannerConfig.getExternalUrl());
				}else{
					Logger.logWarning(decodeString(-encodedStrings[228], 554, encodedStrings[410]) + clickType);
					// An unknown action is logged and the touch is passed to the WebView, with no
					// click recorded.
					return super.dispatchTouchEvent(event);
				}										
				//send click notification.
				this.handleClick(true);				
			} catch (Exception e) {
				Logger.logWarningWithException(decodeString(encodedStrings[232], 911, encodedStrings[0]), e);
				this.reportEvent(AdViewBase.EVENT_BANNER_ERROR);
			}						
			// A handled or failed press consumes the down event, so the WebView never receives it.
			return true;				
		}
		return super.dispatchTouchEvent(event);
	}


	@Override
	protected final void onAnimationEnd() {
		super.onAnimationEnd();
		if(this.animationListener != null){
			// The callback runs only after WebView's own animation-end handling.
			this.animationListener.call();
		}
	}
		
	/**
	 * notify decides whether the click beacon goes through reportEvent. Click URLs are fetched
	 * once on a new thread and then cleared. The listener is told about the click, and adView's
	 * canFetchAd is set to true and lastAdFetchedTime to 0.
	 */
	private void handleClick(boolean notify){
		try{
			if(notify){
				this.reportEvent(AdViewBase.EVENT_BANNER_CLICK);
			}
			if(this.bannerConfig.getClickUrls() != null && this.bannerConfig.getClickUrls().length >0){
				String[] urlArray = this.bannerConfig.getClickUrls();
				UrlFetchTask task = new UrlFetchTask(AdEnvironment.getContext(), urlArray);
				Thread thread  = new Thread(task, decodeString(encodedStrings[93], 553, encodedStrings[20]));
				thread.start();
				this.bannerConfig.setClickUrls(null);
			}

			this.adEventListener.onAdClickedListener();
			this.adView.canFetchAd = true;
			this.adView.lastAdFetchedTime = 0;
		}catch(Exception e){
			Logger.logWarningWithException(decodeString(encodedStrings[232], 675, encodedStrings[122]), e);							
		}
	}
				
	/**
	 * Sends the beacon of the given banner event on a background thread.
	 */
	private synchronized void reportEvent(final int event) {
		// With openExternally set, no event is ever sent, errors included.
		if(openExternally){
			decodeString(encodedStrings[226], encodedStrings[121], encodedStrings[711]);
			Logger.logDebug();
			return;
		}
		try{
			// AdInitializer.initialize runs on every report, before the error filter and the URL
			// lookup.
			AdInitializer.initialize(this.getContext());						
			// Error events are dropped when the config does not report errors; other events go on.
			if(!this.bannerConfig.reportsErrors() && event == AdViewBase.EVENT_BANNER_ERROR){
				decodeString(encodedStrings[232], 651, encodedStrings[246]);
				Logger.logDebug();
				return;
			}			
			Logger.logInfo(decodeString(encodedStrings[0], 465, encodedStrings[140]));
			final String content = this.bannerConfig.getEventUrl(event);
			StringBuilder builder = new StringBuilder().append(decodeString(encodedStrings[232], 905, encodedStrings[150])).append(event);
			builder.append(decodeString(encodedStrings[31], encodedStrings[31] | 0x134, encodedStrings[150])).append(content);
			Logger.logDebug();
			// An event with no URL configured is logged and skipped, so it is never marked sent.
			if(content == null || content.equals("")){
				Logger.logInfo(decodeString(encodedStrings[232], 515, encodedStrings[25]));																				
				return;
			}
			// execute starts a UrlFetchTask thread with this object as its callback. The event is
			// marked sent only in onResult, after the fetch has produced a result.
			AsyncTask2 task = new AsyncTask2() {

			@Override
			public void onResult(Object result) {
				Logger.logInfo("Banner Data: " + result);
				bannerConfig.markEventSent(event);				
			}

			@Override
			public void execute() {
				UrlFetchTask task = new UrlFetchTask(AdEnvironment.getContext(), content, this);
				Thread thread = new Thread(task, "ib");
				thread.start();
			}
			
		};
		task.execute();
		}catch(Exception e){
			// The catch only logs, so a failure here never calls reportEvent again.
			Logger.logError(decodeString(encodedStrings[232], 300, encodedStrings[93]) + e.getMessage());				
		}

	}

	@Override
	protected final void onAttachedToWindow()
	{   attached = true;
		super.onAttachedToWindow();
	}

	@Override
	protected final void onDetachedFromWindow()
	{   attached = false;
		super.onDetachedFromWindow();
	}

	final boolean isAttached()
	{
		// isAttachedToWindow exists from KitKat (API 19). Older releases rely on the flag kept by
		// the attach and detach overrides.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return isAttachedToWindow();
		}
		return attached;
	}

	/**
	 * Read only by decodeString, which takes a run of consecutive entries starting at an index
	 * given by its key arguments.
	 */
	private static final byte[] encodedStrings = {
			33,-75,101,59,-44,1,4,-2,83,-78,13,1,-17,4,1,14,2,69,-86,16,0,-2,8,70,-75,12,-13,12,-4,-4,8,72,-65,2,-12,1,10,-12,57,27,-30,-12,1,10,-12,83,-34,1,36,-32,-34,-14,70,1,1,1,1,-3,-2,-34,69,-72,-4,79,-83,16,-13,0,85,-76,-1,12,0,56,15,-50,-17,-8,11,-4,-4,8,72,-72,3,-6,0,-2,14,2,55,14,-68,17,39,3,-55,3,53,3,-55,17,39,3,-41,-8,2,-5,85,-82,11,-16,22,41,12,19,-66,-11,4,-2,-2,54,23,14,-50,37,3,-37,-15,53,3,14,-54,-8,2,-5,55,-48,9,-14,20,66,-77,14,-11,9,41,23,-78,14,5,-17,8,2,-2,-1,78,8,-66,-11,2,-5,16,-8,-5,56,23,-79,15,6,-15,13,44,-38,0,-16,14,7,-1,57,-73,15,6,-15,13,61,13,-72,-4,6,-10,12,9,-10,64,-69,17,3,-10,8,41,13,4,-1,10,-22,53,-18,2,-4,-8,14,3,-16,85,-84,4,7,77,-72,-9,84,-77,-6,10,1,51,27,-43,-11,8,2,47,3,-43,4,5,-2,39,3,-54,0,-4,14,8,40,21,11,-90,15,13,-16,12,-1,-4,53,11,-10,-65,66,14,-67,0,-4,14,8,40,3,14,-56,4,5,-2,39,3,-37,-12,12,-20,90,-82,0,-4,14,8,41,23,-58,2,-1,-7,5,-10,4,-5,8,11,56,-53,-11,4,-2,-2,57,27,-44,1,4,-2,83,-72,-3,-2,-1,14,-13,1,11,-5,-3,6,53,27,-43,-11,8,2,47,3,-43,4,5,-2,39,3,-54,0,-4,14,8,40,21,11,-90,15,13,-16,12,-1,-4,53,11,-10,-52,16,-2,1,-4,-4,8,46,11,-10,-65,66,14,-67,0,-4,14,8,40,3,14,-56,4,5,-2,39,3,-37,-12,12,-20,60,13,-52,4,7,19,27,-54,0,-4,14,8,40,21,-80,15,13,-16,12,-1,-4,53,11,-63,-7,62,28,-79,16,-2,1,-4,-4,8,46,11,-63,-7,62,-65,66,14,-67,0,-4,14,8,40,53,2,-1,1,-55,17,39,3,-41,-8,2,-5,85,-66,-11,4,-2,-2,54,23,21,-22,53,16,-18,5,70,-56,-11,8,2,2,15,26,-10,16,-18,5,-17,-8,11,-4,-4,8,72,-65,2,-12,1,10,-12,83,-68,-16,18,-8,-5,59,27,-22,3,14,-68,17,39,3,-86,15,6,-15,13,44,28,-34,69,-72,-4,79,-83,16,-13,0,85,-76,-1,12,0,56,-48,18,-8,-5,85,-84,4,7,77,-77,-6,10,1,2,-1,-9,28,-86,15,6,-15,13,47,27,14,-50,-12,12,-20,60,3,14,-56,-11,8,2,47,-22,-8,-36,-7,22,-10,4,6,69,-64,-2,69,-83,-4,10,12,70,-69,-8,-2,83,-65,2,-12,1,10,-12,83,-64,-2,55,-32,-4,85,-64,0,-9,8,70,-83,6,80,-81,14,2,-4,-8,14,3,-16,59,27,-48,9,-14,20,66,-66,-4,8,-16,0,15,-14,56,23,-45,2,15,26,-10,18,-22,53,-58,-7,-8,3,-4,3,12,10,-21,4,7,48,-18,2,-4,-8,14,3,-16,85,-84,4,7,51,27,-44,1,4,-2,83,-81,14,-10,2,-2,-1,12,-4,8,72,-72,-9,84,-78,10,1,57,-12,-14,-44,1,4,-2,83,-86,16,0,-2,8,70,-82,15,-8,11,-4,-4,8,72,-66,-8,4,7,-7,15,-14,41,-20,-23,21,-12,31,-36,10,12,21,-22,3,-55,20,0,-9,8,40,3,-55,3,53,-30,-12,1,10,-12,83,-84,4,7,77,-32,-34,-14,70,1,1,1,1,-44,1,4,-2,83,-86,16,0,-2,8,70,-82,15,-8,11,-4,-4,8,72,-65,2,-12,1,10,-12,83,-72,-3,-2,14,-54,-8,2,-5,55,3,14,-68,17,39,3,14,-68,3,53,-18,2,-4,-8,14,3,-16,12,-4,8,42,1,31,-30,-12,1,10,-12,83,-34,-9,46,-32,-34,-14,70,1,1,1,1,-28,7,77,-72,-9,84,-77,-6,10,1,-55,17,69,-81,4,-7,5,4,16,-12,50,23,-10,12,8,-64,-10,4,3,-6,50,23,-59,-1,-8,-5,16,-12,76,-22,3,-44,-3,7,72,-64,-10,-7,56,23,-65,7,-11,2,72,8,-82,0,-4,14,8,41,23,-72,16,-2,1,-4,-4,8,46,27,-17,12,8,-82,2,16,39,23,28,-71,4,-3,3,0,-11,59,27,-48,18,-8,-5,59,27,-44,1,4,-2,83,-78,13,1,-17,4,1,14,2,69,-86,16,0,-2,8,70,-71,8,-12,11,-7,4,-4,8,72,-66,-8,4,7,-7,3,-71,4,-3,3,0,-11,56,28,-44,-3,7,72,-82,2,16,39,28,-22,3,-37,37,-39,-4,-12,87,-82,0,-4,14,8,41,23,-58,2,-1,-7,5,-10,4,-5,8,11,56,-53,-11,4,-2,-2,57,27,-43,-11,8,2,47,3,-43,4,5,-2,39,53,-49,14,-56,4,5,-2,39,3,-37,-12,12,-20,60,2,-19,14,-56,4,5,-2,39,3,-37,-12,12,-20,60,53,14,-68,20,0,-9,8,40,3,14,-52,-4,-12,57
	};
	/**
	 * This field is not final, and some calls fold it into their key arguments with & or |. Those
	 * results depend on its current value, and no code in this class assigns it after
	 * initialization.
	 */
	private static int seed = 173;

	/**
	 * Decodes a string from the encoded byte table.
	 */
	private static String decodeString(int valueKey, int indexKey, int lengthKey) {
			// The output has lengthKey + 2 bytes. The first byte is 116 - valueKey, and each later
			// byte is the previous one minus the next table entry plus 1, with reading starting at
			// indexKey + 5. For example, lengthKey 3 gives 5 bytes built from table entries
			// indexKey + 5 through indexKey + 8. Keys that reach past the table throw
			// ArrayIndexOutOfBoundsException, and a length below zero throws
			// NegativeArraySizeException.
			int value = 116 - valueKey;
			int length = lengthKey + 2;
			int index = indexKey + 4;
			byte[] data = encodedStrings;
			byte[] out = new byte[length];
			int initial = -1;
			final int bound = length - 1;
			if (data == null) {
				value = index + -bound + 1;
				initial = -1;
			}
			while (true) {
				++initial;
				++index;
				out[initial] = (byte) value;
				if (initial == bound) {
					// The String(byte[], int) constructor turns each byte into a char with high
					// byte 0. intern() returns the shared instance for equal strings.
					return new String(out, 0).intern();
				}
				value = value + -data[index] + 1;
			}
	}
}
