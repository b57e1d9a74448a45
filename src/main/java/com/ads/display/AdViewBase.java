/*
 * Base for ad views built on FrameLayout. It holds the placement type, banner type and banner
 * animation, and leaves loading, parsing, sizing, refresh timing and stopping to subclasses
 * through abstract methods. Every value the setters accept is a string that decode builds at run
 * time from the byte table at the end of the class, and the setters compare against those strings,
 * not against the public constants. Each setter that gets null or an unknown value logs an error
 * and stores a fixed fallback. createAnimation reads the stored animation value to build a
 * matching enter or leave animation.
 */
package com.ads.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import org.json.JSONObject;

abstract class AdViewBase extends FrameLayout {

	/**
	 * The setters and constructors compare against and store strings built by decode, never these
	 * fields.
	 */
	public static final String BANNER_TYPE_MEDIUM_RECTANGLE = "medium_rectangle";
	public static final String BANNER_TYPE_IN_APP_AD = "inappad";
	public static final String BANNER_TYPE_RICH_MEDIA = "rich_media";
	protected static final String BANNER_TYPE_TEXT = "text";
	protected static final String BANNER_TYPE_IMAGE = "image";

	public static final String ANIMATION_TYPE_FADE = "fade";
	public static final String ANIMATION_TYPE_LEFT_TO_RIGHT = "left_to_right";
	public static final String ANIMATION_TYPE_TOP_DOWN = "top_down";

	public static final String PLACEMENT_TYPE_INTERSTITIAL = "interstitial";
	public static final String PLACEMENT_TYPE_INLINE = "inline";

	static final int REFRESH_AD = 30;

	protected static final int EVENT_BANNER_CLICK = 13;
	protected static final int EVENT_BANNER_IMPRESSION = 14;
	protected static final int EVENT_BANNER_ERROR = 89;
	
	static final String AD_TYPE_BAU = "BAU";
	static final String AD_TYPE_BACC = "BACC";
	static final String AD_TYPE_BACM = "BACM";

	static final int BANNER_WIDTH_MOBILE = 320;
	static final int BANNER_HEIGHT_MOBILE = 50;
	static final int BANNER_WIDTH_TABLET = 728;
	static final int BANNER_HEIGHT_TABLET = 90;

	static final int BANNER_MEDIUM_RECTANGLE_HEIGHT = 250;
	static final int BANNER_MEDIUM_RECTANGLE_WIDTH = 300;

	/**
	 * Starts as the first of the two values setPlacementType accepts, and that setter only ever
	 * stores one of those two.
	 */
	protected String placementType;

	/**
	 * Read from AdConfig once, at construction, and this class never assigns it again.
	 */
	protected AdListener adListener;

	protected String bannerType;
	/**
	 * Null until setBannerAnimation first runs; that setter only stores one of the three values
	 * createAnimation recognises.
	 */
	protected String bannerAnimation;

	/**
	 * Set false by every constructor and changed in this class only through showMRinInApp; nothing
	 * here reads it.
	 */
	protected boolean canShowMR;

	static final int BACKGROUND_COLOR_DEFAULT = Color.TRANSPARENT;
	static final int TEXT_COLOR_DEFAULT = Color.WHITE;

	/**
	 * A primitive copy taken at construction, so later changes to AdConfig's test mode do not
	 * reach this view.
	 */
	protected boolean isTestMode;

	/**
	 * The three constructors set the same defaults and leave bannerAnimation null, so
	 * createAnimation returns null until setBannerAnimation is called.
	 */
	public AdViewBase(Activity context) {
		super(context);
		this.placementType = decode(encodedBytes[39], 62, encodedBytes[30]);
		this.adListener = AdConfig.getAdListener();
		this.bannerType = decode(encodedBytes[39], 117, encodedBytes[9]);
		this.canShowMR = false;
		isTestMode = AdConfig.isTestMode();
	}

	protected AdViewBase(Context context) {
		super(context);
		this.placementType = decode(encodedBytes[39], 62, encodedBytes[30]);
		this.adListener = AdConfig.getAdListener();
		this.bannerType = decode(encodedBytes[39], 117, encodedBytes[9]);
		this.canShowMR = false;
		isTestMode = AdConfig.isTestMode();
	}

