/*
 * Holds a request url and a parameter map that starts with app type, version and device id, and
 * can join them into a url-encoded query string. When the custom server flag is on, the api host
 * at the start of the url is swapped for the saved server address. uploadZone points uploads at
 * that same host and port. Callers create a builder, add parameters with chained addParam calls,
 * then either call buildUrl or read getUrl and getParams separately.
 */
package com.tordelix.app.net.core;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;
import com.tordelix.collocation.DeviceConstant;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.dao.ServerAddressDAO;
import com.tordelix.collocation.dao.model.ServerAddress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 接口公共参数设置
 *
 */
public class UrlBuilder {

    private String url;
    private Map<String, String> params;

    public UrlBuilder(String url) {
        this.url = url;
        // 开启时用本地保存的服务器地址替换接口域名
        if (DeviceConstant.customServerEnabled) {
            ServerAddress address = new ServerAddressDAO(TordeLixApplication.getInstance()).getDefault();
            // Only the leading text matched by the pattern (the scheme, the api subdomain and the
            // label after it) is replaced by the saved host and port. The rest of the url is kept,
            // and urls that do not start with the pattern are left unchanged.
            this.url = this.url.replaceFirst("^http://api\\.(app|closetapp|shop)\\.example", "http://" + address.getApiHost()
                    + ":" + address.getApiPort());
        }

        // With a HashMap, parameters come out in no fixed order. Adding an existing key replaces
        // its value, so callers can override the three defaults.
        params = new HashMap<String, String>();
        addParam("app_type", DeviceConstant.appType);
        addParam("version", DeviceConstant.appVersion);
        addParam("device_id", DeviceConstant.deviceId);
    }

    public UrlBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * The Qiniu zone for uploads: the saved server's host:port when the custom server is on
     * (plain http, the SDK's default), otherwise the SDK's default AutoZone.
     */
    public static Zone uploadZone() {
        if (DeviceConstant.customServerEnabled) {
            ServerAddress address = new ServerAddressDAO(TordeLixApplication.getInstance()).getDefault();
            return new FixedZone(new String[]{address.getApiHost() + ":" + address.getApiPort()});
        }
        return AutoZone.autoZone;
    }

    public String buildUrl() {
        StringBuilder sb = new StringBuilder(2048);
        sb.append(this.url);

        // Separator rules: a url with no ? gets ?, a url already ending in ? or & gets nothing,
        // and any other url gets &. With no params nothing is added. Example: /list?a=1 plus
        // page=2 gives /list?a=1&page=2.
        if (!this.url.contains("?") && this.params.size() > 0) {
            sb.append("?");
        } else if (this.params.size() > 0 && !this.url.endsWith("?") && !this.url.endsWith("&")) {
            sb.append("&");
        }

        Iterator<Map.Entry<String, String>> iterator = this.params.entrySet().iterator();
        boolean isFirst = true;
        while (iterator.hasNext()) {
            if (!isFirst) {
                sb.append("&");
            }
            Map.Entry<String, String> entry = iterator.next();
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append("=");
                // Keys and values are form-encoded, so a space becomes + and a null value gives
                // key= with nothing after it.
                sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            isFirst = false;
        }

        return sb.toString();
    }
}
