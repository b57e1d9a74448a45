/*
 * Parses an XML ad response from a StringReader into plain fields, lists and maps. It uses one
 * XmlPullParser cursor that is handed down through nested parser classes. The XmlParser
 * constructor checks the root and its first child. It then either throws VastException built from
 * an error element, or walks the accepted element's children: it stores text, attribute maps and
 * impression entries and passes creative elements to CompanionAdParser or Creative. Creative
 * passes its icon element to IconParser and its parameter text to AdParamsParser, which reads JSON
 * with a default for each key. Every name compared or looked up, and every log prefix, is built at
 * run time by a class's decodeString from that class's byte table.
 */
package com.ads.display;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * All parsing happens in the constructor, and an instance afterwards only holds results for the
 * getters. CompanionAdParser, IconParser and Creative are non-static inner classes, so they are
 * created through an XmlParser instance, and Creative reads that instance's id field. The
 * XML-reading classes share one cursor, so each must stop on the end tag of the element it was
 * given for its caller's loop to resume at the next sibling.
 */
final class XmlParser {

    /**
     * Read only by this class's decodeString. Entries are also picked as key arguments at call
     * sites, so changing one byte can change several decoded names and log prefixes at once, and
     * inserting or removing entries shifts every index computed from the keys.
     */
    private static final byte[] encodedStrings;
    static {
        encodedStrings = new byte[] {
            65, 95, -48, -36, 30, 6, -8, -3, 18, 36, -67, 85, -10, 12, -7, -6, -42, -25, -11,
            79, -12, 13, -7, -42, -25, -12, -4, 2, 11, 36, -67, 38, 46, 1, -2, 4, -55, -25, 41, 4, 5, 6, -88, 53, 14, 7,
            -44, -25, 36, 19, -16, 14, 3, -10, 11, -13, -68, 79, -12, 13, -7, -42, -25, 36, -16, 39, -4, -14, 9, -76,
            87, -16, 14, 2, -9, 7, 0, -51, -25, -11, 81, 3, -8, -5, 3, -42, -25, 37, 4, 3, -12, 15, 1, -9, 7, 0, -77,
            42, 28, -41, -25, -20, 19, 2, -25, -25, 19, -2, 1, -12, 10, -10, 23, -16, 14, 2, -9, 7, 0, 38, 9, -20, 12,
            -2, -4, -67, 87, -20, 19, 2, -83, 57, -10, 32, 37, 4, 3, -12, 15, 1, -9, 7, 0, 13, 0, 7, -14, 10, 7, -17, 0,
            18, -11, 86, -2, -8, -46, -25, 13, 1, -3, -53, -10, 1, 74, -10, 0, 5, 6, -8, 1, -61, 66, 4, -10, -55, 72,
            -68, -1, 54, 12, -11, -51, 56, 0, -3, 20, 2, -2, -12, 15, -68, 59, 13, -6, 0, -72, 78, 3, -2, -11, 3, 15, 1,
            -69, 66, -12, 13, -7, 15, -2, -14, 3, 3, 15, 35, -2, 5, -16, 21, -88, 54, -2, -8, -14, -25, -11, 68, 19, -2,
            -55, -25, 35, -8, -5, 7, 6, -6, 34, 15, -15, -66, 27, 38, 6, -9, -4, 2, -68, 66, 4, -67, 85, -18, 7, 10, -9,
            0, -1, 18, -13, 12, 19, 2, -83, 87, -16, 14, 2, -9, 7, 0, -51, -25, 36, -26, -4, 2, -18, 20, 2, -1, -20, 19,
            2, 3, -10, 2, 8, -49, -25, 48, -12, -3, 20, -10, 14, -16, 3, -10, 2, 8, 4, 6, -4, -41, -25, 36, 19, -16, 14,
            3, -10, 11, -13, 14, -4, 36, 38, 46, 1, -2, 4, -55, -25, 34, -18, 20, 2, -1, -56, -25, 35, -2, 5, -16, 21,
            34, 15, -15, 16, -8, 8, 5, -10, 7, 0, 36, -16, 39, -5, 2, -14, 9, 36, -15, 22, 12, -7, -6, 46, 1, -2, 4, 18,
            18, 2, -9, 6, -6, -70, 87, -20, 19, 2, -83, 57, 22, 0, -45, 1, 1, 1, 1, 1, 1, -15, 1
        };
    }
    /**
     * Used only as an input to key arithmetic in decodeString calls; changing it changes the names
     * those calls produce.
     */
    private static int stringOffset = 232;
    /**
     * Passed as the namespace to require and getAttributeValue in every class here; with null,
     * XmlPullParser does not check the namespace, so elements and attributes match by name alone.
     */
    private static String noNamespace = null;
    /**
     * Holds one creative per fixed key, so a later creative element of the same kind replaces the
     * earlier one. Values are CompanionAdParser or Creative instances typed as Object, so readers
     * must check the type before casting.
     */
    private HashMap<String, Object> creatives;
    /**
     * Attribute of the root start tag, null when the root lacks it; it is only logged and kept.
     */
    private String version;
    /**
     * Attribute of the accepted first child element; Creative.getId returns this value rather than
     * anything of its own element.
     */
    private String id;
    /**
     * Text of the child whose name equals the one that, as the first child, leads to
     * VastException; inside the accepted element it is only stored.
     */
    private String errorText;
    /**
     * Attribute and text of the same child element; both are set together, and a later element
     * with that name replaces both.
     */
    private String versionAttribute;
    private String versionedText;
    /**
     * This field and the next three each keep the text of the last child element with their
     * matching name, and stay null when none appears.
     */
    private String clickThroughUrl;
    private String errorUrl;
    private String mediaFiles;
    private String secondaryText;
    /**
     * Rebuilt from scratch for each matching element, so only the last one survives. It holds two
     * attribute values and the element text under three keys, and any of the values may be null.
     */
    private HashMap<String, String> attributeMap;
    /**
     * Null until the first matching element; each later element appends one two-key map, keeping
     * document order and duplicates.
     */
    private List<HashMap<String, String>> impressions;