	public AdViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.placementType = decode(encodedBytes[39], 62, encodedBytes[30]);
		this.adListener = AdConfig.getAdListener();
		this.bannerType = decode(encodedBytes[39], 117, encodedBytes[9]);
		this.canShowMR = false;
		isTestMode = AdConfig.isTestMode();
	}

	protected abstract void loadRichMediaAd();

	protected abstract void loadBannerAd();

	/**
	 * Matching is exact and case-sensitive, and the three checks pass the same decode arguments as
	 * createAnimation does, so any value stored here yields a non-null animation there.
	 */
	public void setBannerAnimation(String bannerAnimation) {
		if (bannerAnimation != null) {
			if(bannerAnimation.equals(decode(encodedBytes[77], encodedBytes[103], encodedBytes[4]))) {
				this.bannerAnimation = bannerAnimation;
				return;
			}
			if(bannerAnimation.equals(decode(encodedBytes[15], encodedBytes[15] | 0x61, -encodedBytes[25]))) {
				this.bannerAnimation = bannerAnimation;
				return;
			}
			if(bannerAnimation.equals(decode(encodedBytes[0], encodedBytes[0] | 0x37, encodedBytes[31]))) {
				this.bannerAnimation = bannerAnimation;
				return;
			}
		}
		//no match. use default
		Logger.logError(decode(encodedBytes[47], encodedBytes[28], encodedBytes[28]) + bannerAnimation);
		// String concatenation writes a null input into the log as the text null; the fallback is
		// the first value checked above.
		this.bannerAnimation = decode(encodedBytes[77], encodedBytes[103], encodedBytes[4]);
	}

	/**
	 * Accepts exactly two values; the first is also the constructors' default and the fallback
	 * below.
	 */
	public void setPlacementType(String placementType) {
		if (placementType != null) {
			if(placementType.equals(decode(encodedBytes[39], 62, encodedBytes[30]))) {
				this.placementType = placementType;
				return;
			}
			if(placementType.equals(decode(encodedBytes[39], encodedBytes[39] << 2, encodedBytes[10]))) {
				this.placementType = placementType;
				return;
			}
		}
		// A null input appears in this log line as the text null.
		Logger.logError(decode(encodedBytes[47], encodedBytes[47] | 0x50, 36) + placementType);
		this.placementType = decode(encodedBytes[39], 62, encodedBytes[30]);
	}

	protected abstract void parseAd(JSONObject json, String adType);

	protected abstract void getAd();

	protected abstract void resizeBanner(String state, int width, int height);

	/**
	 * Three values are accepted, the first being the constructors' default and the fallback; a
	 * match is logged at info level, anything else, null included, at error level before the
	 * reset.
	 */
	public void setBannerType(String bannerType) {
		if (bannerType != null
				&& (bannerType.equals(decode(encodedBytes[39], 117, encodedBytes[9]))
				|| bannerType.equals(decode(encodedBytes[84], -encodedBytes[1], encodedBytes[79]))
				|| bannerType.equals(decode(encodedBytes[22], encodedBytes[31], encodedBytes[84])))) {

			Logger.logInfo(decode(33, encodedBytes[144] + 1, -encodedBytes[90]) + bannerType);
			this.bannerType = bannerType;
		} else {
			Logger.logError(decode(encodedBytes[47], 163, -encodedBytes[90]) + bannerType);
			this.bannerType = decode(encodedBytes[39], 117, encodedBytes[9]);
		}
	}

	public void showMRinInApp(boolean flag) {
		this.canShowMR = flag;
	}

	public abstract void loadAd();

	public abstract void stopAd();

	/**
	 * Declared to throw any Exception, so callers must catch or pass it on.
	 */
	abstract protected void init() throws Exception;

	protected abstract void updateTimer();

	protected abstract int getAdHeight();

	protected abstract int getAdWidth();

	/**
	 * Returns null while bannerAnimation is unset or matches none of the three accepted values, so
	 * callers must check before starting it. With leaving true the view leaves: alpha goes 1 to 0
	 * over 700 ms, or it slides right one parent width or down one parent height over 900 ms. With
	 * false it enters: alpha goes 0 to 1 over 1200 ms, or it slides in from one width to the left
	 * or one height above.
	 */
	protected Animation createAnimation(boolean leaving) {
		Animation animation = null;
		if (leaving) {
			if (bannerAnimation != null && bannerAnimation.equals(
					decode(encodedBytes[77], encodedBytes[103], encodedBytes[4]))) {
				// The fades use the default interpolator; only the slides accelerate.
				animation = new AlphaAnimation(1.0f, 0);
				animation.setDuration(700);
			}
			else if (bannerAnimation != null &&
					bannerAnimation.equals(decode(encodedBytes[15], encodedBytes[15] | 0x61, -encodedBytes[25]))) {
				// The argument pairs give fromX, toX, fromY and toY as fractions of the parent's
				// size; X going from 0 to 1 ends the view one parent width to the right.
				animation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 1,
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 0);
				animation.setDuration(900);
				// Starts the slide slowly and speeds it up towards the end.
				animation.setInterpolator(new AccelerateInterpolator());
			}
			else if (bannerAnimation != null &&
					bannerAnimation.equals(decode(encodedBytes[0], encodedBytes[0] | 0x37, encodedBytes[31]))) {
				animation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 1);
				animation.setDuration(900);
				animation.setInterpolator(new AccelerateInterpolator());
			}
		}
		else {
			if (bannerAnimation != null && bannerAnimation.equals(
					decode(encodedBytes[77], encodedBytes[103], encodedBytes[4]))) {
				animation = new AlphaAnimation(0, 1.0f);
				animation.setDuration(1200);
			}
			else if (bannerAnimation != null
					&& bannerAnimation.equals(decode(encodedBytes[15], encodedBytes[15] | 0x61, -encodedBytes[25]))) {
				// Entering slides start at -1 and end at 0, so the view finishes at its laid-out
				// position.
				animation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, -1,
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 0);
				animation.setDuration(900);
				animation.setInterpolator(new AccelerateInterpolator());
			}
			else if (bannerAnimation != null
					&& bannerAnimation.equals(decode(encodedBytes[0], encodedBytes[0] | 0x37, encodedBytes[31]))) {
				animation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, 0,
						Animation.RELATIVE_TO_PARENT, -1,
						Animation.RELATIVE_TO_PARENT, 0);
				animation.setDuration(900);
				animation.setInterpolator(new AccelerateInterpolator());
			}
		}
		// The animation is only built here; attaching and starting it is up to the caller.
		return animation;
	}

	/**
	 * A single no-argument hook; nothing in this class implements or calls it.
	 */
	interface Callback {
		void call();
	}

	/**
	 * decode reads runs of these entries as successive character differences, so changing or
	 * reordering one entry alters every string whose run covers it, including the values the
	 * setters accept.
	 */
	private final static byte encodedBytes[] = {
		0, -67, -98, -99, 1, -2, 0, 15, -19, 4, 9, 6, -5, 9, -14, 8, 1, -5, 8, -4, 12, -6,
		2, 1, -2, -10, -37, -8, 21, -11, 3, 5, 68, -65, -13, 5, -4, 12, -19, 11, -6, 1, 78, -84, -5, 9, 11, 43, 26,
		-5, -6, 15, -13, -1, -1, 11, -11, 11, 8, -11, 5, -1, 17, -5, -11, -8, 9, -5, 2, 3, -5, 9, 8, 1, -5, -12, 8,
		14, -19, 13, 2, -17, 19, -13, 7, -5, 7, 5, -3, -1, -18, -15, 0, 11, -5, 7, 71, -66, 1, -13, 0, 9, -13, 82,
		-84, -5, 9, 11, 43, 26, 7, -1, -14, 21, -21, 5, 16, -19, 9, 2, -1, -12, -5, 13, -15, 0, 15, -3, -37, -8, 21,
		-11, 3, 5, 68, -80, 4, 11, -2, -2, -8, 8, -9, -6, 84, -84, -5, 9, 11, 69, -70, -9, -3, 82, -82, 9, 6, -5,
		72, -77, 8, 1, -5, 8, 39, 26, 1, -20, -37, -8, 21, -11, 3, 5, 68, -66, 1, -13, 0, 9, -13, 82, -84, -5, 9,
		11, 43, 26
		};

	private static int seed = 186;

	// Builds a string from the encoded table: each character is the previous one minus the next table entry.
	private static String decode(int base, int offset, int extra) {
		// The first character code is 116 minus base, and the result is extra + 3 characters long;
		// for example base 16 and extra 2 give five characters starting at code 100.
		int i0 = 116 - base;
		// i1 is incremented before each read, so a string of length n reads entries offset + 5
		// through offset + n + 3.
		int i1 = offset + 4;
		byte[] in = encodedBytes;
		int length = extra + 3;
		byte[] out = new byte[length];
		int last = length - 1;
		int i;
		if (in == null) {
			i0 = last + -i1;
			i = 0;
		} else {
			i = 0;
		}
		for(;;) {
			// The cast keeps the low 8 bits, so character codes wrap modulo 256.
			out[i] = (byte)i0;
			if(i == last) {
				// With high byte 0 each character is the byte's unsigned value, 0 to 255; intern
				// returns the canonical instance, though every comparison here uses equals.
				return new String(out,0).intern();
			}
			i1++;
			i++;
			// A negative table entry raises the next character code, a positive one lowers it.
			i0 += -in[i1];
		}
	}
}
