/*
 * Forwards ad lifecycle events to an AdListener by posting each one to a Handler, so the wrapped
 * listener runs on that handler's thread rather than the caller's. Each callback wraps its posting
 * in a try block that logs failures quietly instead of throwing, with the log text rebuilt by
 * decode from the byte table. acceptResponse is the entry point for server replies: a success
 * returns true, and anything else goes through handleErrorCode, which maps the status to one of
 * the error callbacks. The listener is fixed at construction and may be null, in which case events
 * are dropped when the runnable runs.
 */
package com.ads.display;

import android.os.Handler;

import org.json.JSONObject;

final class AdEventListener implements AdListener {

    /**
     * Byte table read by decode; its entries act as differences between consecutive characters,
     * and callers select a string by passing entries and offsets from this table as arguments.
     */
    private static final byte[] encodedStrings = {96, 34, -37, -61, 3, 45, -39, -1, -2, 16, 27, -27, -8, 1, 17, -7, 11, -11, 3, 47, -33, 26, -33, 16, -1, 1, 3, 26, -27, -8, 1, 17, -7, 11, -11, 3, 47, -33, 26, -33, 16, -1, -3, -3, 9, 29, -27, -8, 1, 17, -7, 11, -11, 1, 48, -33, 26, -27, -8, 1, 17, -7, 11, -11, 3, 47, -33, 35, -28, 0, -3, 5, 3, 3, 47, -33, 33, -43, 2, 5, -1, -33, 70, -33, -28, 0, -3, 5, 3, 44, 28, 3, 47, -33, 19, -19, -5, -6, 16, -3, 9, 3, 39, -35, -4, 17, 0, -9, 19, -17, 13, -4, 3, 43, -43, 2, 5, -1, 3, 47, -33, 35, -39, 5, 8, -6, 8, 3, 26, -27, -8, 1, 17, -7, 11, -11, 3, 47, -33, 35, -39, -1, -2, 16, 3, -43, 2, 5, -1, 84, -71, -3, 80, -84, 23, -9, 5, 7, 5, -17, 17, 20, -31, 21, -17, 1, 4, 50, -42, 13, 1, 3, 47, -33, 33, -49, 10, 17, -11, 12, 1, 3, 26, -27, -8, 1, 8, 11, -11};
    /**
     * Mixed into some decode arguments through bit and arithmetic operations; nothing shown here
     * assigns it.
     */
    private static int seed = 54;

    /**
     * Wrapped listener; it may be null, so each posted runnable checks it before calling.
     */
    private final AdListener listener;
    private final Handler handler;