    /**
     * Consumes the document up to the end tag of the accepted element and does not close the
     * reader. It returns with fields filled, throws InvalidVastXML when the first child has
     * neither accepted name, or throws VastException when the first child is the error element.
     * XmlPullParserException from the cursor and JSONException from a creative's parameters also
     * propagate out of it.
     */
    public XmlParser(StringReader reader)
        throws VastException, InvalidVastXML, XmlPullParserException, Exception, Throwable
    {
        Logger.logInfo(decodeString(encodedStrings[238] - 1, encodedStrings[31], encodedStrings[76]));
        // Created before any element is read, so getCreatives gives an empty map rather than null
        // when no creative appears.
        creatives = new HashMap<String, Object>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespace awareness on, getName returns local names; since every lookup passes
        // noNamespace, matching ignores namespaces.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        // Switches off one parser feature whose name comes from decodeString; setFeature throws
        // XmlPullParserException if the implementation cannot set it.
        parser.setFeature(decodeString(encodedStrings[76], encodedStrings[44], encodedStrings[44] | 0xc0), false);
        // Input must be set before the first nextTag call, or the cursor has nothing to read.
        parser.setInput(reader);
        // Moves past the prolog and whitespace to the first start tag, which must be the named
        // root.
        parser.nextTag();
        // require throws XmlPullParserException unless the cursor is on a start tag with the
        // decoded root name, which ends the whole parse.
        parser.require(XmlPullParser.START_TAG, noNamespace, decodeString(encodedStrings[179], encodedStrings[133], encodedStrings[80] + 1));
        // Null when the root has no such attribute; the same attribute name is read again from a
        // child element below.
        version = parser.getAttributeValue(noNamespace, decodeString(-encodedStrings[77], encodedStrings[76], encodedStrings[76] | 0xfb));
        Logger.logInfo(decodeString(-encodedStrings[46], encodedStrings[133], encodedStrings[133] | 0x47) + version);
        // Moves to the root's first child start tag. If the root is empty, it stops on the root's
        // end tag, whose name then fails both checks below and leads to InvalidVastXML.
        parser.nextTag();
        // Both name checks below compare against this name, so it is read once.
        String name = parser.getName();
        // The first child's name picks one of three outcomes. The name tested here skips the block
        // and ends in VastException after it, the name tested next is parsed child by child, and
        // any other name throws InvalidVastXML.
        if (!name.equals(decodeString(encodedStrings[43], -encodedStrings[289], encodedStrings[35])))
        {
            if (!name.equals(decodeString(encodedStrings[183], encodedStrings[43], encodedStrings[291] - 1)))
                throw new InvalidVastXML(decodeString(encodedStrings[97], -encodedStrings[379], 245));
            logMessage(decodeString(-encodedStrings[379], -encodedStrings[379], 121));
            // Read before the loop because attribute values are available only while the cursor is
            // on this start tag.
            id = parser.getAttributeValue(noNamespace, decodeString(encodedStrings[183], encodedStrings[21], encodedStrings[291]));
            // Each pass takes one event inside the accepted element and stops at the first end
            // tag. Every handled branch leaves the cursor on its child's own end tag, so the end
            // tag that ends this loop is the accepted element's.
            while (parser.next() != XmlPullParser.END_TAG) {
                // Text, whitespace and other events between children fall through without any
                // action.
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    // A self-closing child reports a start and an end event; nextTag moves onto
                    // that end so the next pass starts after it.
                    if (parser.isEmptyElementTag()) {
                        logMessage(decodeString(encodedStrings[291] - 1, -encodedStrings[289], 326) + tag);
                        parser.nextTag();
                    } else
                    if (tag.equals(decodeString(encodedStrings[43], -encodedStrings[289], encodedStrings[35]))) {
                        errorText = readText(parser);
                        logMessage(decodeString(encodedStrings[291], encodedStrings[43], 335) + errorText);
                    } else
                    if (tag.equals(decodeString(50, encodedStrings[43], -encodedStrings[149]))) {
                        // Read before readText, which moves the cursor off the start tag; the
                        // arguments are the same as for the root's attribute.
                        versionAttribute = parser.getAttributeValue(noNamespace, decodeString(-encodedStrings[77], encodedStrings[76], encodedStrings[76] | 0xfb));
                        versionedText = readText(parser);
                        logMessage(decodeString(encodedStrings[38], encodedStrings[43], 301) + versionAttribute + decodeString(50, encodedStrings[164], encodedStrings[164] | 0x110) + versionedText);
                    } else
                    if (tag.equals(decodeString(-encodedStrings[77], encodedStrings[43], encodedStrings[110]))) {
                        clickThroughUrl = readText(parser);
                        logMessage(decodeString(encodedStrings[291], encodedStrings[43], 355) + clickThroughUrl);
                    } else
                    if (tag.equals(decodeString(encodedStrings[291] - 1, (encodedStrings[291] - 1) + 3, encodedStrings[242]))) {
                        errorUrl = readText(parser);
                        logMessage(decodeString(encodedStrings[43] - 1, (encodedStrings[43] - 1) - 2, ((encodedStrings[43] - 1) - 2) | 0x4c) + errorUrl);
                    } else
                    if (tag.equals(decodeString(encodedStrings[291], encodedStrings[43], encodedStrings[131]))) {
                        // Kept as one string from readText, so this element must hold text only;
                        // child elements inside it make nextText throw.
                        mediaFiles = readText(parser);
                        logMessage(decodeString(encodedStrings[97], encodedStrings[43], 316) + mediaFiles);
                    } else
                    if (tag.equals(decodeString(encodedStrings[43] - 1, encodedStrings[215], encodedStrings[133]))) {
                        secondaryText = readText(parser);
                        logMessage(decodeString(encodedStrings[32], encodedStrings[215], 149) + secondaryText);
                    } else
                    if (tag.equals(decodeString(-encodedStrings[77], encodedStrings[31], 132))) {
                        // A new map for each matching element, so repeated elements keep only the
                        // last one's values.
                        attributeMap = new HashMap<String, String>();
                        // Both attributes are read while the cursor is still on the start tag,
                        // before readText moves it to the end tag.
                        String firstAttribute = parser.getAttributeValue(noNamespace, decodeString(encodedStrings[43], encodedStrings[68], encodedStrings[172]));
                        String secondAttribute = parser.getAttributeValue(noNamespace, decodeString(50, encodedStrings[49], 258));
                        String text = readText(parser);
                        attributeMap.put(decodeString(encodedStrings[43], encodedStrings[68], encodedStrings[172]), firstAttribute);
                        attributeMap.put(decodeString(50, encodedStrings[49], 258), secondAttribute);
                        // The element's own decoded name is reused as the key for its text.
                        attributeMap.put(decodeString(-encodedStrings[77], encodedStrings[31], 132), text);
                        logMessage(decodeString(-encodedStrings[77], encodedStrings[68], encodedStrings[19]) + firstAttribute + decodeString(-encodedStrings[77], encodedStrings[164], 138) + secondAttribute + decodeString(-encodedStrings[289], encodedStrings[164], 285) + text);
                    } else
                    if (tag.equals(decodeString(encodedStrings[291], -encodedStrings[379], stringOffset - 2))) {
                        // The list is created only when the first such element appears, so
                        // getImpressions returns null when there is none. Order and duplicates are
                        // kept.
                        if (impressions == null)
                            impressions = new ArrayList<HashMap<String, String>>();
                        // Maps the id attribute name to its value, which is null when missing, and
                        // the element name to its text.
                        HashMap<String, String> entry = new HashMap<String, String>();
                        String entryId = parser.getAttributeValue(noNamespace, decodeString(encodedStrings[183], encodedStrings[21], encodedStrings[291]));
                        String text = readText(parser);
                        entry.put(decodeString(encodedStrings[183], encodedStrings[21], encodedStrings[291]), entryId);
                        entry.put(decodeString(encodedStrings[291], -encodedStrings[379], stringOffset - 2), text);
                        impressions.add(entry);
                        logMessage(decodeString(encodedStrings[97] + 1, -encodedStrings[379], 277) + entryId + decodeString(-encodedStrings[77], encodedStrings[164], 212) + text);
                    } else
                    if (tag.equals(decodeString(50, -encodedStrings[77], encodedStrings[164] - 1))) {
                        // The kind attribute chooses how the element is parsed; a missing or
                        // unmatched kind falls to the last branch.
                        String creativeKind = parser.getAttributeValue(noNamespace, decodeString(encodedStrings[179], encodedStrings[43], 90));
                        logMessage(decodeString(encodedStrings[43] - 1, encodedStrings[219], 62) + creativeKind);
                        if (creatives == null)
                            creatives = new HashMap<String, Object>();
                        // Testing for null first keeps equals from being called on a missing
                        // attribute.
                        if (creativeKind != null && creativeKind.equals(decodeString(-encodedStrings[77], -encodedStrings[149], 109))) {
                            // CompanionAdParser consumes the child it requires and stops on that
                            // child's end tag; nextTag then moves to this element's end tag, so
                            // the outer loop resumes with the next sibling.
                            creatives.put(decodeString(-encodedStrings[77], -encodedStrings[149], 109), new CompanionAdParser(parser));
                            parser.nextTag();
                        } else
                        if (creativeKind != null && creativeKind.equals(decodeString(encodedStrings[291], encodedStrings[49], 221))) {
                            // Parsed the same way as the first kind, but stored under the key
                            // equal to this kind value.
                            creatives.put(decodeString(encodedStrings[291], encodedStrings[49], 221), new CompanionAdParser(parser));
                            parser.nextTag();
                        } else
                        {
                            // For any other kind, the cursor steps into the first child; Creative
                            // is built only when that child has the expected name, because
                            // Creative requires to start on that child's start tag.
                            parser.nextTag();
                            String childName = parser.getName();
                            if (childName != null && childName.equals(decodeString(encodedStrings[43] - 1, encodedStrings[97], 360))) {
                                creatives.put(decodeString(encodedStrings[43], encodedStrings[76], encodedStrings[76] | 0x153), new Creative(parser));
                                // Creative stops on its own end tag; nextTag moves on to this
                                // element's end tag.
                                parser.nextTag();
                            }
                        }
                    }
                }
            }
            // Normal exit: the cursor rests on the accepted element's end tag, and the rest of the
            // document is not read.
            return;
        }
        // Error path: the code attribute and the text of the first child feed VastException; a
        // missing or non-numeric code leaves getCode at 0.
        String code = parser.getAttributeValue(noNamespace, decodeString(encodedStrings[43] - 1, encodedStrings[52], encodedStrings[70]));
        // nextText inside readText throws XmlPullParserException if this element contains child
        // elements, so the error text must be plain text.
        String message = readText(parser);
        logMessage(decodeString(50, encodedStrings[215], encodedStrings[65]) + code + decodeString(50, encodedStrings[153], encodedStrings[32]) + message);
        throw new VastException(message, code);
    }

    private static void logMessage(CharSequence message)
    {
        // Every message sent through here gets the same decoded prefix before it goes to
        // Logger.logInfo.
        Logger.logInfo(decodeString(encodedStrings[43] - 1, encodedStrings[133], 263) + message);
    }

    // Reads the element's text and moves past its end tag.
    private static String readText(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        String text;
        // Holds the parser's monitor for the nextText and nextTag pair, so code synchronizing on
        // the same parser object cannot interleave between them.
        synchronized (parser)
        {
            // nextText requires the cursor on a start tag. It returns the text, or an empty string
            // for an element with no content, and leaves the cursor on the element's end tag.
            text = parser.nextText();
            // Normally does nothing: the cursor is left on the end tag, not after it, which every
            // caller's next() loop depends on.
            if (parser.getEventType() != XmlPullParser.END_TAG)
                parser.nextTag();
        }
        return text;
    }

    /**
     * Converts an attribute value to int, returning 0 for null, non-numeric or out-of-range text;
     * for example "640" gives 640, while "12.5" and null give 0. CompanionAdParser and Creative
     * use it for width, height and other numeric attributes.
     */
    private static int parseIntSafe(String value)
    {
        try
        {
            return Integer.parseInt(value);
        }
        catch (Exception exception)
        {
            return 0;
        }
    }

    public final String getClickThroughUrl()
    {
        return clickThroughUrl;
    }

    /**
     * Returns the field itself, null when no matching element appeared.
     */
    public final List<HashMap<String, String>> getImpressions()
    {
        return impressions;
    }

    public final String getErrorUrl()
    {
        return errorUrl;
    }

    public final String getAdMediaFiles()
    {
        return mediaFiles;
    }

    public final String getErrorText()
    {
        return errorText;
    }

    /**
     * Never null after construction; an empty map means no creative was stored.
     */
    public final HashMap<String, Object> getCreatives()
    {
        return creatives;
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int lengthKey, int valueKey, int indexKey)
    {
        byte[] data = encodedStrings;
        // Each key is subtracted from a fixed base: length = 58 - lengthKey, start index = 363 -
        // indexKey, and first character = 118 - valueKey. For example, lengthKey 56 and valueKey
        // 18 give a two-character result that starts with code 100.
        int length = 58 - lengthKey;
        int index = 363 - indexKey;
        int value = 118 - valueKey;
        // lengthKey must be below 58: at 58 the array is empty and the first store fails, and
        // above 58 the size is negative.
        byte[] out = new byte[length];
        int last = length - 1;
        int position;
        if (data == null)
        {
            value = index + value - 1;
            position = 0;
        } else
        {
            position = 0;
        }
        while (true)
        {
            // The byte cast keeps only the low eight bits of the running value.
            out[position] = (byte) value;
            if (position == last)
                return (new String(out, 0)).intern();
            index++;
            position++;
            // Each later character adds the next table entry minus one to the previous character;
            // after 100, an entry of 3 gives 102. The index must stay inside the table, or
            // ArrayIndexOutOfBoundsException ends the parse.
            value = value + data[index] - 1;
        }
    }

    /**
     * Thrown by the XmlParser constructor when the root's first child has neither accepted name;
     * as an IOException it reaches handlers for I/O failures.
     */
    public static class InvalidVastXML extends IOException
    {
        public InvalidVastXML(String message)
        {
            super(message);
        }
    }

    /**
     * Carries the text and numeric code of the error element that the XmlParser constructor finds
     * as the root's first child.
     */
    public static class VastException extends IOException
    {
        /**
         * Stays 0 when the code text is missing or not an int.
         */
        private int code;

        public VastException(String message, String codeText)
        {
            super(message);
            try
            {
                // Integer.parseInt throws NumberFormatException for null as well, so the empty
                // catch also covers a missing code attribute.
                code = Integer.parseInt(codeText);
            }
            catch (NumberFormatException exception)
            {
            }
        }

        public int getCode()
        {
            return code;
        }
    }

    /**
     * Reads parameters from one JSON text into typed fields, with a fixed default for each key
     * that is missing or JSON null. It does not touch the XML cursor; Creative passes it the text
     * of one element together with a flag.
     */
    public static class AdParamsParser
    {

        /**
         * Read only by this class's decodeString; its entries are also used as key arguments at
         * the call sites.
         */
        private static final byte encodedStrings[] = {
            67, -71, -12, -105, 0, -17, -10, 1, -29, 11, -24, -2, -21, 10, -22, -10, -4, 0,
            -22, -11, 8, 0, -17, 0, -22, -8, 1, -16, -37, 20, 3, -26, 3, -17, 0, -10, 0, -8, -9, -22, -8, 3, -22, 5,
            -20, 3, -20, -5, -17, 1, -8, -28, -3, -43, 32, -19, -10, -11, 8, -23, -11, -26, -7, -1, -21, 13, -12,
            -15, 1, -8, -28, -3, -45, 35, -10, -3, -24, 0, -3, -27, -10, 8, 50, 6, -10, -5, -65, -22, -14, -8, 1,
            -54, 28, 66, -5, -15, -4, -66, -6, -9, -42, 32, -6, -5, -23, -6, 3, -24, 8, -26, 3, -3, 61, -1, -66,
            -13, -20, 15, -29, 4, -51, 20, -5, -11, -8, 3, 3, -10, -3, -24, 0, -3, -59, 22, 8, -51, 20, -5, -11, -8,
            3, -3, -15, 3, -10, 50, 3, -6, -62, 6, -7, -6, 7, -4, -18, -20, 56, 4, -66, 3, -10, -3, -24, 0, -3, -59,
            22, 8
        };
        /**
         * Used only as an input to key arithmetic in decodeString calls.
         */
        private static int shift = 70;
        /**
         * These initial values match the constructor's defaults, and the constructor always
         * overwrites all three.
         */
        private int playerHeight = 180;
        private int contentBarHeight = 50;
        private int enableIframe = 0;
        private String adtype;
        private int refreshTime;
        private int closeRefreshTime;
        private int clickRefreshTime;
        private boolean sdkRedirect;
        private long delay;
        private int doubleClick;
        /**
         * The JSON value is multiplied by 1000, so 3 becomes 3000, while the default 1000 is used
         * as is.
         */
        private long closeDelay;
        private boolean addClose;
        private int contentBar;
        private String adparams;
        private String cicon;
        private String videoPlayerBG;
        private int tagTypeContentbar;
        private int tagTypeEndcard;
        private String trackUrl;

        /**
         * Throws JSONException when the text, after the optional replacements, is not a JSON
         * object, or when a present value cannot be converted to the requested type.
         */
        public AdParamsParser(String json, boolean applyReplacements)
            throws JSONException
        {
            String source;
            if (applyReplacements)
            {
                // Five replaceAll calls run in order, each on the previous output, so a later
                // pattern can match text an earlier replacement produced. The first argument of
                // each is a regular expression, and in the replacement a dollar sign or backslash
                // has special meaning.
                source = json
                    .replaceAll(decodeString(80, encodedStrings[119], -encodedStrings[88]), decodeString(80, encodedStrings[4], encodedStrings[4] | 0x7d))
                    .replaceAll(decodeString(80, encodedStrings[43], encodedStrings[43] | 0x48), decodeString(shift | 9, encodedStrings[4], encodedStrings[4] | 0x7d))
                    .replaceAll(decodeString(80, encodedStrings[43], encodedStrings[93]), decodeString(84, encodedStrings[4], encodedStrings[4] | 0x88))
                    .replaceAll(decodeString(80, encodedStrings[30], encodedStrings[30] | 0x2c), decodeString(58, encodedStrings[4], encodedStrings[4] | 0x78))
                    .replaceAll(decodeString(80, encodedStrings[30], encodedStrings[30]), decodeString(encodedStrings[156], encodedStrings[4], encodedStrings[4] | 0x78));
            } else
            {
                source = json;
            }
            // Throws JSONException unless the whole text is one JSON object.
            JSONObject object = new JSONObject(source);
            // isNull is true both for a missing key and for an explicit JSON null, so both get the
            // default; each key is decoded twice, once for the test and once for the read.
            if (object.isNull(decodeString(-encodedStrings[12], encodedStrings[43], encodedStrings[20])))
                adtype = null;
            else
                adtype = object.getString(decodeString(-encodedStrings[12], encodedStrings[43], encodedStrings[20]));
            // The three refresh values each default to 45 when absent; a present value must
            // convert to int.
            if (object.isNull(decodeString(encodedStrings[119], encodedStrings[13], 120)))
                refreshTime = 45;
            else
                refreshTime = object.getInt(decodeString(encodedStrings[119], encodedStrings[13], 120));
            if (object.isNull(decodeString(-encodedStrings[55], -encodedStrings[11], encodedStrings[13])))
                closeRefreshTime = 45;
            else
                closeRefreshTime = object.getInt(decodeString(-encodedStrings[55], -encodedStrings[11], encodedStrings[13]));
            if (object.isNull(decodeString(-encodedStrings[55], encodedStrings[30], 125)))
                clickRefreshTime = 45;
            else
                clickRefreshTime = object.getInt(decodeString(-encodedStrings[55], encodedStrings[30], 125));
            // Defaults to true, so only an explicit false turns it off.
            if (object.isNull(decodeString(encodedStrings[65], -encodedStrings[88], 152)))
                sdkRedirect = true;
            else
                sdkRedirect = object.getBoolean(decodeString(encodedStrings[65], -encodedStrings[88], 152));
            // Read with getLong and kept as given, defaulting to 500 when absent.
            if (object.isNull(decodeString(-encodedStrings[55], -encodedStrings[11], (-encodedStrings[11]) | 0x88)))
                delay = 500L;
            else
                delay = object.getLong(decodeString(-encodedStrings[55], -encodedStrings[11], (-encodedStrings[11]) | 0x88));
            if (object.isNull(decodeString(-encodedStrings[55], encodedStrings[30], encodedStrings[30] | 0x98)))
                doubleClick = 0;
            else
                doubleClick = object.getInt(decodeString(-encodedStrings[55], encodedStrings[30], encodedStrings[30] | 0x98));
            // getInt's result is multiplied by the long 1000L, so the product is computed in long
            // and cannot overflow int; 3 gives 3000.
            if (object.isNull(decodeString(-encodedStrings[55], -encodedStrings[11], (-encodedStrings[11]) | 0x78)))
                closeDelay = 1000L;
            else
                closeDelay = object.getInt(decodeString(-encodedStrings[55], -encodedStrings[11], (-encodedStrings[11]) | 0x78)) * 1000L;
            // Like sdkRedirect, defaults to true when absent.
            if (object.isNull(decodeString(-encodedStrings[12], encodedStrings[152], encodedStrings[112])))
                addClose = true;
            else
                addClose = object.getBoolean(decodeString(-encodedStrings[12], encodedStrings[152], encodedStrings[112]));
            // This value and the two tag types default to 0 when absent.
            if (object.isNull(decodeString(-encodedStrings[55], -encodedStrings[38], encodedStrings[4])))
                contentBar = 0;
            else
                contentBar = object.getInt(decodeString(-encodedStrings[55], -encodedStrings[38], encodedStrings[4]));
            // The three string values stay null when absent or JSON null.
            if (object.isNull(decodeString(-encodedStrings[12], encodedStrings[152], -encodedStrings[91])))
                adparams = null;
            else
                adparams = object.getString(decodeString(-encodedStrings[12], encodedStrings[152], -encodedStrings[91]));
            if (object.isNull(decodeString(-encodedStrings[55], encodedStrings[119], -encodedStrings[154])))
                cicon = null;
            else
                cicon = object.getString(decodeString(-encodedStrings[55], encodedStrings[119], -encodedStrings[154]));
            if (object.isNull(decodeString(encodedStrings[4], encodedStrings[83], shift + 2)))
                videoPlayerBG = null;
            else
                videoPlayerBG = object.getString(decodeString(encodedStrings[4], encodedStrings[83], shift + 2));
            if (object.isNull(decodeString(encodedStrings[65], -encodedStrings[88], 91)))
                tagTypeContentbar = 0;
            else
                tagTypeContentbar = object.getInt(decodeString(encodedStrings[65], -encodedStrings[88], 91));
            if (object.isNull(decodeString(encodedStrings[65], encodedStrings[9], shift | 0x28)))
                tagTypeEndcard = 0;
            else
                tagTypeEndcard = object.getInt(decodeString(encodedStrings[65], encodedStrings[9], shift | 0x28));
            // The defaults 180 and 50 repeat the field initializers.
            if (object.isNull(decodeString(encodedStrings[83], encodedStrings[9], encodedStrings[9] << 2)))
                playerHeight = 180;
            else
                playerHeight = object.getInt(decodeString(encodedStrings[83], encodedStrings[9], encodedStrings[9] << 2));
            if (object.isNull(decodeString(-encodedStrings[55], encodedStrings[117], encodedStrings[54] + 1)))
                contentBarHeight = 50;
            else
                contentBarHeight = object.getInt(decodeString(-encodedStrings[55], encodedStrings[117], encodedStrings[54] + 1));
            if (object.isNull(decodeString(-encodedStrings[5], encodedStrings[9], 136)))
                enableIframe = 0;
            else
                enableIframe = object.getInt(decodeString(-encodedStrings[5], encodedStrings[9], 136));
            // The local starts at null and is assigned once, so trackUrl is null unless the key
            // holds a non-null value.
            String track = null;
            if (!object.isNull(decodeString(-encodedStrings[11], encodedStrings[20], 99)))
                track = object.getString(decodeString(-encodedStrings[11], encodedStrings[20], 99));
            trackUrl = track;
        }

        public String getAdtype()
        {
            return adtype;
        }

        public String getAdparams()
        {
            return adparams;
        }

        public boolean isSdkRedirect()
        {
            return sdkRedirect;
        }

        public String getVideoPlayerBG()
        {
            return videoPlayerBG;
        }

        public String getCicon()
        {
            return cicon;
        }

        public long getDelay()
        {
            return delay;
        }

        public int getRefreshTime()
        {
            return refreshTime;
        }

        public int getCloseRefreshTime()
        {
            return closeRefreshTime;
        }

        public int getClickRefreshTime()
        {
            return clickRefreshTime;
        }

        public int getDoubleClick()
        {
            return doubleClick;
        }

        public long getCloseDelay()
        {
            return closeDelay;
        }

        public boolean isAddClose()
        {
            return addClose;
        }

        public int getContentBar()
        {
            return contentBar;
        }

        public int getTagTypeContentbar()
        {
            return tagTypeContentbar;
        }

        public int getTagTypeEndcard()
        {
            return tagTypeEndcard;
        }

        public int getPlayerHeight()
        {
            return playerHeight;
        }

        public int getContentBarHeight()
        {
            return contentBarHeight;
        }

        public int getEnableIframe()
        {
            return enableIframe;
        }

        public String getTrackUrl()
        {
            return trackUrl;
        }

        // Rebuilds an obfuscated string from the byte table.
        private static String decodeString(int valueKey, int lengthKey, int indexKey)
        {
            // Keys map as follows: table index = 159 - indexKey, first character = 118 - valueKey,
            // and length = lengthKey + 1, so lengthKey 0 gives a one-character result that never
            // reads the table.
            int current = 159 - indexKey;
            int start = 118 - valueKey;
            byte[] data = encodedStrings;
            int length = lengthKey + 1;
            byte[] out = new byte[length];
            int last = length - 1;
            decode:
            {
                int step;
                int index;
                int position;
                if (data == null)
                {
                    step = last;
                    index = current;
                    position = 0;
                } else
                {
                    index = current;
                    current = start;
                    // The first character comes straight from valueKey, with no table entry
                    // involved.
                    out[0] = (byte) current;
                    position = 1;
                    // A one-character result breaks out here, before any table read.
                    if (last == 0)
                        break decode;
                    step = data[index];
                }
                while (true)
                {
                    // Each later character adds the current table entry plus 9 to the previous
                    // one; after 100, an entry of 3 gives 112.
                    current = current + step + 9;
                    index++;
                    int slot = position;
                    out[slot] = (byte) current;
                    position = slot + 1;
                    if (slot == last)
                        break;
                    // The next step is read after the index moved, so entries are consumed in
                    // order starting at 159 - indexKey.
                    step = data[index];
                }
            }
            // Same hibyte conversion and interning as XmlParser.decodeString.
            return (new String(out, 0)).intern();
        }
    }

    /**
     * Parses one companion creative from the shared cursor. XmlParser builds it while the cursor
     * is on a creative element, and it steps to the required child and reads width, height,
     * resource URLs and click and tracking URLs from that child's descendants. It returns with the
     * cursor on the child's end tag.
     */
    public class CompanionAdParser
    {

        /**
         * Read only by this class's decodeString; its entries are also used as key arguments at
         * the call sites.
         */
        private static final byte encodedStrings[] = {
            126, 124, -87, -117, -46, 0, -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21,
            -22, -12, 1, -8, 12, -3, 44, 24, -39, -7, 8, 3, -3, 67, -37, -46, 0, -5, 13, -15, 3, -8, -1, 76, -86, 0,
            15, -4, -10, 0, -7, 5, 69, -71, -19, 15, -11, -8, 68, -19, 15, -11, -8, 10, -74, 1, -6, 0, -3, -14, 56,
            24, -42, -5, -6, -7, 87, -86, 17, -8, 69, -75, -7, 76, -69, -17, 11, 2, -21, 9, -15, 15, 41, 24, -46, 0,
            -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -32, 15, -4, -10, 0, -7, 5, -46, 0, -5, 13, -15, 3, -8,
            -1, -17, 11, 2, -21, 9, -15, 15, 15, -39, 7, 9, -46, 0, -5, 13, -15, 3, -8, -1, 76, -54, -32, 15, -4,
            -10, 0, -7, 5, 69, -71, -19, 15, -11, -8, 56, 24, -20, 3, -18, 10, 44, 24, -46, 5, -1, 74, -55, -31, 4,
            48, 24, -31, -14, 15, -14, 6, 67, -87, 1, 4, 48, 24, -32, 15, -4, -10, 0, -7, 5, -46, 0, -5, 13, -15, 3,
            -8, -1, 41, -43, 1, 4, -10, 21, -32, 15, -4, -10, 0, -7, 5, 43, 24, -42, -5, -6, -7, 87, -86, 17, -8,
            69, -75, -7, 76, -37, -46, 0, -5, 13, -15, 3, -8, -1, 76, -86, 0, 15, -4, -10, 0, -7, 5, 43, 24, -32,
            15, -4, -10, 0, -7, 5, 32, -51, 15, -11, -8, -1, 1, -46, 15, -14, 6, 17, -21, -16, 2, -8, 1, 13, -4, 1,
            -6, 0, -3, -14, -45, -10, 30, -19, -21, 2, 56, 24, -14, 5, -1, -8, -21, -16, 2, -8, 1, 13, -4, -46, 0,
            -5, 13, -15, 3, -8, -1, 41, -43, 1, 4, -10, 21, -22, -12, 1, -8, 12, -3, -45, -10, 30, -19, -21, 2, 12,
            3, -18, 10, 10, -53, -35, 17, -21, 9, 4, 65, -87, 1, 4, 48, 24, 10, -87, 1, 4, 48, 24, -35, 17, -21, 9,
            4, 15, -21, -16, 2, -8, 1, 13, -4, -17, 11, 2, -21, 9, -15, 15, 15, -39, 7, 9, 41, 24, -46, 0, -5, 13,
            -15, 3, -8, -1, 43, -37, -17, 13, -19, -3, 8, -7, 5, 69, -69, -14, 0, -5, 13, -15, 3, -8, -1, 76, -67,
            -5
        };
        /**
         * Used only as an input to key arithmetic, masked with constants at the call sites.
         */
        private static int shift = 182;
        /**
         * Width and height are 0 when the attribute is missing or not an integer, via
         * parseIntSafe.
         */
        private int width;
        private int height;
        private String htmlUrl;
        private String iframeUrl;
        private String staticUrl;
        private String creativeType;
        private String altText;
        private String companionClickThrough;
        /**
         * HashSets drop duplicate URLs and do not keep document order; each stays null until its
         * first URL is added.
         */
        private Set<String> companionClickTracking;
        private Set<String> trackingUrls;

        /**
         * Expects the cursor on the enclosing creative element. nextTag moves to its first child
         * start tag, and require rejects any other name with XmlPullParserException, which
         * XmlParser does not catch.
         */
        public CompanionAdParser(XmlPullParser parser)
            throws XmlPullParserException, IOException
        {
            logMessage(decodeString(encodedStrings[130], encodedStrings[7], encodedStrings[5]));
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, XmlParser.noNamespace, decodeString(shift & 0x7d, encodedStrings[17], encodedStrings[84]));
            // Walks the required child's children until that child's end tag; each handled element
            // must end on its own end tag.
            while (parser.next() != XmlPullParser.END_TAG)
            {
                if (parser.getEventType() == XmlPullParser.START_TAG)
                {
                    String tag = parser.getName();
                    if (parser.isEmptyElementTag())
                    {
                        // Self-closing elements carry no text, so they are logged and stepped
                        // over.
                        logMessage(decodeString(shift & 0x7b, encodedStrings[61], 311) + tag);
                        parser.nextTag();
                    } else
                    if (tag.equals(decodeString(shift & 0x7d, encodedStrings[25], 268)))
                    {
                        width = parseIntSafe(parser.getAttributeValue(XmlParser.noNamespace, decodeString(encodedStrings[5], encodedStrings[5] | 0x1c, (encodedStrings[5] | 0x1c) | 0x20)));
                        height = parseIntSafe(parser.getAttributeValue(XmlParser.noNamespace, decodeString(encodedStrings[44], 27, 110)));
                        logMessage(decodeString(encodedStrings[252], 26, 224) + width + decodeString(-encodedStrings[79], encodedStrings[25] - 1, 320) + height);
                        // Nested loop over this element's children, which ends at its end tag.
                        while (parser.next() != XmlPullParser.END_TAG)
                        {
                            if (parser.getEventType() == XmlPullParser.START_TAG)
                            {
                                String childName = parser.getName();
                                if (parser.isEmptyElementTag())
                                {
                                    logMessage(decodeString(shift & 0x7b, encodedStrings[61], 311) + childName);
                                    parser.nextTag();
                                } else
                                if (childName.equals(decodeString(encodedStrings[170] - 1, encodedStrings[17], 97)))
                                {
                                    // Each URL field keeps only the last matching element's text.
                                    htmlUrl = readText(parser);
                                    logMessage(decodeString(encodedStrings[170] - 1, (encodedStrings[170] - 1) >>> 1, 218) + htmlUrl);
                                } else
                                if (childName.equals(decodeString(-encodedStrings[4], -encodedStrings[52], (-encodedStrings[52]) | 0x68)))
                                {
                                    iframeUrl = readText(parser);
                                    logMessage(decodeString(-encodedStrings[4], encodedStrings[17], 209) + iframeUrl);
                                } else
                                if (childName.equals(decodeString(shift & 0x6d, -encodedStrings[52], -encodedStrings[32])))
                                {
                                    // The attribute must be read while the parser is still on the start tag.
                                    creativeType = parser.getAttributeValue(XmlParser.noNamespace, decodeString(-encodedStrings[157], encodedStrings[17], 260));
                                    staticUrl = readText(parser);
                                    logMessage(decodeString(-encodedStrings[157], -encodedStrings[52], encodedStrings[25]) + creativeType + decodeString(-encodedStrings[79], -encodedStrings[52], encodedStrings[68]) + staticUrl);
                                } else
                                if (childName.equals(decodeString(-encodedStrings[141], 26, encodedStrings[31] - 1)))
                                {
                                    altText = readText(parser);
                                    logMessage(decodeString(-encodedStrings[141], encodedStrings[25], 105) + altText);
                                } else
                                if (childName.equals(decodeString(shift & 0x7d, encodedStrings[22], -encodedStrings[42])))
                                {
                                    // A single value, unlike the click tracking URLs that follow,
                                    // which are gathered into a set.
                                    companionClickThrough = readText(parser);
                                    logMessage(decodeString(shift & 0x7d, encodedStrings[61], 377) + companionClickThrough);
                                } else
                                if (childName.equals(decodeString(shift & 0x7d, encodedStrings[84], 289)))
                                {
                                    // A URL repeated in several elements is stored once.
                                    String trackingUrl = readText(parser);
                                    if (companionClickTracking == null)
                                        companionClickTracking = new HashSet<String>();
                                    companionClickTracking.add(trackingUrl);
                                    logMessage(decodeString(shift & 0x7d, encodedStrings[87], encodedStrings[87] | 0xb6) + trackingUrl);
                                } else
                                //Start tracking URLs
                                if (childName.equals(decodeString(-encodedStrings[327], -encodedStrings[52], 136)))
                                {
                                    logMessage(decodeString(-encodedStrings[4], encodedStrings[14], encodedStrings[14] | 0x162));
                                    // Third level of nesting: walks the tracking container's
                                    // children until its end tag.
                                    while (parser.next() != XmlPullParser.END_TAG)
                                    {
                                        if (parser.getEventType() == XmlPullParser.START_TAG)
                                        {
                                            String eventName = parser.getName();
                                            if (parser.isEmptyElementTag())
                                            {
                                                logMessage(decodeString(shift & 0x7b, encodedStrings[5], encodedStrings[5] | 0xa8) + eventName);
                                                // Moves onto the empty element's end tag, so the
                                                // next pass starts after it.
                                                parser.nextTag();
                                            } else
                                            if (eventName.equals(decodeString(-encodedStrings[327], encodedStrings[25] + 1, 198)))
                                            {
                                                // The set is created before readText, so an element
                                                // with empty text still adds an empty string.
                                                if (trackingUrls == null)
                                                    trackingUrls = new HashSet<String>();
                                                // The event attribute is only logged; trackingUrls
                                                // keeps URLs without their event, unlike Creative's
                                                // trackingEventMap.
                                                String eventAttribute = parser.getAttributeValue(XmlParser.noNamespace, decodeString(-encodedStrings[159], 28, 324));
                                                String trackingUrl = readText(parser);
                                                logMessage(decodeString(shift & 0x7d, encodedStrings[130], 249) + eventAttribute + decodeString(-encodedStrings[79], 26, encodedStrings[211]) + trackingUrl);
                                                trackingUrls.add(trackingUrl);
                                            }
                                        }
                                    }
                                }
                                //End tracking URLs
                            }
                        }
                    }
                }
            }
        }

        public String getStaticUrl()
        {
            return staticUrl;
        }

        public String getCreativeType()
        {
            return creativeType;
        }

        public String getHtmlUrl()
        {
            return htmlUrl;
        }

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }

        public String getAltText()
        {
            return altText;
        }

        public String getCompanionClickThrough()
        {
            return companionClickThrough;
        }

        public Set<String> getTrackingUrls()
        {
            // Null when no tracking element was found.
            return trackingUrls;
        }

        public Set<String> getCompanionClickTracking()
        {
            return companionClickTracking;
        }

        public String getIframeUrl()
        {
            return iframeUrl;
        }

        // Rebuilds an obfuscated string from the byte table.
        private static String decodeString(int valueKey, int lengthKey, int indexKey)
        {
            // Keys map as follows: index = 380 - indexKey, first character = 119 - valueKey, and
            // length = 33 - lengthKey, so lengthKey must stay below 33.
            int index = 380 - indexKey;
            byte[] data = encodedStrings;
            int value = 119 - valueKey;
            int length = 33 - lengthKey;
            byte[] out = new byte[length];
            int position;
            if (data == null)
            {
                value = index + -length - 2;
                position = 0;
            } else
            {
                position = 0;
            }
            while (true)
            {
                // The index moves before any entry is read, so the first entry used is at 381 -
                // indexKey.
                index++;
                int next = position + 1;
                out[position] = (byte) value;
                // Returns after exactly length characters; length 1 returns right after the first
                // store.
                if (next == length)
                    return (new String(out, 0)).intern();
                // Each later character subtracts the table entry and 2 from the previous one;
                // after 100, an entry of -5 gives 103.
                value = value + -data[index] - 2;
                position = next;
            }
        }
    }

    /**
     * Parses one icon from the shared cursor while Creative sits on the enclosing element. Unlike
     * CompanionAdParser, it reads width and height with Integer.parseInt, so a missing or
     * non-numeric value throws NumberFormatException, which Creative catches and logs. It returns
     * with the cursor on the icon child's end tag.
     */
    public class IconParser
    {

        private static final byte encodedStrings[];
        /**
         * Used only as an input to key arithmetic in decodeString calls.
         */
        private static int shift = 218;
        private int width;
        private int height;
        /**
         * Position, timing and framework attributes are kept as raw strings, null when absent.
         */
        private String program;
        private String xPosition;
        private String yPosition;
        private String duration;
        private String apiFramework;
        private String offset;
        private String creativeType;
        private String staticUrl;
        private String htmlUrl;
        private String iframeUrl;
        private String iconClickThrough;
        /**
         * Sets that drop duplicate URLs; each is null until its first URL is added.
         */
        private Set<String> iconClickTracking;
        private Set<String> iconViewTracking;

        static
        {
            // Read only by this class's decodeString; its entries are also used as key arguments
            // at the call sites.
            encodedStrings = (new byte[] {
                58, -41, -1, -23, 26, 12, -1, -24, 19, -4, 18, -35, 30, -17, 2, 8, -2, 5, -7,
                -12, 65, 15, -7, -35, 44, -17, 12, -8, 18, -8, 3, -7, -49, 15, -7, -35, 44, -17, 12, -8, 18, -8, 3, -7,
                -12, 72, -3, 4, -2, 1, 12, -58, -26, 40, 3, 4, 5, -89, 84, -19, 6, -71, 73, 5, -78, 73, -6, 12, -1, -11,
                9, -3, -6, 8, -49, -26, 26, 12, -1, -24, 19, -4, 18, -35, 30, -17, 2, 8, -2, 5, -7, -45, -26, 15, -13,
                -4, 19, -11, 13, -17, -17, 37, -9, -11, -12, 80, 2, -3, -8, 11, -17, 12, -51, -26, 26, 12, -1, -43, 41,
                -3, -6, 8, -23, 30, -17, 2, 8, -2, 5, -7, 47, -13, -4, 19, -11, 13, -17, -69, 84, 5, -9, -11, -43, 44,
                -7, -1, -76, 53, 29, -6, -50, -26, -41, 31, 4, -10, 11, -11, 6, -1, 26, 12, -1, -78, 78, -13, 12, -8,
                -43, -26, 26, 12, -1, -43, 41, -3, -6, 8, -23, 30, -17, 2, 8, -2, 5, -7, -45, -26, -3, 44, -17, 12, -8,
                -19, 19, 14, -4, 6, -3, -15, 2, -3, 4, -2, 1, 12, 12, -7, -1, 6, 19, 14, -4, 6, -3, -15, 2, -14, -5, 16,
                -12, 33, -19, 19, -11, -6, -17, 19, 14, -4, 6, -3, -15, 2, 26, 12, -1, -78, 67, 9, -3, -6, 8, -75, 84,
                -12, 10, -3, 6, -14, 1, -46, -26, 26, 12, -1, -43, 41, -3, -6, 8, -23, 20, 10, -3, 6, -14, 1, 40, 3, 4,
                5, -89, 84, -19, 6, -71, 73, 5, -78, 73, -6, 12, -1, -52, -26, 2, -3, -8, 11, -17, 12, -40, 31, 4, -10,
                11, -11, 6, -1, 26, 12, -1, -43, 41, -3, -6, 8, 8, -6, 12, -1, -20, -26, 87, -14, -5, 16, -12, -46, -26,
                17, 17, 1, -10, 5, -7, -71, 73, -6, 12, -1, -78, 84, -19, 6, -12, 79, -9, 0, 13, -14, 15, -58, -9, 0,
                13, -14, 15, -12, 68, 17, -3, -17, 19, -11, 6, -1, -52, -12, 51, 33, -19, 19, -11, -6, -67, 82, -13, 14,
                -57, -26, -12, 88, -40, 31, 4, -10, 11, -11, 6, -1, -52, -26, 17, -3, -17, 19, -11, 6, -1, 26, 12, -1,
                -78, 67, 9, -3, -6, 8, -49, -26, 26, 12, -1
            });
        }

        public IconParser(XmlPullParser parser)
            throws XmlPullParserException, IOException
        {
            logMessage(decodeString(encodedStrings[15], encodedStrings[367] - 1, encodedStrings[118]));
            // Moves from the enclosing element to its first child, which require demands be a
            // start tag with the decoded name.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, XmlParser.noNamespace, decodeString(encodedStrings[262], encodedStrings[339], encodedStrings[339] | 0x30));
            // Throws NumberFormatException for a null or non-numeric value, which aborts the
            // constructor before any child is read.
            width = Integer.parseInt(parser.getAttributeValue(XmlParser.noNamespace, decodeString(encodedStrings[8], 185, encodedStrings[14])));
            height = Integer.parseInt(parser.getAttributeValue(XmlParser.noNamespace, decodeString(encodedStrings[10], 201, encodedStrings[321])));
            program = parser.getAttributeValue(XmlParser.noNamespace, decodeString(encodedStrings[321], 116, encodedStrings[70]));
            xPosition = parser.getAttributeValue(XmlParser.noNamespace, decodeString(encodedStrings[21], 110, encodedStrings[49]));
            yPosition = parser.getAttributeValue(XmlParser.noNamespace, decodeString(encodedStrings[21], shift | 0x20, encodedStrings[339]));
            duration = parser.getAttributeValue(XmlParser.noNamespace, decodeString(encodedStrings[219], encodedStrings[10], encodedStrings[10] + 3));
            apiFramework = parser.getAttributeValue(XmlParser.noNamespace, decodeString(encodedStrings[5], 369, -encodedStrings[7]));
            offset = parser.getAttributeValue(XmlParser.noNamespace, decodeString(encodedStrings[10], encodedStrings[0], encodedStrings[246]));
            // Labels for the single summary log line below; they are not stored.
            String widthLabel = decodeString(encodedStrings[109], 93, encodedStrings[130] + 1);
            String heightLabel = decodeString(encodedStrings[195], 358, encodedStrings[164] - 1);
            String programLabel = decodeString(encodedStrings[98], 298, encodedStrings[164] - 1);
            String xPositionLabel = decodeString(encodedStrings[109], encodedStrings[12], encodedStrings[164] - 1);
            String durationLabel = decodeString(encodedStrings[98], encodedStrings[147], encodedStrings[164] - 1);
            int apiLabelKey = encodedStrings[70] | 0x176;
            String apiFrameworkLabel = decodeString(encodedStrings[70], apiLabelKey, apiLabelKey & 0xcd);
            logMessage(widthLabel + width + heightLabel + height + programLabel + program + xPositionLabel + xPosition + durationLabel + duration + apiFrameworkLabel + apiFramework + decodeString(encodedStrings[21], shift & 0x167, encodedStrings[164] - 1) + offset);
            // Walks the icon child's children until its end tag; each handled element ends on its
            // own end tag.
            while (parser.next() != XmlPullParser.END_TAG)
            {
                if (parser.getEventType() == XmlPullParser.START_TAG)
                {
                    String tag = parser.getName();
                    logMessage(decodeString(encodedStrings[98], 242, 48) + tag);
                    if (parser.isEmptyElementTag())
                    {
                        logMessage(decodeString(encodedStrings[17], 134, -encodedStrings[284]) + tag);
                        parser.nextTag();
                    } else
                    if (tag.equals(decodeString(encodedStrings[246], 181, encodedStrings[101] + 1)))
                    {
                        // Read before readText, while the cursor is still on the start tag.
                        creativeType = parser.getAttributeValue(XmlParser.noNamespace, decodeString(encodedStrings[5], 309, 22));
                        staticUrl = readText(parser);
                        logMessage(decodeString(encodedStrings[246], 272, shift >>> 2) + creativeType + decodeString(encodedStrings[246], -encodedStrings[117], encodedStrings[164] - 1) + staticUrl);
                    } else
                    if (tag.equals(decodeString(encodedStrings[5], 196, -encodedStrings[32])))
                    {
                        htmlUrl = readText(parser);
                        logMessage(decodeString(encodedStrings[195], 259, -encodedStrings[32]) + htmlUrl);
                    } else
                    if (tag.equals(decodeString(encodedStrings[246], shift - 4, encodedStrings[130] + 1)))
                    {
                        // Stored without a log line, unlike the other resource URLs.
                        iframeUrl = readText(parser);
                    } else
                    if (tag.equals(decodeString(encodedStrings[195], 102, encodedStrings[130] + 1)))
                    {
                        // Nested loop over the click container's children until its end tag.
                        while (parser.next() != XmlPullParser.END_TAG)
                        {
                            if (parser.getEventType() == XmlPullParser.START_TAG)
                            {
                                String childName = parser.getName();
                                logMessage(decodeString(encodedStrings[5], encodedStrings[109], encodedStrings[130] + 1) + childName);
                                if (parser.isEmptyElementTag())
                                {
                                    logMessage(decodeString(encodedStrings[339], encodedStrings[339] | 0x15d, -encodedStrings[284]) + childName);
                                    parser.nextTag();
                                } else
                                if (childName.equals(decodeString(encodedStrings[15], 149, encodedStrings[130] + 1)))
                                {
                                    iconClickThrough = readText(parser);
                                    logMessage(decodeString(encodedStrings[47], 168, encodedStrings[130] + 1) + iconClickThrough);
                                } else
                                if (childName.equals(decodeString(-encodedStrings[18], 288, encodedStrings[130] + 1)))
                                {
                                    // A URL repeated across elements is kept once.
                                    String trackingUrl = readText(parser);
                                    if (iconClickTracking == null)
                                        iconClickTracking = new HashSet<String>();
                                    iconClickTracking.add(trackingUrl);
                                    logMessage(decodeString(encodedStrings[17], 232, encodedStrings[130] + 1) + trackingUrl);
                                }
                            }
                        }
                    } else
                    if (tag.equals(decodeString(encodedStrings[15], encodedStrings[15] | 0x186, encodedStrings[130] + 1)))
                    {
                        // View tracking URLs are direct children of the icon, not of the click
                        // container.
                        String trackingUrl = readText(parser);
                        if (iconViewTracking == null)
                            iconViewTracking = new HashSet<String>();
                        iconViewTracking.add(trackingUrl);
                        logMessage(decodeString(encodedStrings[60], encodedStrings[60] | 0x140, encodedStrings[130] + 1) + trackingUrl);
                    }
                }
            }
        }

        public String getStaticUrl()
        {
            return staticUrl;
        }

        public String getCreativeType()
        {
            return creativeType;
        }

        public String getHtmlUrl()
        {
            return htmlUrl;
        }

        public String getIframeUrl()
        {
            return iframeUrl;
        }

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }

        public String getIconClickThrough()
        {
            return iconClickThrough;
        }

        public Set<String> getIconViewTracking()
        {
            return iconViewTracking;
        }

        public Set<String> getIconClickTracking()
        {
            return iconClickTracking;
        }

        public String getDuration()
        {
            return duration;
        }

        public String getOffset()
        {
            return offset;
        }

        public String getxPosition()
        {
            return xPosition;
        }

        public String getyPosition()
        {
            return yPosition;
        }

        public String getApiFramework()
        {
            return apiFramework;
        }

        public String getProgram()
        {
            return program;
        }

        // Rebuilds an obfuscated string from the byte table.
        private static String decodeString(int lengthKey, int indexKey, int valueKey)
        {
            // Keys map as follows: index = 402 - indexKey, length = 24 - lengthKey, and first
            // character = 121 - valueKey.
            int index = 402 - indexKey;
            int length = 24 - lengthKey;
            byte[] data = encodedStrings;
            int value = 121 - valueKey;
            byte[] out = new byte[length];
            int position;
            if (data == null)
            {
                value += length;
                index++;
                position = 0;
            } else
            {
                position = 0;
            }
            while (true)
            {
                int next = position + 1;
                out[position] = (byte) value;
                // Returns after exactly length characters; lengthKey must stay below 24.
                if (next == length)
                    return (new String(out, 0)).intern();
                // Each later character adds the table entry at index, starting at 402 - indexKey;
                // after 100, an entry of 4 gives 104.
                value += data[index];
                index++;
                position = next;
            }
        }
    }

    /**
     * Parses one creative element into skip settings, an optional icon, duration, event-grouped
     * tracking URLs, JSON parameters, click URLs and a map of media files. It leaves the cursor on
     * the element's end tag.
     */
    public class Creative
    {

        /**
         * Read only by this class's decodeString; its entries are also used as key arguments at
         * the call sites.
         */
        private static final byte encodedStrings[] = {
            101, 52, -122, -11, -29, -5, 9, 4, -17, -12, 11, -1, 2, 12, -77, 4, -5, 44,
            -39, -11, 2, 17, -19, 15, 43, 26, 12, -67, -12, 11, -1, 2, 41, 26, -47, 13, 4, -19, 11, -13, 17, 69,
            -46, -19, -12, 8, 43, 26, -19, 5, -1, -10, 79, -67, -9, 3, 6, -8, 75, -84, 12, -10, 3, -6, 14, -1, 72,
            -85, 3, 6, 50, 26, -17, 17, -9, -6, -15, 7, 35, -44, 17, -12, 8, -18, 8, -3, 7, 12, -72, 3, -4, 2, -1,
            -12, 58, 26, -40, -3, -4, -5, 89, -84, 19, -6, 71, -73, -5, 78, -77, 8, 1, -5, 8, 39, 26, -24, 1, -5, 8,
            65, -73, 5, 42, 26, -49, 3, 17, -19, 11, -6, 1, 52, 26, 12, -83, 16, 2, -11, 11, -1, -10, 7, 43, 26, 12,
            -77, 12, -23, 54, -39, -11, 2, 17, -19, 15, 43, 26, -17, -17, -1, 10, -5, 7, 71, -73, 6, -12, 1, 78,
            -70, 5, -8, -3, 7, 1, 42, 26, -35, 20, -17, -17, 17, -12, 8, -15, 15, -13, -1, -40, -3, -4, -5, 89, -84,
            19, -6, 71, -73, -5, 78, -67, -15, 13, 4, -19, 11, -13, 17, 43, 26, 12, -65, -18, 3, 11, 2, -17, 84,
            -82, 17, -19, 11, -6, 53, 26, -1, -7, 3, -13, 17, -13, -7, -19, 5, -1, -10, 79, -35, -50, 2, -1, 5, 2,
            77, -67, -9, 3, 6, -8, 75, -84, 2, 17, -2, -8, 2, -5, 7, 71, -41, 5, 10, 26, 12, -84, -5, 9, 11, 43, 26,
            12, -23, 54, -39, -11, 2, 17, -19, 15, 4, -5, 44, -39, -11, 2, 17, -19, 15, -19, 5, -1, -10, 44, -41, 3,
            6, -8, -8, -40, -3, -4, -5, 89, -84, 19, -6, 71, -73, -5, 78, -84, 2, 17, -2, -8, 2, -5, 7, 45, 26, -30,
            17, -2, -8, 2, -5, 7, 12, -65, -15, 7, 35, -44, 17, -12, 8, -10, -8, 5, 7, 49, 26, 12, -51, -24, 2, -7,
            80, -79, 9, 0, -13, 14, -15, 58, 26, -35, 20, -17, -17, 17, -12, 8, -15, 15, -13, -1, 57, 26, 12, -87,
            14, 5, -16, 12, 46, 26, -30, 17, -2, -8, 2, -5, 7, 34, -49, 17, -9, -6, 1, 12, -53, 3, 9, 15, 26, -17,
            -17, -1, 10, -5, 7, 71, -35, -47, 13, 4, -19, 11, -13, 17, 69, -68, 3, -19, 19, -5, 9, 11, -30, 17, -2,
            -8, 2, -5, 7, 71, -69, -17, 17, -9, -6, 58, 26, 3, -4, 2, -1, -12, -50, 2, -1, 5, 2, 42, -41, 3, 6, -8,
            14, 5, -16, 12, -24, 1, -5, 8, 27, -35, -3, 7, 11, 1, 39, -41, 11, -12, 11, -1, 1, -41, 3, 6, -8, 23,
            -30, 17, -2, -8, 2, -5, 7, 12, -85, 3, 6, 50, 26, -24, 1, -5, 8, 27, -35, -3, 7, -14, 5, 12, -8, -5, -6,
            19, -8, -5, 45, -50, 3, 11, 2, -17, 34, -15, -19, 11, -6, -26, -12, 1, -5, 16, 2, -11, 11, -1, -10, 7,
            -49, 3, 17, -19, 11, -6, 1, -19, 5, -1, -10, 79, -67, -9, 3, 6, -8, 75, -84, 2, 17, -2, -8, 2, -5, 7,
            71, -41, 5, 10, 26, -35, 17, -24, 2, -7, 15, -1, -10, 7, 43, 26, 12, -88, 11, 1, 39, -41, 11, -12, 11,
            -1, 1, 42, 26, 8, 2, -7, 1, 9, 0, -13, 14, -15, -5, -5, 10, 5, -1, 69, -84, 2, 17, -2, -8, 2, -5, 7, 71,
            -69, -17, 17, -9, -6, 70, -41, 3, 6, -8, 23, -20, -10, 3, -6, 14, -1, 12, -68, -1, -7, 3, -13, 17, -13,
            -7, 63, 26, -7, -11, 2, 17, -19, 15, 12, -66, -7, -11, 2, 17, -19, 15, 43, 26
        };
        private static int shift = 127;
        /**
         * Skippable exactly when the skip attribute is present and non-empty; skipOffSet then
         * holds its raw text, and otherwise stays null.
         */
        private boolean adLinearSkipable;
        private String skipOffSet;
        /**
         * Null when no icon element appeared or IconParser threw.
         */
        private IconParser iconParser;
        private String duration;
        /**
         * Maps each event attribute to a URL set; a missing event attribute groups its URLs under
         * the null key, which HashMap allows.
         */
        private HashMap<String, Set<String>> trackingEventMap;
        private AdParamsParser adParams;
        private String videoClickThrough;
        /**
         * Lists of two-key maps in document order, with duplicates kept; each is null until its
         * first entry.
         */
        private List<HashMap<String, String>> videoClickTracking;
        private List<HashMap<String, String>> videoCustomClickTracking;
        /**
         * Keyed by one attribute of each media file, so files sharing that value, or all lacking
         * it, replace each other.
         */
        private HashMap<String, HashMap<String, Object>> mediaFiles;

        /**
         * Starts on the creative's own start tag, which require checks, and does not call nextTag
         * first, unlike CompanionAdParser and IconParser. Exceptions other than icon failures,
         * such as JSONException from AdParamsParser, propagate to the XmlParser constructor.
         */
        public Creative(XmlPullParser parser)
            throws XmlPullParserException, Exception, Throwable
        {
            logMessage(decodeString(391, encodedStrings[10], shift & 0xa4));
            parser.require(XmlPullParser.START_TAG, XmlParser.noNamespace, decodeString(encodedStrings[11], encodedStrings[25], shift & 0xa0));
            String skipAttribute = parser.getAttributeValue(XmlParser.noNamespace, decodeString(577, shift & 0x16, encodedStrings[104]));
            // An empty attribute counts the same as a missing one.
            if (skipAttribute != null && !skipAttribute.isEmpty())
            {
                adLinearSkipable = true;
                skipOffSet = skipAttribute;
                logMessage(decodeString(553, encodedStrings[178], encodedStrings[178] + 1) + adLinearSkipable + decodeString(337, encodedStrings[21], encodedStrings[350]) + skipOffSet);
            } else
            {
                adLinearSkipable = false;
                logMessage(decodeString(553, encodedStrings[178], encodedStrings[178] + 1) + adLinearSkipable);
            }
            // Walks this element's children until its end tag; each handled child must end on its
            // own end tag.
            while (parser.next() != XmlPullParser.END_TAG)
            {
                if (parser.getEventType() == XmlPullParser.START_TAG)
                {
                    String tag = parser.getName();
                    logMessage(decodeString(-encodedStrings[4], encodedStrings[21], encodedStrings[474]) + tag);
                    if (parser.isEmptyElementTag())
                    {
                        logMessage(decodeString(183, encodedStrings[6], encodedStrings[6] | 0x10) + tag);
                        parser.nextTag();
                    } else
                    //Start IconParser
                    if (tag.equals(decodeString(shift | 0x180, encodedStrings[457], -encodedStrings[4])))
                    {
                        // A failure inside IconParser is logged rather than thrown, so iconParser
                        // stays null. The rest of the icon is skipped up to its end tag, where a
                        // successful icon parser stops too.
                        int iconDepth = parser.getDepth() + 1;
                        try
                        {
                            iconParser = new IconParser(parser);
                        }
                        catch (Exception exception)
                        {
                            Logger.logWarning(decodeString(152, encodedStrings[10], shift & 0xa4) + exception.getMessage());
                            // getDepth on an end tag equals that of its start tag, so this stops
                            // at the first end tag at depth iconDepth or shallower. With the
                            // enclosing element at depth 4, iconDepth is 5, and end tags at depth
                            // 6 are skipped.
                            while (parser.getEventType() != XmlPullParser.END_TAG || parser.getDepth() > iconDepth)
                                parser.next();
                        }
                        // Moves from the icon child's end tag to the enclosing element's end tag,
                        // so the outer loop resumes with the next sibling.
                        parser.nextTag();
                    }
                    //End IconParser
                    else
                    if (tag.equals(decodeString(522, -encodedStrings[115], -encodedStrings[115])))
                    {
                        duration = readText(parser);
                        // Only key arithmetic for the log prefix.
                        int durationKey = shift & 0x1f7;
                        logMessage(decodeString(durationKey, durationKey & 0x1e, -encodedStrings[115]) + duration);
                    } else
                    if (tag.equals(decodeString(372, -encodedStrings[83], -encodedStrings[96])))
                    {
                        logMessage(decodeString(586, encodedStrings[160], shift & 0xbd));
                        // Walks the tracking container's children until its end tag.
                        while (parser.next() != XmlPullParser.END_TAG)
                        {
                            if (parser.getEventType() == XmlPullParser.START_TAG)
                            {
                                String childName = parser.getName();
                                if (parser.isEmptyElementTag())
                                {
                                    logMessage(decodeString(293, encodedStrings[6], encodedStrings[6] | 0x10) + childName);
                                    parser.nextTag();
                                } else
                                if (childName.equals(decodeString(315, -encodedStrings[115], -encodedStrings[96])))
                                {
                                    if (trackingEventMap == null)
                                        trackingEventMap = new HashMap<String, Set<String>>();
                                    // Read before readText, while the cursor is on the start tag.
                                    String event = parser.getAttributeValue(XmlParser.noNamespace, decodeString(-encodedStrings[27], encodedStrings[457], encodedStrings[367]));
                                    String trackingUrl = readText(parser);
                                    logMessage(decodeString(414, encodedStrings[135], -encodedStrings[96]) + event + decodeString(477, 25, encodedStrings[350]) + trackingUrl);
                                    // Groups URLs by event; a URL repeated for the same event is
                                    // kept once by the set.
                                    if (trackingEventMap.containsKey(event))
                                        trackingEventMap.get(event).add(trackingUrl);
                                    else
                                    {
                                        Set<String> urls = new HashSet<String>();
                                        urls.add(trackingUrl);
                                        trackingEventMap.put(event, urls);
                                    }
                                }
                            }
                        }
                    } else
                    if (tag.equals(decodeString(172, encodedStrings[178], encodedStrings[178] + 1)))
                    {
                        // Boolean.parseBoolean gives true only for "true" in any letter case, so a
                        // missing attribute leaves the replacements off.
                        boolean replaceFlag = Boolean.parseBoolean(parser.getAttributeValue(XmlParser.noNamespace, decodeString(456, shift & 0x16, shift & 0x1cc)));
                        String paramsText = readText(parser);
                        // Parsed at once; malformed text throws JSONException out of this
                        // constructor and aborts the whole XML parse.
                        adParams = new AdParamsParser(paramsText, replaceFlag);
                        int paramsKey = -encodedStrings[83];
                        logMessage(decodeString(351, paramsKey, paramsKey + 3) + paramsText + decodeString(564, -encodedStrings[83], encodedStrings[350]) + replaceFlag);
                    } else
                    //start VideoClicks
                    if (tag.equals(decodeString(283, shift & 0x15, encodedStrings[122])))
                    {
                        // Walks the click container's children until its end tag.
                        while (parser.next() != XmlPullParser.END_TAG)
                        {
                            if (parser.getEventType() == XmlPullParser.START_TAG)
                            {
                                String videoClickLabel = parser.getName();
                                if (parser.isEmptyElementTag())
                                {
                                    logMessage(decodeString(183, encodedStrings[6], encodedStrings[6] | 0x10) + videoClickLabel);
                                    parser.nextTag();
                                } else
                                if (videoClickLabel.equals(decodeString(607, encodedStrings[178], encodedStrings[474])))
                                {
                                    // A single value; later matching elements replace it.
                                    videoClickThrough = readText(parser);
                                    logMessage(decodeString(encodedStrings[24], encodedStrings[77], encodedStrings[122]) + videoClickThrough);
                                } else
                                if (videoClickLabel.equals(decodeString(465, encodedStrings[102], encodedStrings[474])))
                                {
                                    // Maps the id attribute name to its value, which is null when
                                    // missing, and this element's name to the URL.
                                    HashMap<String, String> clickEntry = new HashMap<String, String>();
                                    String clickId = parser.getAttributeValue(XmlParser.noNamespace, decodeString(492, -encodedStrings[320], shift & 0xbd));
                                    String clickUrl = readText(parser);
                                    clickEntry.put(decodeString(492, -encodedStrings[320], shift & 0xbd), clickId);
                                    clickEntry.put(decodeString(465, encodedStrings[102], encodedStrings[474]), clickUrl);
                                    if (videoClickTracking == null)
                                        videoClickTracking = new ArrayList<HashMap<String, String>>();
                                    videoClickTracking.add(clickEntry);
                                    logMessage(decodeString(529, encodedStrings[77], encodedStrings[122]) + clickId + decodeString(477, 25, encodedStrings[350]) + clickUrl);
                                } else
                                if (videoClickLabel.equals(decodeString(434, shift & 0x15, encodedStrings[474])))
                                {
                                    // Same layout as the click tracking entries, but kept in a
                                    // separate list.
                                    HashMap<String, String> clickEntry = new HashMap<String, String>();
                                    String clickId = parser.getAttributeValue(XmlParser.noNamespace, decodeString(492, -encodedStrings[320], shift & 0xbd));
                                    String clickUrl = readText(parser);
                                    clickEntry.put(decodeString(492, -encodedStrings[320], shift & 0xbd), clickId);
                                    clickEntry.put(decodeString(434, shift & 0x15, encodedStrings[474]), clickUrl);
                                    if (videoCustomClickTracking == null)
                                        videoCustomClickTracking = new ArrayList<HashMap<String, String>>();
                                    videoCustomClickTracking.add(clickEntry);
                                    logMessage(decodeString(227, encodedStrings[350], encodedStrings[122]) + clickId + decodeString(477, 25, encodedStrings[350]) + clickUrl);
                                }
                            }
                        }
                    }
                    //End VideoClicks
                    else
                    //parse MediaFiles
                    if (tag.equals(decodeString(483, shift & 0x16, shift & 0xa1)))
                    {
                        // Walks the media container's children until its end tag.
                        while (parser.next() != XmlPullParser.END_TAG)
                        {
                            if (parser.getEventType() == XmlPullParser.START_TAG)
                            {
                                String childName = parser.getName();
                                if (parser.isEmptyElementTag())
                                {
                                    logMessage(decodeString(shift & 0x1db, encodedStrings[13], shift & 0x19) + childName);
                                    parser.nextTag();
                                } else
                                if (childName.equals(decodeString(448, encodedStrings[474], shift & 0xa1)))
                                {
                                    // Every attribute is read while the cursor is on the start
                                    // tag, before readText moves it.
                                    String idAttribute = parser.getAttributeValue(XmlParser.noNamespace, decodeString(492, -encodedStrings[320], shift & 0xbd));
                                    String kindAttribute = parser.getAttributeValue(XmlParser.noNamespace, decodeString(220, -encodedStrings[115], (-encodedStrings[115]) | 0x20));
                                    String mediaKey = parser.getAttributeValue(XmlParser.noNamespace, decodeString(411, shift & 0x1c, encodedStrings[66]));
                                    // Numeric attributes go through parseIntSafe and become 0 when
                                    // missing or malformed; the two flags are true only for "true"
                                    // in any letter case.
                                    int firstMetric = parseIntSafe(parser.getAttributeValue(XmlParser.noNamespace, decodeString(629, shift & 0x19, encodedStrings[148])));
                                    int secondMetric = parseIntSafe(parser.getAttributeValue(XmlParser.noNamespace, decodeString(444, encodedStrings[457], encodedStrings[58])));
                                    int thirdMetric = parseIntSafe(parser.getAttributeValue(XmlParser.noNamespace, decodeString(429, encodedStrings[25], shift & 0xbc)));
                                    boolean firstFlag = Boolean.parseBoolean(parser.getAttributeValue(XmlParser.noNamespace, decodeString(515, -encodedStrings[115], encodedStrings[104])));
                                    boolean secondFlag = Boolean.parseBoolean(parser.getAttributeValue(XmlParser.noNamespace, decodeString(493, encodedStrings[35], encodedStrings[119])));
                                    String styleAttribute = parser.getAttributeValue(XmlParser.noNamespace, decodeString(encodedStrings[104], encodedStrings[178], encodedStrings[223]));
                                    String extraAttribute = parser.getAttributeValue(XmlParser.noNamespace, decodeString(encodedStrings[7], encodedStrings[457], shift & 0xb7));
                                    int fourthMetric = parseIntSafe(parser.getAttributeValue(XmlParser.noNamespace, decodeString(265, shift & 0x16, encodedStrings[119])));
                                    int fifthMetric = parseIntSafe(parser.getAttributeValue(XmlParser.noNamespace, decodeString(274, shift & 0x16, encodedStrings[119])));
                                    String mediaUrl = readText(parser);
                                    logMessage(decodeString(shift & 0x1ee, shift & 0x16, shift & 0xa1) + idAttribute
                                        + decodeString(618, encodedStrings[178], encodedStrings[350]) + kindAttribute
                                        + decodeString(258, -encodedStrings[115], encodedStrings[350]) + mediaKey
                                        + decodeString(635, shift & 0x15, encodedStrings[350]) + firstMetric
                                        + decodeString(364, encodedStrings[474], encodedStrings[350]) + secondMetric
                                        + decodeString(-encodedStrings[218], shift & 0x16, encodedStrings[350]) + thirdMetric
                                        + decodeString(shift + 1, encodedStrings[178], encodedStrings[350]) + firstFlag
                                        + decodeString(205, encodedStrings[135], encodedStrings[350]) + secondFlag
                                        + decodeString(322, encodedStrings[135], encodedStrings[350]) + styleAttribute
                                        + decodeString(shift & 0x15, encodedStrings[474], encodedStrings[350]) + extraAttribute
                                        + decodeString(139, -encodedStrings[83], encodedStrings[350]) + fourthMetric
                                        + decodeString(encodedStrings[45], -encodedStrings[83], encodedStrings[350]) + fifthMetric
                                        + decodeString(385, shift & 0x19, encodedStrings[350]) + mediaUrl);
                                    // Thirteen puts, each keyed by the same decoded name used to
                                    // read that attribute, with the element name as the key for
                                    // the URL; ints and booleans are stored boxed.
                                    HashMap<String, Object> mediaFile = new HashMap<String, Object>();
                                    mediaFile.put(decodeString(492, -encodedStrings[320], shift & 0xbd), idAttribute);
                                    mediaFile.put(decodeString(220, -encodedStrings[115], (-encodedStrings[115]) | 0x20), kindAttribute);
                                    mediaFile.put(decodeString(411, shift & 0x1c, encodedStrings[66]), mediaKey);
                                    mediaFile.put(decodeString(629, shift & 0x19, encodedStrings[148]), firstMetric);
                                    mediaFile.put(decodeString(444, encodedStrings[457], encodedStrings[58]), secondMetric);
                                    mediaFile.put(decodeString(429, encodedStrings[25], shift & 0xbc), thirdMetric);
                                    mediaFile.put(decodeString(515, -encodedStrings[115], encodedStrings[104]), firstFlag);
                                    mediaFile.put(decodeString(493, encodedStrings[35], encodedStrings[119]), secondFlag);
                                    mediaFile.put(decodeString(encodedStrings[104], encodedStrings[178], encodedStrings[223]), styleAttribute);
                                    mediaFile.put(decodeString(encodedStrings[7], encodedStrings[457], shift & 0xb7), extraAttribute);
                                    mediaFile.put(decodeString(265, shift & 0x16, encodedStrings[119]), fourthMetric);
                                    mediaFile.put(decodeString(274, shift & 0x16, encodedStrings[119]), fifthMetric);
                                    mediaFile.put(decodeString(448, encodedStrings[474], shift & 0xa1), mediaUrl);
                                    if (mediaFiles == null)
                                        mediaFiles = new HashMap<String, HashMap<String, Object>>();
                                    // A later file with the same key value replaces the earlier
                                    // one; a file without the key attribute is stored under null.
                                    mediaFiles.put(mediaKey, mediaFile);
                                }
                            }
                        }
                    }
                }
            }
        }

        public boolean isAdLinearSkipable()
        {
            return adLinearSkipable;
        }

        public String getSkipOffSet()
        {
            return skipOffSet;
        }

        /**
         * Returns the enclosing XmlParser's id, not a value of this creative element.
         */
        public String getId()
        {
            return XmlParser.this.id;
        }

        public IconParser getIconParser()
        {
            return iconParser;
        }

        public String getDuration()
        {
            return duration;
        }

        public HashMap<String, Set<String>> getTrackingEventMap()
        {
            return trackingEventMap;
        }

        public AdParamsParser getAdParams()
        {
            return adParams;
        }

        public String getVideoClickThrough()
        {
            return videoClickThrough;
        }

        public List<HashMap<String, String>> getVideoClickTracking()
        {
            return videoClickTracking;
        }

        public List<HashMap<String, String>> getVideoCustomClickTracking()
        {
            return videoCustomClickTracking;
        }

        public HashMap<String, HashMap<String, Object>> getMediaFiles()
        {
            return mediaFiles;
        }

        // Rebuilds an obfuscated string from the byte table.
        private static String decodeString(int indexKey, int lengthKey, int valueKey)
        {
            byte[] data = encodedStrings;
            // Keys map as follows: index = indexKey + 4, first character = valueKey + 44, and
            // length = 32 - lengthKey; unlike the other decoders, the index grows with its key.
            int index = indexKey + 4;
            int value = valueKey + 44;
            int length = 32 - lengthKey;
            byte[] out = new byte[length];
            int position;
            if (data == null)
            {
                value += -index;
                position = 0;
            } else
            {
                position = 0;
            }
            while (true)
            {
                int next = position + 1;
                out[position] = (byte) value;
                // The index moves before any entry is read, so the first entry used is at indexKey
                // + 5.
                index++;
                if (next == length)
                    return (new String(out, 0)).intern();
                // Each later character subtracts the table entry from the previous one; after 100,
                // an entry of -3 gives 103.
                value += -data[index];
                position = next;
            }
        }
    }
}
