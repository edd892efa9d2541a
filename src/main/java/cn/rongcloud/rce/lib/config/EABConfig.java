package cn.rongcloud.rce.lib.config;

import cn.rongcloud.rce.lib.utils.RCEImageDownloader;

/**
 * What the app configures the lib with: the app server the REST calls go to, the push channel,
 * the image downloader and the call servers (none is set by the app, so calls use the IM
 * service's own).
 */
public class EABConfig {
    private String appServer;
    private boolean hmsEnabled;
    private RCEImageDownloader imageDownloader;
    private String blinkCmp;
    private String blinkSniffer;

    private EABConfig() {
    }

    public String getAppServer() {
        return appServer;
    }

    public String getBlinkCmp() {
        return blinkCmp;
    }

    public String getBlinkSniffer() {
        return blinkSniffer;
    }

    public static class Builder {
        private final EABConfig config = new EABConfig();

        public Builder setAppServer(String appServer) {
            config.appServer = appServer;
            return this;
        }

        public Builder enableHMS(boolean enable) {
            config.hmsEnabled = enable;
            return this;
        }

        public Builder imageDownloader(RCEImageDownloader imageDownloader) {
            config.imageDownloader = imageDownloader;
            return this;
        }

        public EABConfig build() {
            return config;
        }
    }
}