    public AdEventListener(Handler handler, AdListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * Takes the listener from AdConfig once, at construction; a listener set there afterwards is
     * not seen by this instance.
     */
    public AdEventListener(Handler handler) {
        this.handler = handler;
        listener = AdConfig.getAdListener();
    }

    @Override
    public final void onAdCached(final AdConfig.AdType adType) {
        try {
            // Logs the cached type before posting, so the log line appears on the caller's thread
            // even when no listener is set.
            Logger.logInfo(decode(90, encodedStrings[9], encodedStrings[69]) + adType);
            // The runnable captures adType, which is why the parameter is final.
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.onAdCached(adType);
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while logging or posting land here; an exception inside the
            // listener runs later on the handler thread and is outside this block.
            Logger.logErrorQuietly(decode(107, encodedStrings[14], encodedStrings[19] - 1), e);
        }
    }

    @Override
    public final void onIntegrationError(final String message) {
        try {
            // The message is logged at error level whether or not a listener exists.
            Logger.logError(message);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.onIntegrationError(message);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logErrorQuietly(decode(encodedStrings[82], encodedStrings[44], encodedStrings[19] - 1), e);
        }
    }

    @Override
    public final void onAdError(final String message) {
        try {
            Logger.logError(message);
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.onAdError(message);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logErrorQuietly(decode(98, seed & 0x5b, encodedStrings[19] - 1), e);
        }
    }

    @Override
    public final void noAdListener() {
        try {
            // Events without a payload only post; nothing is logged unless posting fails.
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.noAdListener();
                    }
                }
            });
        } catch (Exception e) {
            Logger.logErrorQuietly(decode(seed | 0x40, encodedStrings[9] - 1, encodedStrings[5]), e);
        }
    }

    @Override
    public final void onAdShowing() {
        try {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.onAdShowing();
                    }
                }
            });
        } catch (Exception e) {
            Logger.logErrorQuietly(decode(encodedStrings[152], encodedStrings[9], encodedStrings[19] - 1), e);
        }
    }

    @Override
    public final void onAdClosed() {
        try {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            });
        } catch (Exception e) {
            Logger.logErrorQuietly(decode(encodedStrings[67], encodedStrings[14], encodedStrings[19] - 1), e);
        }
    }

    @Override
    public final void onAdLoadingListener() {
        try {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.onAdLoadingListener();
                    }
                }
            });
        } catch (Exception e) {
            Logger.logErrorQuietly(decode(136, encodedStrings[124], encodedStrings[124] | 0x26), e);
        }
    }

    @Override
    public final void onAdLoadedListener() {
        try {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.onAdLoadedListener();
                    }
                }
            });
        } catch (Exception e) {
            Logger.logErrorQuietly(decode(153, encodedStrings[44], encodedStrings[19] - 1), e);
        }
    }

    @Override
    public final void onCloseListener() {
        try {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.onCloseListener();
                    }
                }
            });
        } catch (Exception e) {
            Logger.logErrorQuietly(decode(167, encodedStrings[179], encodedStrings[179] | 0x22), e);
        }
    }

    @Override
    public final void onAdExpandedListner() {
        try {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.onAdExpandedListner();
                    }
                }
            });
        } catch (Exception e) {
            Logger.logErrorQuietly(decode(encodedStrings[69], encodedStrings[124], encodedStrings[124] | 0x26), e);
        }
    }

    @Override
    public final void onAdClickedListener() {
        try {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (listener != null) {
                        listener.onAdClickedListener();
                    }
                }
            });
        } catch (Exception e) {
            Logger.logErrorQuietly(decode(seed - 1, encodedStrings[124], encodedStrings[124] | 0x26), e);
        }
    }

    /**
     * Maps a server status to one callback: 140, 150 or 204 report no ad, 120 or 130 an ad error
     * carrying the message, 100 an integration error, and any other code, such as 999, also
     * reports no ad.
     */
    protected final void handleErrorCode(int errorCode, String errorMessage) {
        try {
            // A null or empty message ends here with no callback at all, whatever the code.
            if (errorMessage == null || errorMessage.equals("")) {
                return;
            }

            switch (errorCode) {
                case 140:
                case 150:
                case 204:
                    noAdListener();
                    break;
                case 120:
                case 130:
                    onAdError(errorMessage);
                    break;
                case 100:
                    onIntegrationError(errorMessage);
                    break;
                default:
                    noAdListener();
            }
        } catch (Exception e) {
            Logger.logErrorQuietly(decode(encodedStrings[21], encodedStrings[69], encodedStrings[166]), e);
        }
    }

    /**
     * True for an ad response with status 200 and message Success. Any other status goes to
     * handleErrorCode.
     */
    final boolean acceptResponse(JSONObject response) {
        // optInt gives 0 and optString gives an empty string when the keys are missing, so such a
        // response reaches handleErrorCode and is dropped there without a callback.
        int status = response.optInt("status");
        String message = response.optString("message");
        // Both parts must match; status 200 with message Fail goes to handleErrorCode, whose
        // default branch reports no ad.
        if (status == 200 && message.equals("Success")) {
            return true;
        }
        handleErrorCode(status, message);
        return false;
    }

    // Rebuilds a string from the encoded byte table
    private static String decode(int key, int count, int seed) {
        // The result has 27 minus count bytes; the first is seed plus 65, and each following one
        // is the previous value minus the next table entry plus 2. For example, a count of 16
        // gives 27 - 16 = 11 bytes.
        int value = seed + 65;
        int length = 27 - count;
        byte cache[] = encodedStrings;
        int position = 170 - key;
        byte chars[] = new byte[length];
        int last = length - 1;
        int index;
        if(cache == null) {
            value = last + -position + 2;
            index = 0;
        } else {
            index = 0;
        }
        while(true) {
            // The first byte is stored before any table read; position moves forward on each pass,
            // so reads start at index 171 minus key.
            position++;
            chars[index] = (byte)value;
            if(index == last) {
                // The high byte 0 turns each byte into one char from its low eight bits; interning
                // makes repeated calls share one String instance.
                return (new String(chars, 0)).intern();
            }
            index++;
            value = value + -cache[position] + 2;
        }
    }
}
