/*
 * Gathers device, network, locale and app facts for an ad component and holds its shared settings
 * in static fields that any caller reads and writes through plain getters and setters. Every text
 * constant, such as system service names, setting keys, hash algorithm names, format patterns and
 * JSON keys, is rebuilt at run time by decodeString from the ENCODED delta table. The static
 * initializer runs first and seeds latitude, longitude and signature with one decoded value, which
 * getCountry later treats as "no coordinate". computeSignature hashes the base URL together with
 * getTimestamp, so setBaseUrl should be called first. buildDeviceFlags packs several capability
 * checks into one JSONObject.
 */
package com.ads.display;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdEnvironment 
{
	/**
	 * Delta table read by decodeString: each entry is added, plus 2, to the previous output byte.
	 * Single entries are also read directly as arguments to decodeString, so changing any value
	 * shifts both the decoded text and the arguments drawn from it.
	 */
	private static final byte[] ENCODED = {
		(byte)107, (byte)-16, (byte)38, (byte)12, (byte)-10, (byte)5, (byte)-3,
		(byte)-11, (byte)3, (byte)-4, (byte)-5, (byte)3, (byte)-11, (byte)-17,
		(byte)17, (byte)-7, (byte)-1, (byte)8, (byte)3, (byte)3, (byte)-1, 
		(byte)-21, (byte)9, (byte)-2, (byte)-15, (byte)13, (byte)-1, (byte)-3,
		(byte)-17, (byte)12, (byte)-14, (byte)15, (byte)-9, (byte)-8, (byte)13,
		(byte)-23, (byte)0, (byte)13, (byte)-2, (byte)1, (byte)-17, (byte)5,
		(byte)43, (byte)-2, (byte)-5, (byte)1, (byte)-84, (byte)77, (byte)-14,
		(byte)-2, (byte)16, (byte)-5, (byte)-15, (byte)-3, (byte)-70, 
		(byte)85, (byte)-17, (byte)-1, (byte)1, (byte)-9, (byte)-71, (byte)69,
		(byte)-4, (byte)7, (byte)-11, (byte)11, (byte)-19, (byte)17, (byte)-13,
		(byte)3, (byte)-9, (byte)-73, (byte)81, (byte)-16, (byte)12, (byte)-2,
		(byte)-12, (byte)4, (byte)-3, (byte)-80, (byte)71, (byte)-7, (byte)-56,
		(byte)-16, (byte)-5, (byte)1, (byte)10, (byte)-3, (byte)-2, (byte)-11,
		(byte)-4, (byte)15, (byte)-17, (byte)-3, (byte)-38, (byte)52, (byte)-15,
		(byte)-10, (byte)-35, (byte)53, (byte)-16, (byte)-5, (byte)1, (byte)33,
		(byte)-6, (byte)0, (byte)10, (byte)-3, (byte)-80, (byte)78, (byte)-17,
		(byte)15, (byte)-1, (byte)-16, (byte)-45, (byte)-28, (byte)-12, 
		(byte)1, (byte)-2, (byte)-2, (byte)-2, (byte)-2, (byte)-78, (byte)30,
		(byte)-2, (byte)-34, (byte)53, (byte)-2, (byte)-70, (byte)38, 
		(byte)-2, (byte)-16, (byte)49, (byte)-2, (byte)-53, (byte)55, (byte)-2,
		(byte)-3, (byte)-16, (byte)-27, (byte)9, (byte)-11, (byte)-17, (byte)32,
		(byte)33, (byte)-6, (byte)0, (byte)10, (byte)-3, (byte)-54, (byte)-28,
		(byte)42, (byte)4, (byte)-9, (byte)4, (byte)-4, (byte)5, (byte)-65,
		(byte)-28, (byte)-1, (byte)-7, (byte)1, (byte)-15, (byte)-23, (byte)23,
		(byte)-8, (byte)15, (byte)-1, (byte)-5, (byte)-15, (byte)12, (byte)-16,
		(byte)3, (byte)-12, (byte)9, (byte)6, (byte)0, (byte)4, (byte)-9, 
		(byte)4, (byte)-17, (byte)-3, (byte)11, (byte)-2, (byte)-5, (byte)1,
		(byte)-84, (byte)71, (byte)3, (byte)-80, (byte)81, (byte)-5, (byte)-82,
		(byte)72, (byte)7, (byte)-6, (byte)-3, (byte)9, (byte)1, (byte)-3,
		(byte)68, (byte)11, (byte)-12, (byte)12, (byte)-5, (byte)-8, (byte)-7,
		(byte)-56, (byte)64, (byte)-13, (byte)11, (byte)-7, (byte)-6, (byte)8,
		(byte)-2, (byte)-12, (byte)4, (byte)-3, (byte)-66, (byte)39, (byte)-7,
		(byte)-11, (byte)9, (byte)-17, (byte)24, (byte)-28, (byte)17, (byte)-6,
		(byte)-17, (byte)11, (byte)-6, (byte)-15, (byte)9, (byte)17, (byte)-14,
		(byte)-1, (byte)-7, (byte)1, (byte)-19, (byte)4, (byte)-4, (byte)11,
		(byte)-2, (byte)-2, (byte)-2, (byte)-2, (byte)-2, (byte)33, (byte)-2,
		(byte)-2, (byte)-2, (byte)-2, (byte)-2, (byte)75, (byte)-9, (byte)-5,
		(byte)1, (byte)-1, (byte)6, (byte)-11, (byte)-71, (byte)-4, (byte)9,
		(byte)-9, (byte)7, (byte)-12, (byte)-5, (byte)15, (byte)10, (byte)-3,
		(byte)-2, (byte)-11, (byte)-4, (byte)15, (byte)-13, (byte)11, (byte)-15,
		(byte)9, (byte)3, (byte)-8, (byte)4, (byte)-2, (byte)11, (byte)-12,
		(byte)12, (byte)-5, (byte)-8, (byte)-7, (byte)-56, (byte)57, (byte)3,
		(byte)4, (byte)-17, (byte)7, (byte)4, (byte)-72, (byte)49, (byte)0,
		(byte)15, (byte)-13, (byte)4, (byte)-3, (byte)-66, (byte)21, (byte)-3,
		(byte)3, (byte)9, (byte)-13, (byte)-9, (byte)-22, (byte)2
	};
	/**
	 * Private and only read in this class; it feeds decodeString arguments through bit operations
	 * (for example 50 | 0xd gives 63), so changing it changes every string built from it.
	 */
	private static int decodeSeed = 50;

    private static String appKey;
    private static String baseUrl;
    private static String callbackUrl;
    private static String latitude			= "";
    private static String longitude			= "";
    private static String sdkVersion;
    private static String placement;
    private static String sessionToken;
    private static String adId;
    private static String country           = null; 
    /**
     * Stays 0 until setScaleFactor is called; nothing in this class computes it.
     */
    private static float scaleFactor		= 0f;
	private static boolean debugMode = false;
	private static boolean limitTracking = false;
	private static String signature = "";
	private static String secondaryText = "";
	private static String primaryText = "";
	
	private static float lastLatitude = 0f;
	private static float lastLongitude = 0f;
	private static long lastTime = 0L;
    
	static{
		// These three calls pass identical arguments, so latitude, longitude and signature start
		// with the same decoded value; getCountry compares the coordinates against it to detect
		// that no location was set.
		longitude = decodeString(ENCODED[50], ENCODED[36], ENCODED[36] | 0x94);
		latitude = decodeString(ENCODED[50], ENCODED[36], ENCODED[36] | 0x94);
		// primaryText and secondaryText share their first two arguments and differ only in the
		// offset, so they begin at different positions in the table.
		primaryText = decodeString(ENCODED[8], ENCODED[175], -ENCODED[218]);
		secondaryText = decodeString(ENCODED[8], ENCODED[175], 60);
		signature = decodeString(ENCODED[50], ENCODED[36], ENCODED[36] | 0x94);
	};
	
	static boolean isLimitTracking() {
		return limitTracking;
	}

	static String getAdId() {
		return adId;
	}
	
	static void setAdId(String idText) {
		adId = idText;
	}

	static void setLimitTracking(boolean value) {
		limitTracking = value;
	}
	
	static String getPresetText() {
		// Decoded afresh on every call; intern() in decodeString makes repeated calls return the
		// same String instance.
		return decodeString(ENCODED[224], ENCODED[8], ENCODED[8] | 0xbc);
	}
	
    static void computeSignature() {
		try {
			// If baseUrl was never set, string concatenation inserts the text "null", so the
			// signature still gets computed, just from a different input.
			signature = hashFormatted(baseUrl + getTimestamp());
		} catch (Exception e) {
			// The values come from the table at call time, so the error text depends on ENCODED[2]
			// staying unchanged.
			int first = ENCODED[2] - 1;
			String error = decodeString(first, first + 4, 265);
			Logger.logError(error);
		}
	}
	
	static String getSignature() {
		return signature;
	}
		
	public static void setDebugMode(boolean state) {
		debugMode = state;
	}
	    
    static boolean isTablet(Context context) {
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        // The service name is decoded with the same arguments as in getScreenSize, so both methods
        // look up the same window service.
        WindowManager wm = (WindowManager)context.getSystemService(decodeString(87, ENCODED[5], 136));
        Display display = wm.getDefaultDisplay(); 
        int deviceWidth = display.getWidth();
        int deviceHeight = display.getHeight();
        
        // Find screen dimensions in DP.

        float screenWidth = deviceWidth / metrics.density;
        // Dividing pixels by density gives dp. For example, 1200 x 1920 px at density 2.0 gives
        // 600 x 960 dp, which passes the check below; 720 x 1280 px at 2.0 gives 360 dp wide and
        // fails.
        float screenHeight = deviceHeight / metrics.density;
        
		// Detect device type from the 600dp threshold on both sides
        return screenWidth >= 600 && screenHeight >= 600;
    }
    
    /** The application context that AdInitializer keeps. */
    static Context getContext() {
        return AdInitializer.context;
    }

    static String getAppKey() {
        return appKey;
    }
    
    static void setAppKey(String value) {
        appKey = value;
    }
    
    static String getBaseUrl() {
        return baseUrl;
    }
    
    static void setBaseUrl(String url) {
        baseUrl = url;
    }
        
    static void setCallbackUrl(String url) {
        callbackUrl = url;
    }
    
    static String getCallbackUrl() {
    	return callbackUrl;
    }
    
    static String getLatitude() {
        return latitude;
    }
    
    static void setLatitude(String value) {
        latitude = value;
    }
    
    static String getLongitude() {
        return longitude;
    }
    
    static void setLongitude(String value) {
        longitude = value;
    }
    
    /**
     * Method which allows to get the SDK version.
     */
    public static String getSdkVersion() {
        return sdkVersion;
    }

    
    /**
     * Method which allows to set the SDK version.
     */
    public static void setSdkVersion(String version) {
    	sdkVersion = version;     
    }
    
    /**
     * Method which allows to get the scale factor value.
     */
    public static float getScaleFactor() {
        return scaleFactor;     
    }
    
    /**
     * Method which allows to set the scale factor value.
     */
    public static void setScaleFactor(float sc) {
    	scaleFactor = sc;
    }
    
    /**
     * Method which allows to set the placement of an ad.
     */
    public static void setPlacement(String pl) {
    	placement = pl;
    }
    
    /**
     * Method which allows to get the placement of an ad.
     */
    public static String getPlacement() {
    	return placement;
    }
    
    static String getTimestamp() {
        
        try{
            SimpleDateFormat s = null;
            
            // Pattern decoded on every call; a new SimpleDateFormat is built each time, which
            // avoids sharing that non-thread-safe class across callers.
            String pattern = decodeString(89, decodeSeed & 0x5f, 188);
            
			s = new SimpleDateFormat(  pattern );
		
	        // Result is the formatted current time, then the zone's long display name, its ID and
	        // its short standard-time name, each joined by the same decoded separator that
	        // getScreenSize uses between width and height.
	        return s.format(new Date()) + 
	        		decodeString( 
	        				decodeSeed | 0xd, 
	        				ENCODED[36], 
	        				-ENCODED[149]
	        		) + s.getTimeZone().getDisplayName() + 
	        		decodeString( 
	        				decodeSeed | 0xd, 
	        				ENCODED[36], 
	        				-ENCODED[149]
	        		) + s.getTimeZone().getID() + 
	        		decodeString( 
	        				decodeSeed | 0xd, 
	        				ENCODED[36], 
	        				-ENCODED[149]
	        		) + s.getTimeZone().getDisplayName(false, TimeZone.SHORT);
        }
        catch(Exception e) {
        	// On any formatting failure a fixed decoded fallback is returned instead, so callers
        	// such as computeSignature always get a string.
        	return decodeString(ENCODED[50], ENCODED[39], 26);
        }
    }

    static String getModel() {
        return Build.MODEL;
    }
    
    static String getOsVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
    
    static String getPackageName(Context context) {
        
        try {
            // Any exception yields an empty string, so callers never have to handle a failure
            // here.
            return context.getPackageName();
        }
        catch(Exception e) {
            return "";
        }
    }
    
    static String getSimOperator(Context context) {
    
    	if (context == null) {
    		return "";
    	}
    	
        // Returns the SIM operator name only when the SIM reports SIM_STATE_READY; an absent,
        // locked or missing SIM gives an empty string.
        TelephonyManager tm = (TelephonyManager)context.getSystemService(decodeString(-ENCODED[79], ENCODED[77], ENCODED[77] | 0x12b));
        
        if(tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return tm.getSimOperatorName();
        }
        else {
            return "";
        }        
    }
    
    static String getNetworkOperator(Context context) {
    
    	if (context == null) {
    		return "";
    	}
    	
        TelephonyManager tm = (TelephonyManager)context.getSystemService(decodeString(-ENCODED[79], ENCODED[77], ENCODED[77] | 0x12b));
        
        // Only GSM phones report a network operator name here; CDMA, SIP or no-phone devices
        // return an empty string.
        if(tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            return tm.getNetworkOperatorName();
        }
        else {
            return "";
        }        
    }
    
    static String getManufacturer() {
        return Build.MANUFACTURER;
    }
    
    static int getNetworkType(Context context) {
    
    	if (context == null) {
    		return 0;
    	}
    	
    	// The service name is decoded with the same arguments in getNetworkSubtype and
    	// isFastNetwork, so all three read the same connectivity service.
    	ConnectivityManager connectivityManager  = (ConnectivityManager)context.getSystemService(decodeString(ENCODED[200] - 1, ENCODED[65], ENCODED[219]));  

    	NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo(); 

    	// Returns 1 only when a network is connected and its type name equals the decoded name; no
    	// network, a disconnected one or any other type gives 0.
    	boolean typeMatches = activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getTypeName().equals(decodeString(ENCODED[135], ENCODED[8], 224)); 
    	
    	if (typeMatches) {
    		return 1;
    	} else {
    		return 0;
    	}
    }
    
    static String getNetworkSubtype(Context context) {
    
    	if (context == null) {
    		return "";
    	}
    	
    	ConnectivityManager connectivityManager  = (ConnectivityManager)context.getSystemService(decodeString(ENCODED[200] - 1, ENCODED[65], ENCODED[219]));  

    	NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo(); 

    	// The complement of getNetworkType: the subtype name is reported only for a connected
    	// network whose type name differs from the decoded one, otherwise the result is empty.
    	boolean otherType = activeNetwork != null && activeNetwork.isConnected() && !activeNetwork.getTypeName().equals(decodeString(ENCODED[135], ENCODED[8], 224)); 
    	
    	if (otherType) {
    		return activeNetwork.getSubtypeName();
    	} else {
    		return "";
    	}
    }
     
    
	/**
	 * Checks that the network connection is fast enough.
	 * 
	 * @return Returns 'true' on WiFi or on a fast mobile connection
	 */
	static boolean isFastNetwork(Context context) {
		
		if (context == null) {
			return false;
		}
		
		try {
			ConnectivityManager client = (ConnectivityManager) context
					.getSystemService(decodeString(ENCODED[200] - 1, ENCODED[65], ENCODED[219]));
			
			// Check for an open connection.
			NetworkInfo info = client.getActiveNetworkInfo();
			// No active network, or one that is not yet connected, counts as slow.
			if ((info == null) || (!info.isConnected())) {
				return false;
			}
			
			// Check for WiFi connection.
			int connType = info.getType();
			if (connType == ConnectivityManager.TYPE_WIFI) {
				// Logs a decoded message to standard output before reporting WiFi as fast.
				System.out.println(decodeString(-ENCODED[98], ENCODED[14], ENCODED[14] | 0xcc));
				return true;
			}
            
			// Check for a "fast enough" connection.
			if (connType != ConnectivityManager.TYPE_MOBILE) {
				// Any connection type other than WiFi and mobile, such as Ethernet or Bluetooth,
				// is reported as not fast.
				return false;
			}
			int type = info.getSubtype();
			// Mobile subtypes are split by hand: 2G-class types (GPRS, EDGE, CDMA, 1xRTT, iDEN)
			// and unknown are slow; 3G-class and LTE are fast. Subtypes not listed, including ones
			// added in later API levels, fall to the default and count as slow.
			switch (type) {
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return false;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return false;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return false;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return false;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return true;
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return false;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return true;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return true;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return true;
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return true;
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return true;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return true;
			default:
				return false;
			}
		} catch (Exception ex) {
			// Any failure, such as a missing permission for network state, is printed and then
			// reported as not fast by the return below.
			ex.printStackTrace();
		}
		return false;
	} 

    
    static String getScreenSize(Context context) {
    	
    	// Stays empty when context is null, so callers get "" rather than an exception.
    	String screenSize = "";
    	
    	if (context != null) {

			WindowManager wm = (WindowManager)context.getSystemService(decodeString(87, ENCODED[5], 136));

			Display display = wm.getDefaultDisplay();
					
			// getSize exists from API level 13 on; older devices fall back to the separate
			// getWidth and getHeight calls. Both branches produce width, separator, height, for
			// example 1080, then the separator, then 1920.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
			{
				Point point = new Point();
				
				display.getSize(point);
			
				screenSize =  point.x + decodeString( 
						0xd | decodeSeed, 
						ENCODED[36], 
						-ENCODED[149]
				) + point.y;
			}
			else
			{
				screenSize = display.getWidth() +   decodeString( 
						0xd | decodeSeed, 
						ENCODED[36], 
						-ENCODED[149]
				) + display.getHeight();
			}
    	}
    
    	return screenSize;
    }
    
    static String getCountry(Context context) {
        try {
        	
        	// The country name is cached in a static field; once a lookup succeeds, later calls
        	// return it without touching the Geocoder.
        	if (country != null 
        			&& !country.isEmpty()) {

        		return country;
        	}
        	
           // Built before the coordinate checks, so construction happens even when the method then
           // returns early.
           Geocoder geocoder = new Geocoder(context);
           
           // Null check and invalid lat/long
           if (latitude == null
        		   || latitude.equals(decodeString(ENCODED[50], ENCODED[36], ENCODED[36] | 0x94))) {

        	   return country;
           }
           
           if (longitude == null 
        		   || longitude.equals(decodeString(ENCODED[50], ENCODED[36], ENCODED[36] | 0x94))) {

        	   return country;
           }

           // Both coordinates must parse as doubles; a malformed value throws
           // NumberFormatException, which is ignored below and leaves the cache unchanged. At most
           // one address is requested.
           List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
           
           String result = null;
           
           if (!addresses.isEmpty()) {
               Address address = addresses.get(0);
               result = address.getCountryName();
               // Only a successful lookup with at least one address updates the cache; an empty
               // result leaves country as it was.
               country = result;
               
               new StringBuilder().append(decodeString(-ENCODED[98], ENCODED[17], ENCODED[17] | 0x94)).append(result);
               Logger.logDebugValue();
           }
        } catch (Exception ignore) { 
            // Lookup failures are ignored.
        } catch (Throwable e) {
            e.printStackTrace();
        }
		// Reached after success, an empty lookup or an ignored exception, so the result may be
		// null.
		return country;
    }
    
    static String getLanguage() {
    	// Returns the language name shown in the default locale, for example "English", not a
    	// language code.
    	return Locale.getDefault().getDisplayLanguage();
    }
    
    static String getDensity(Context context) {
    	
    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    	
    	// Density is returned as text, for example 2.0 becomes "2.0".
    	return metrics.density + "";
    	
	}

	static String getDensityDpi(Context context) {
    	DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    	
    	// The dpi bucket as text, for example 320 becomes "320".
    	return metrics.densityDpi + "";
    }
	
	static String getAppLabel(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = null;
			try {
				applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			} catch (final PackageManager.NameNotFoundException e) {
				applicationInfo = null;
			}
			// Decoded default label, used when the package info cannot be found.
			Object appLabelObject = decodeString(ENCODED[17], ENCODED[17], -ENCODED[149]);
			if (applicationInfo != null) {
				// The label comes from the manifest and may be styled text, so it is turned into a
				// plain String before return.
				appLabelObject = packageManager.getApplicationLabel(applicationInfo);
			}
			
			// getApplicationLabel returns a CharSequence, which may be styled text.
			return appLabelObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any other failure, such as a null context, yields an empty string.
		return "";
	}
    
	/**
	 * Reads a value from the system settings.
	 */
	static String getSettingsValue(Context context) {
		
		try {
			// API levels 17 to 20 read it from the global settings
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN 
					&& Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				// Both branches read the same decoded key; only the settings table differs with
				// the API level.
				return Settings.Global.getString(context.getContentResolver(), decodeString(-ENCODED[71], -ENCODED[309], 289));
			}
			
			return Settings.Secure.getString(context.getContentResolver(), decodeString(-ENCODED[71], -ENCODED[309], 289));
			
		} catch (Exception e) {
			// On failure the same decoded value as the initial coordinates is returned, so callers
			// can compare against one constant.
			return decodeString(ENCODED[50], ENCODED[36], ENCODED[36] | 0x94);
		}
	}
    
    static final String hashFormatted(String input) {
        try {
        	
        	// Algorithm name is decoded at call time; an unknown name throws
        	// NoSuchAlgorithmException, which is printed and leads to the empty result.
        	String algorithm = decodeString(-ENCODED[114], ENCODED[310], ENCODED[310] | 0xa4);
        	
        	MessageDigest digest = MessageDigest.getInstance(algorithm);
        	
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(input.getBytes());
            
    		String format = decodeString(ENCODED[5], ENCODED[77], ENCODED[77] | 0x6a);
    		
    		// BigInteger with signum 1 treats the digest as a positive number, so the decoded
    		// format string sees a non-negative value.
    		return String.format(format, new BigInteger(1, digest.digest()));
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        // Empty string signals any hashing failure; computeSignature would then store "" as the
        // signature.
        return "";
    }
    
    
    static final String hashLower(String input) {
        try {
        	// The algorithm name is built from different arguments than in hashFormatted, so the
        	// two methods may use different digests.
        	String algorithm = decodeString(decodeSeed + 1, ENCODED[77], ENCODED[36]);
        	
            MessageDigest m = MessageDigest.getInstance(algorithm);
            
            m.update(input.getBytes());

            // Zero-padded to two hex digits a digest byte, so leading zeros stay.
            return String.format("%0" + (m.getDigestLength() * 2) + "x", new BigInteger(1, m.digest()));
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Resolves an explicit intent for the given class; true means at least one matching activity
     * is declared for default handling. A null context or class throws to the caller.
     */
    static boolean isActivityAvailable(Context context, Class<?> activityClass) throws NullPointerException, Exception {
		
		Intent intent = new Intent(context, activityClass);
		
		List<ResolveInfo> intentActivities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		
		if (intentActivities.size() > 0) {
			return true;
		}				
		
		return false;
	}

    
    public static JSONObject buildDeviceFlags(Context context) {
        try 
        {
        	boolean simNetworkTypeAvailable = false;
        	boolean hasActiveSimCard = false;
        	
        	TelephonyManager tm = (TelephonyManager)context.getSystemService(decodeString(-ENCODED[79], ENCODED[77], ENCODED[77] | 0x12b));
			// Both flags are set together and only when the SIM is ready, so in the shown code
			// they always hold the same value.
			if (tm != null 
					&& tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
				
			    simNetworkTypeAvailable = true;
			    hasActiveSimCard = true;
			}
        	
        	boolean intentHandled = false;
        	
			// Only queried above API level 7; on older levels the flag stays false.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				String action = decodeString(-ENCODED[157], decodeSeed >>> 1, decodeSeed >>> 1);
	            intentHandled = context.getPackageManager().queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
			}
            
            boolean storageAvailable = false;
		    // Permission name is decoded; the check covers the calling process or this app.
		    int status = context.checkCallingOrSelfPermission(decodeString(-ENCODED[157], ENCODED[219] + 1, (ENCODED[219] + 1) | 0x42));
		    
		    String status2 = Environment.getExternalStorageState();
	
		    if (status == PackageManager.PERMISSION_GRANTED) {
		    	
		    	// Storage counts as available only when the permission is granted and the external
		    	// storage state equals the decoded state string.
		    	storageAvailable = status2.equals(decodeString(ENCODED[47], ENCODED[175], 131));
		    }
		    
		    boolean aboveApi10 = false;
		    
		    // True from API level 11 on.
		    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
		    	aboveApi10 = true;
		    }
		    
		    
		    JSONObject flags = new JSONObject();
		    
		    // Each key is decoded at call time; the JSON key order is not guaranteed by
		    // JSONObject.
		    flags.put(decodeString(83, ENCODED[310], -ENCODED[115]), simNetworkTypeAvailable);
		    flags.put(decodeString(-ENCODED[46], ENCODED[310], ENCODED[310] | 0x109), hasActiveSimCard);
		    flags.put(decodeString(ENCODED[200] - 1, ENCODED[63], decodeSeed - 4), intentHandled);
		    flags.put(decodeString(83, ENCODED[3], 148), storageAvailable);

		    flags.put(decodeString(-ENCODED[71], ENCODED[86], ENCODED[86] | 0x121), aboveApi10);
		    
		    return flags;
        } catch (final Exception ex) {
            // Logs the failure with its exception; the method then returns null, so callers must
            // check for it.
            Logger.logErrorQuietly(decodeString(ENCODED[61], ENCODED[31], 125), ex);
        }
		return null;
    }
    
    public static float dpToPx(float dp, Context context) throws Exception {
    	
    	//get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().densityDpi ;
        
        // densityDpi over the 160 dpi baseline gives the scale, for example 480 dpi gives 3.0, so
        // 10 dp becomes 30 px.
        float density = (scale / DisplayMetrics.DENSITY_DEFAULT);
        
        //convert the dp to pixels
        return (float) (dp * density);
    }
    
    public static float pxToDp(float px, Context context) throws Exception {
    	// Inverse of dpToPx: at 480 dpi, 30 px becomes 10 dp. The float cast keeps the division
    	// from truncating.
    	float density = context.getResources().getDisplayMetrics().densityDpi  / (float)DisplayMetrics.DENSITY_DEFAULT;
    	
    	return px / density;
    }
    
    
	public static void setSessionToken(String sessionToken) {
		AdEnvironment.sessionToken = sessionToken;
	}
	
	public static String getSessionToken() {
		return sessionToken;
	}
	
    static final String decodeBase64(String encoded) throws Exception {
        // DEFAULT mode decodes standard Base64 input; malformed input throws
        // IllegalArgumentException to the caller.
        byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
        
        // The charset name is decoded; an unsupported name throws UnsupportedEncodingException to
        // the caller.
        return new String(decoded, decodeString(ENCODED[99], ENCODED[77], 170));
    }
    
	static final String[] getStringArray(String name, JSONObject json) {
    	
    	try {
    		// Throws JSONException when the key is missing or not an array; that case ends in the
    		// null return below.
    		JSONArray jsonArray = json.getJSONArray(name);
    		
    		String[] result = new String[jsonArray.length()];
    		
    		for (int iter = 0; iter < jsonArray.length(); iter++) {
    			
    			// getString converts non-string elements, such as numbers or booleans, to their
    			// text form.
    			result[iter] = jsonArray.getString(iter);
    		}
    		
			new StringBuilder().append(name).append(decodeString(ENCODED[36], ENCODED[17], 164)).append(Arrays.toString(result));
			Logger.logDebugValue();
			
			return result;
		} catch (JSONException e) {
			new StringBuilder().append(decodeString(-ENCODED[125], ENCODED[25], 204)).append(e.getMessage());
			Logger.logDebugValue();
		}
    	
    	return null;
    }
	
	static void deleteRecursive(File fileOrDirectory) {
	    // Children are deleted first because File.delete removes only empty directories; recursion
	    // goes depth-first down the tree.
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

	    // The result of delete is ignored, so a file that cannot be removed is left in place
	    // without an error.
	    fileOrDirectory.delete();
	}

	// Rebuilds a string from the table: each next byte is the previous one plus the table delta plus 2.
	private static String decodeString(int first, int lastIndex, int offset) {
		// The first character is first plus 32. The start index is 306 minus offset, and the loop
		// moves it forward before each read, so the first delta comes from index 307 minus offset.
		int current = first + 32;
		byte[] table = ENCODED;
		// lastIndex + 1 is the number of characters produced; reading goes past the table's end if
		// offset and length reach too far.
		int length = lastIndex + 1;
		int position = 306 - offset;
		byte[] decodedData = new byte[length];
		int decodedIndex;
		if (table == null) {
			current = position + length + 2;
			decodedIndex = 0;
		} else {
			decodedIndex = 0;
		}
		while (true) {
			position++;
			int nextIndex = decodedIndex + 1;
			// The cast keeps only the low 8 bits, so sums outside the byte range wrap around while
			// the int keeps adding deltas.
			decodedData[decodedIndex] = (byte) current;
			if (nextIndex == length) {
				// This constructor sets the high byte of each char to 0, so each byte becomes one
				// char in the range 0 to 255; intern returns a shared canonical instance.
				return new String(decodedData, 0).intern();
			}
			// Each next value is the previous one plus the table entry plus 2.
			current = current + table[position] + 2;
			decodedIndex = nextIndex;
		}
	}
}
