/*
 * Turns a JSON parameter string into an Intent and starts it with startActivityForResult, request
 * code 7. launchEvent reads string fields from the JSON. It converts start, end and, in one case,
 * the reminder to epoch milliseconds through parseToMillis. A non-empty recurrence is handed to
 * the nested Recurrence class, which parses its own JSON and renders it back to text through
 * getRrule and getDate. Every JSON key, the action, the type, the date patterns and the separators
 * come from a private decodeString over a byte table. Each class has its own table and decoder.
 */
package com.ads.display;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class CalendarEvent {
    /**
     * Holds deltas read only through the outer decodeString. Each decoded string covers a run of
     * consecutive bytes, so editing one byte changes every later character of each string whose
     * run includes it.
     */
    private static final byte[] encodedStrings = new byte[]{116, 57, 5, 39, 2, -8, 0, -12, 17, 7, 3, -12, -2, 19, -11, 6, -1, 0, 3, -9, -7, 45, 0, -3, 3, -82, 73, 5, -78, 82, -13, -2, 18, -3, 0, -13, 9, -11, 2, 9, -10, -16, 21, 4, -8, -2, -17, 13, 5, -3, -15, 17, -13, 9, -11, 22, 1, 14, -16, 15, -9, 7, 4, -11, 6, -1, -1, -17, 17, -17, 9, 6, -40, 35, -12, -2, 19, -11, 6, -1, 1, -19, 19, 1, -2, 3, 2, 2, 5, -26, 21, 4, -8, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 51, 2, 17, -11, 6, -1, -64, 27, 5, 5, -14, 13, 2, -13, -2, 18, -3, 0, -13, 9, -11, 2, 1, -19, 17, 2, 0, 0, 0, -76, 32, 0, -32, 55, 0, -61, 45, -45, 33, 0, -14, 51, 0, -51, 57, 0, -25, -13, 8, -4, 5, -10, 1, 13, 17, -17, 9, 6, -21, 10, -5, -8, -10, -54, 51, 13, -10, 14, -3, -6, -5, -54, 53, 18, -3, 1, -4, 3, -68, 59, 11, -15, 8, -62, 54, 17, -17, 9, 6, -5, -11, 11, -8, -7, 9, -10, -2, 11, -7, 9, -10, -3, 17, -19, 10, -5, -4, 5, 7, -1, -15, 14, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 51, 2, 17, -11, 6, -1, -64, 23, -1, 5, 11, 19, -20, -3, 19, -15, 17, -17, 9, 6, -33, 33, -19, 19, 1, -2};
    /**
     * Mixed into several decoder arguments through &, | and + or -. Changing it moves the table
     * ranges those calls read and so changes the decoded keys.
     */
    private static int key = 231;

    public static void launchEvent(BrowserActivity activity, String app_params) throws ActivityNotFoundException, Exception {
        // Invalid JSON throws JSONException here, before any Intent exists.
        JSONObject settings = new JSONObject(app_params);
        // The key is decoded twice, once for isNull and once for getString, and both calls yield
        // the same interned string. A missing key or a JSON null gives an empty string, so none of
        // these ten locals is ever null.
        String description = settings.isNull(decodeString(key & 0x3d1, encodedStrings[0x20], encodedStrings[0x2A])) ? "" : settings.getString(decodeString(key & 0x3d1, encodedStrings[0x20], encodedStrings[0x2A]));
        String id = settings.isNull(decodeString(encodedStrings[179], encodedStrings[114], -encodedStrings[0x29])) ? "" : settings.getString(decodeString(encodedStrings[179], encodedStrings[114], -encodedStrings[0x29]));
        String summary = settings.isNull(decodeString(245, encodedStrings[0x37], encodedStrings[0xF])) ? "" : settings.getString(decodeString(245, encodedStrings[0x37], encodedStrings[0xF]));
        String location = settings.isNull(decodeString(8 | key, encodedStrings[0x2A], encodedStrings[0x2F])) ? "" : settings.getString(decodeString(8 | key, encodedStrings[0x2A], encodedStrings[0x2F]));
        String start = settings.isNull(decodeString(120, (byte) 24, encodedStrings[0xF])) ? "" : settings.getString(decodeString(120, (byte) 24, encodedStrings[0xF]));
        String end = settings.isNull(decodeString(48, -encodedStrings[0x59], -encodedStrings[0xF5])) ? "" : settings.getString(decodeString(48, -encodedStrings[0x59], -encodedStrings[0xF5]));
        String status = settings.isNull(decodeString(169, encodedStrings[0xF0], encodedStrings[0xF])) ? "" : settings.getString(decodeString(169, encodedStrings[0xF0], encodedStrings[0xF]));
        String transparency = settings.isNull(decodeString(204, encodedStrings[8], encodedStrings[2])) ? "" : settings.getString(decodeString(204, encodedStrings[8], encodedStrings[2]));
        String reminder = settings.isNull(decodeString(95, encodedStrings[0x2A], encodedStrings[0x9])) ? "" : settings.getString(decodeString(95, encodedStrings[0x2A], encodedStrings[0x9]));
        String recurrence = settings.isNull(decodeString(897 & key, encodedStrings[0xD], encodedStrings[0x9])) ? "" : settings.getString(decodeString(897 & key, encodedStrings[0xD], encodedStrings[0x9]));
        // setAction on the next line replaces the action given to this constructor.
        Intent calIntent = new Intent(decodeString(156, encodedStrings[0x38], encodedStrings[0xF0] + 1));
        calIntent.setAction(decodeString(30, encodedStrings[0xA], encodedStrings[0xF0] + 1));
        calIntent.putExtra(decodeString(encodedStrings[0x15] + 1, encodedStrings[0x20], encodedStrings[0x37]), id);
        calIntent.putExtra(decodeString(181, -encodedStrings[0x29], -encodedStrings[0xF5]), location);
        // These two parseToMillis calls are not guarded. An empty or unparseable start or end
        // makes SimpleDateFormat.parse throw, so launchEvent fails before any activity is started.
        calIntent.putExtra(decodeString(key & 0x3bc, -encodedStrings[0xF5], encodedStrings[0xF0]), parseToMillis(start));
        calIntent.putExtra(decodeString(210, encodedStrings[0x37], -encodedStrings[0xF5]), parseToMillis(end));
        calIntent.putExtra(decodeString(encodedStrings[0x6], encodedStrings[0x20], -encodedStrings[0xF5]), status);
        calIntent.putExtra(decodeString(204, encodedStrings[8], encodedStrings[2]), transparency);
        if (recurrence != null && !recurrence.equals("")) {
            try {
                // Any failure while parsing or rendering the recurrence is logged and swallowed,
                // and the event launches without the recurrence extras.
                Recurrence rec = new Recurrence(recurrence);
                calIntent.putExtra(decodeString(key + 1, encodedStrings[0xF0] + 1, encodedStrings[0x9]), rec.getRrule());
                // If getDate throws on a bad exception date, the extra from the line above stays
                // on the Intent and only this one is skipped. With no exception dates the extra is
                // an empty string.
                calIntent.putExtra(decodeString(encodedStrings[0x2], encodedStrings[0xF0], -encodedStrings[0xF5]), rec.exceptionDates != null ? rec.getDate(rec.exceptionDates) : "");
            } catch (Exception e) {
                Logger.logErrorWithException(decodeString(key - 3, encodedStrings[0xA6], encodedStrings[0xB3] - 1), e);
            }
        }
        // A parse failure here is printed and skipped, and the event still launches without the
        // reminder's extras.
        try {
            if (reminder != null && !reminder.equals("")) {
                // The id is added under a second key before the reminder is examined. A reminder
                // that later fails to parse still leaves this extra on the Intent.
                calIntent.putExtra(decodeString(88, encodedStrings[0x2A], -encodedStrings[0xF5]), id);
                // A reminder with the decoded prefix is passed as the raw string. Any other value
                // is parsed to milliseconds, so the same extra key carries either a String or a
                // long.
                if (reminder.startsWith(decodeString(156, (byte) 28, -encodedStrings[0x88]))) {
                    calIntent.putExtra(decodeString(key & 0x3c, encodedStrings[0x37], -encodedStrings[0x7]), reminder);
                } else {
                    calIntent.putExtra(decodeString(key & 0x3c, encodedStrings[0x37], -encodedStrings[0x7]), parseToMillis(reminder));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        calIntent.setType(decodeString(encodedStrings[0x1D] - 1, encodedStrings[0x6], encodedStrings[0xA]));
        calIntent.putExtra(decodeString(encodedStrings[0xB3] - 1, encodedStrings[0xF0] + 1, encodedStrings[0x2]), summary);
        calIntent.putExtra(decodeString(key & 0x3d1, encodedStrings[0x20], encodedStrings[0x2A]), description);
        // Throws ActivityNotFoundException if no activity matches the Intent. That exception
        // propagates to the caller.
        activity.startActivityForResult(calIntent, 7);
    }

    private static long parseToMillis(String date) throws Exception {
        // Creates a new formatter on each call. The pattern and the time zone id are both decoded,
        // and TimeZone.getTimeZone falls back to GMT for an id it does not recognise.
        SimpleDateFormat sdf = new SimpleDateFormat(decodeString(encodedStrings[0x0], encodedStrings[0x9], encodedStrings[0x6]));
        sdf.setTimeZone(TimeZone.getTimeZone(decodeString(183, -encodedStrings[0x59], key & 60)));
        Date d = sdf.parse(date);
        // Writes the parsed Date to standard output as a side effect of every conversion.
        System.out.println(d);
        return d.getTime();
    }

    // Builds a string by summing deltas from encodedStrings starting after the given position.
    private static String decodeString(int position, int offset, int n) {
        byte[] strBytes = encodedStrings;
        int k = 121 - n;
        int pos = 248 - position;
        byte[] decoded = new byte[(29 - offset)];
        int i = 0;
        if (strBytes == null) {
            i = 0;
            k += decoded.length;
        }
        while (true) {
            // pos is advanced before the next delta is read, so the first delta used sits at 249 -
            // position.
            pos++;
            int next = i + 1;
            decoded[i] = (byte) k;
            if (next == decoded.length) {
                // intern makes repeated decodes of the same key share one String instance.
                return new String(decoded, 0).intern();
            }
            k = strBytes[pos] + k;
            i = next;
        }
    }

    /**
     * Parses a JSON rule in its constructor into plain fields, then renders them as text. getRrule
     * rebuilds a single string, and getDate formats either exception dates or day indexes.
     */
    public static class Recurrence {
        private static final byte[] encodedStrings = new byte[]{110, -49, 71, -112, 22, -3, 22, -10, 29, -11, 12, 21, 14, -1, 16, 9, -32, 39, 29, -5, 24, 33, -2, 12, 9, 16, -2, -1, 12, 9, 16, -2, 21, -32, 47, -11, 22, 6, 27, 7, 34, 4, -32, 47, -23, 44, 9, 16, -2, 3, 16, -1, 13, -5, -8, 10, 16, 18, -32, 47, -23, 44, 9, 16, -2, 29, 2, 3, 19, -3, 24, 15, 16, -5, 23, 14, -11, 21, -5, 33, -2, 12, 9, 16, -2, 6, 7, 34, -18, 12, 33, 8, -8, 10, 16, 13, 11, -8, 11, 10, 10, 10, -66, 42, 10, -22, 65, 10, 10, 10, 10, -34, 10, 33, 10, -51, 55, -35, 43, 10, 47, 10, 16, 10, -66, 61, -41, 15, 16, -5, 23, 14, -11, 21, -2, 26, -48, -16, 22, -3, 22, 14, -6, 19, -1, 32, 7, 34, 4, -32, 47, -13, 24, 10, 16, 12, 22, 42, 13, 1, 3, -33, -16, 7, 34, 4, -32, 47, -11, 22, 6, 27, 33, 10, -10, 6, 27, -4, 7, 34, -18, -8, 33, -11, 7, 34, -18, -8};
        /**
         * Used in several decoder arguments in the constructor and in getRrule. Changing it alters
         * those decoded strings.
         */
        private static int seed = 36;
        String freq;
        short interval;
        /**
         * Stays null when the rule has no exception-date array. launchEvent then passes an empty
         * string instead of calling getDate.
         */
        String[] exceptionDates;
        final JSONObject json;
        String until;
        /**
         * Each of these five arrays is null when its key is absent or null, and getRrule skips a
         * null array entirely.
         */
        short[] byDay;
        short[] byWeekNo;
        short[] byYearDay;
        short[] byMonthDay;
        short[] byMonth;
        /**
         * Filled with seven decoded names. getDate(short[]) indexes it directly, so byDay values
         * must lie from 0 to 6.
         */
        String[] dayNames;
        final String keyWeeksInMonth;
        final String keyDaysInYear;
        final String keyDaysInMonth;
        final String keyDaysInWeek;
        final String keyExceptionDates;
        final String keyExpires;
        final String keyInterval;
        final String keyMonthsInYear;
        final String keyFreq;

        public Recurrence(String rule) throws NullPointerException, JSONException {
            // The day names and the nine key strings are decoded before the JSON is read, because
            // the parsing below looks every field up through these keys.
            dayNames = new String[]{decodeString(encodedStrings[159], seed + 2, 151), decodeString(encodedStrings[159], encodedStrings[45], 85), decodeString(encodedStrings[159], 36 | encodedStrings[159], 94), decodeString(encodedStrings[159], encodedStrings[40], 177), decodeString(encodedStrings[159], encodedStrings[159] | 36, 130), decodeString(encodedStrings[159], -encodedStrings[115], 152), decodeString(encodedStrings[159], seed + 2, seed + 2 | 0x91)};
            this.keyFreq = decodeString(encodedStrings[91], encodedStrings[68], 134);
            this.keyInterval = decodeString(encodedStrings[39], encodedStrings[14], encodedStrings[14] | 0x6b);
            this.keyExpires = decodeString(encodedStrings[37], encodedStrings[11] - 1, encodedStrings[125]);
            this.keyExceptionDates = decodeString(encodedStrings[52], encodedStrings[11] - 1, encodedStrings[41]);
            this.keyDaysInWeek = decodeString(encodedStrings[15], encodedStrings[11], 142);
            this.keyDaysInMonth = decodeString(encodedStrings[55], encodedStrings[11], -encodedStrings[117]);
            this.keyDaysInYear = decodeString(encodedStrings[15], encodedStrings[11], encodedStrings[11] | 0x8a);
            this.keyWeeksInMonth = decodeString(encodedStrings[96], encodedStrings[66], encodedStrings[66] | 0x30);
            this.keyMonthsInYear = decodeString(encodedStrings[96], encodedStrings[10], encodedStrings[20]);
            this.json = new JSONObject(rule);
            this.freq = this.json.isNull(this.keyFreq) ? "" : this.json.getString(this.keyFreq);
            // getString coerces a JSON number to text before Short.parseShort. A non-integer such
            // as 2.5, or a value outside the short range, throws NumberFormatException. Zero,
            // which is also the default, makes getRrule omit the interval.
            this.interval = (short) (this.json.isNull(this.keyInterval) ? 0 : Short.parseShort(this.json.getString(this.keyInterval)));
            this.until = this.json.isNull(this.keyExpires) ? "" : this.json.getString(this.keyExpires);
            JSONArray array = this.json.isNull(this.keyExceptionDates) ? null : this.json.getJSONArray(this.keyExceptionDates);
            int i;
            if (array != null) {
                this.exceptionDates = new String[array.length()];
                for (i = 0; i < this.exceptionDates.length; i++) {
                    // getString also accepts numbers and booleans, storing their text form.
                    this.exceptionDates[i] = array.getString(i);
                }
            }
            this.byDay = parseShortArray(this.keyDaysInWeek);
            this.byMonthDay = parseShortArray(this.keyDaysInMonth);
            this.byYearDay = parseShortArray(this.keyDaysInYear);
            this.byWeekNo = parseShortArray(this.keyWeeksInMonth);
            this.byMonth = parseShortArray(this.keyMonthsInYear);
        }

        /**
         * Returns null for a missing or null key, which keeps the matching getRrule part out. Each
         * element goes through getInt and is then narrowed to short, so 40000 wraps to -25536.
         */
        private short[] parseShortArray(String key) throws NullPointerException, JSONException {
            JSONArray array = this.json.isNull(key) ? null : this.json.getJSONArray(key);
            if (array != null) {
                short[] data = new short[array.length()];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (short) array.getInt(i);
                }
                return data;
            }
            return null;
        }

        /**
         * An empty array gives an empty string. An index outside 0 to 6 throws
         * ArrayIndexOutOfBoundsException, which getRrule catches.
         */
        public String getDate(short[] dates) {
            String retVal = "";
            for (int i = 0; i < dates.length; i++) {
                if (i == 0) {
                    retVal = retVal + this.dayNames[dates[i]];
                } else {
                    retVal = retVal + decodeString(encodedStrings[159] - 1, encodedStrings[159] - 1 | 77, 86) + this.dayNames[dates[i]];
                }
            }
            return retVal;
        }

        /**
         * Joins the numbers with the separator getDate(short[]) puts between day names.
         */
        private String join(short[] values) {
            StringBuilder joined = new StringBuilder();
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    joined.append(decodeString(encodedStrings[159] - 1, encodedStrings[159] - 1 | 77, 86));
                }
                joined.append(values[i]);
            }
            return joined.toString();
        }

        /**
         * Parses each entry with one decoded pattern and reformats it with another, joining the
         * results with the same separator used by the other getDate methods. No time zone is set,
         * so both formatters use the device default, unlike parseToMillis. An unparseable entry
         * throws ParseException out of this method.
         */
        public String getDate(String dates[]) throws Exception {
            String retVal = "";
            for (int i = 0; i < dates.length; i++) {
                if (i == 0) {
                    Date d = new SimpleDateFormat(decodeString(encodedStrings[15], encodedStrings[159] - 1, encodedStrings[159] - 1 | 95)).parse(dates[i]);
                    // Prints each parsed date with a decoded prefix to standard output.
                    System.out.println(decodeString(encodedStrings[49], encodedStrings[11], 0x83) + d);
                    retVal = retVal + new SimpleDateFormat(decodeString(encodedStrings[68], encodedStrings[159] - 1, encodedStrings[159] - 1 | 104)).format(d);
                } else {
                    Date d = new SimpleDateFormat(decodeString(encodedStrings[15], encodedStrings[159] - 1, encodedStrings[159] - 1 | 95)).parse(dates[i]);
                    System.out.println(decodeString(encodedStrings[49], encodedStrings[11], 0x83) + d);
                    String date = new SimpleDateFormat(decodeString(encodedStrings[68], encodedStrings[159] - 1, encodedStrings[159] - 1 | 104)).format(d);
                    retVal = retVal + decodeString(encodedStrings[159] - 1, encodedStrings[159] - 1 | 77, 86) + date;
                }
            }
            return retVal;
        }

        public String getDate(String dateTime) throws Exception {
            // Applies the same parse and reformat steps as the array version to one value. The
            // only caller is getRrule, for until.
            Date d = new SimpleDateFormat(decodeString(encodedStrings[15], encodedStrings[159] - 1, encodedStrings[159] - 1 | 95)).parse(dateTime);
            System.out.println(decodeString(encodedStrings[49], encodedStrings[11], 0x83) + d);
            return new SimpleDateFormat(decodeString(encodedStrings[68], encodedStrings[159] - 1, encodedStrings[159] - 1 | 104)).format(d);
        }

        /**
         * Appends parts in a fixed order: freq, interval, until, byDay, byMonthDay, byYearDay,
         * byWeekNo, byMonth. Each part is a decoded prefix, the value and a decoded terminator,
         * and empty, zero or null fields are skipped.
         */
        public String getRrule() {
            StringBuilder result = new StringBuilder();
            try {
                if (!(this.freq == null || this.freq.equals(""))) {
                    result.append(decodeString(encodedStrings[41], -encodedStrings[115], encodedStrings[159] - 1) + this.freq + decodeString(encodedStrings[159] - 1, encodedStrings[159] - 1 | 62, 94));
                }
                if (this.interval != (short) 0) {
                    result.append(decodeString(encodedStrings[91], -encodedStrings[0x88], 67) + this.interval + decodeString(encodedStrings[159] - 1, encodedStrings[159] - 1 | 62, 94));
                }
                if (!(this.until == null || this.until.equals(""))) {
                    // A bad until date throws inside getDate. The catch below then returns only
                    // the parts already appended, here freq and interval.
                    result.append(decodeString(-encodedStrings[19], seed, seed | 9) + getDate(this.until) + decodeString(encodedStrings[159] - 1, encodedStrings[159] - 1 | 62, 94));
                }
                if (this.byDay != null) {
                    result.append(decodeString(-encodedStrings[19], encodedStrings[116], 178) + getDate(this.byDay) + decodeString(encodedStrings[159] - 1, encodedStrings[159] - 1 | 62, 94));
                }
                if (this.byMonthDay != null) {
                    result.append(decodeString(encodedStrings[55], encodedStrings[116], 75) + join(this.byMonthDay) + decodeString(encodedStrings[159] - 1, encodedStrings[159] - 1 | 62, 94));
                }
                if (this.byYearDay != null) {
                    result.append(decodeString(encodedStrings[15], encodedStrings[116], 0xA8) + join(this.byYearDay) + decodeString(encodedStrings[159] - 1, encodedStrings[159] - 1 | 62, 94));
                }
                if (this.byWeekNo != null) {
                    result.append(decodeString(encodedStrings[91], encodedStrings[116], 86) + join(this.byWeekNo) + decodeString(encodedStrings[159] - 1, encodedStrings[159] - 1 | 62, 94));
                }
                if (this.byMonth != null) {
                    result.append(decodeString(encodedStrings[39], encodedStrings[116], encodedStrings[116] & 0x59) + join(this.byMonth) + decodeString(encodedStrings[159] - 1, encodedStrings[159] - 1 | 62, 94));
                }
                new StringBuilder().append(decodeString(encodedStrings[37], encodedStrings[17], 0x99)).append(result.toString());
                Logger.noOp();
            } catch (Exception e) {
                // Failures are printed, not rethrown, so callers always receive a string, possibly
                // partial or empty.
                e.printStackTrace();
            }
            return result.toString();
        }

        // Builds a string of offset + 1 chars by adding (delta - 10) from encodedStrings at each step.
        private static String decodeString(int offset, int base, int position) {
            byte[] strBytes = encodedStrings;
            int i = offset + 1;
            byte[] decoded = new byte[i];
            int j = 0;
            int pos = position + 4;
            int k = 121 - base;
            if (strBytes == null) {
                j = 0;
                k = pos++ + i - 10;
            }
            while (true) {
                int next = j + 1;
                decoded[j] = (byte) k;
                if (next == i) {
                    return new String(decoded, 0).intern();
                }
                // Reads the delta first and advances pos afterwards, so the first delta comes from
                // position + 4.
                byte b = strBytes[pos];
                pos++;
                k = k + b - 10;
                j = next;
            }
        }
    }
}
