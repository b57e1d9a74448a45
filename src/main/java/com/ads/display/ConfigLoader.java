/*
 * A single static slot that passes the parsed VAST document from Main to the video activity.
 */
package com.ads.display;

/**
 * Holds the parsed VAST document of the video ad that Main is about to show.
 */
final class ConfigLoader {

    /**
     * Replaced on every video show, so only the latest parsed document is held.
     */
    private static XmlParser parser;

    private ConfigLoader() {
    }

    static XmlParser getParser() {
        return parser;
    }

    static void setParser(XmlParser vastParser) {
        parser = vastParser;
    }
}
