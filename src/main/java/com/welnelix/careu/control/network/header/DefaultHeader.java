/*
 * Supplies one shared, insertion-ordered map of request headers built from the app version, device
 * MAC address, stored token and language setting. The single instance fills the map once in its
 * constructor. getHeaders then refreshes only the Cookie entry with the current token and returns
 * that same map, so careu-token keeps its value from construction unless initialize is called
 * again.
 */
package com.welnelix.careu.control.network.header;

import com.welnelix.careu.CareU;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.utils.SystemUtils;
import com.welnelix.careu.utils.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultHeader implements BaseHeaders {

    private static final String TAG = DefaultHeader.class.getSimpleName();
    private static Map<String, String> header = new LinkedHashMap<>();
    /**
     * Must stay below the header field: static fields initialize in declaration order, and this
     * constructor writes into that map.
     */
    private static final DefaultHeader DEFAULT_HEADER = new DefaultHeader();

    private DefaultHeader() {
        initialize();
    }

    public static DefaultHeader getInstance() {
        return DEFAULT_HEADER;
    }

    public void initialize() {
        header.put("careu-code", Utils.getAPPVersionCode(CareU.getContext()) + "");
        header.put("careu-ver", "v" + Utils.getAPPVersionCodeFromAPP(CareU.getInstance()));
        header.put("careu-cli", "3");
        header.put("careu-imei", SystemUtils.getLocalMacAddressFromWifiInfo(CareU.getInstance()));
        header.put("careu-token", AppConfig.getInstance().getToken());
        header.put("app-gate", "CAREU");
        header.put("welnelix-app-language", getLanguage());
    }

    private String getLanguage() {
        String temp;
        // Setting 0 gives zh_cn; 1 and every other value fall through to en_us.
        switch (AppConfig.getInstance().getLanguage()) {
            case 0:
                temp = "zh_cn";
                break;
            case 1:
            default:
                temp = "en_us";
                break;
        }
        return temp;
    }

    @Override
    public Map<String, String> getHeaders() {
        header.put("Cookie", AppConfig.getInstance().getToken());
        return header;
    }
}
