/*
 * Collects query parameters in insertion order and renders them as form-encoded key=value pairs
 * joined by '&'; no parameters give an empty string.
 */
package com.ixvotec.game.update.http;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数, 拼成 url 的 query 部分; 值为 null 的参数不发送
 */
public class HttpParams {
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        // A null key or value is dropped silently. Putting an existing key replaces its value but
        // keeps its original position.
        if (key != null && value != null) {
            mParams.put(key, value);
        }
    }

    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Example: put("a b", "1&2") renders as "a+b=1%262".
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // UTF-8 is always there
        }
        return sb.toString();
    }
}
