package com.ads.display;

final class BannerConfig {
    String getUrl() { return null; }
    String[] getImpressionUrls() { return null; }
    void clearImpressionUrls(String[] urls) { }
    String[] getClickUrls() { return null; }
    void clearClickUrls(String[] urls) { }
    int getLayoutType() { return 0; }
    String getTemplate() { return null; }
    String getTitle() { return null; }
    String getAppId() { return null; }
    String getResourceUrl() { return null; }
    int getImageWidth() { return 0; }
    int getImageHeight() { return 0; }
    boolean isInternalBrowser() { return false; }
    String fetchContent(int event) { return null; }
    void markFetched(int event) { }
    String getAction() { return null; }
    String getOpenUrl() { return null; }
    String getExternalUrl() { return null; }
    String getMailTo() { return null; }
    boolean isFallbackAllowed() { return false; }
}
