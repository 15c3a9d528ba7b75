/*
 * Pairs a host with a path for one endpoint and holds fixed base addresses for the main API, a
 * messaging service API and a firmware version file.
 */
package com.welnelix.careu.control.network.core;

/**
 * 接口连接
 */

public class UrlPath {

    public static final String BASE_URL = "http://api.example/";

    /**
     * Same value as BASE_URL, so both names point at the same server.
     */
    public static final String KW_BASE_URL = BASE_URL;

    // 微信基础接口地址
    public static final String WX_URL = "https://api.weixin.qq.com/";

    // 固件版本信息接口地址
    public static final String FIRMWARE_URL = "http://firmware.example/version.xml";

    private final String host;

    private final String path;

    public UrlPath(String host, String path) {
        this.host = host;
        this.path = path;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }
}
