/*
 * Turns a response JSONObject into an instance of a given class with one shared Gson instance. It
 * can first walk a path of keys down to the part of the response that holds the result. Any
 * failure, whether a missing key, bad JSON for the type or a null result, surfaces as a
 * JSONException, so the request reports it as a parse error.
 */
package com.tordelix.app.net.core;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果解析，采用gson
 *
 */
public class GsonResultParse<T> implements ResultParse<T> {

    private Class<T> type;

    /**
     * Shared by all instances: snake_case JSON keys map to camelCase fields (user_name to
     * userName), and dates are read only in this fixed pattern.
     */
    public static Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * 指定从json中取出解析结果的路径.
     * 例：{ "list": [ {"id":"1"},{"id":"2"}...]}
     * 当结果列表array则取出的路径为 new String[]{"list"}
     */
    private String[] paths;

    public GsonResultParse(Class<T> type) {
        this(type, new String[]{});
    }

    public GsonResultParse(Class<T> type, String... paths) {
        this.type = type;
        this.paths = paths;
    }

    @Override
    public T parse(JSONObject json) throws JSONException {
        String resultJson = null;

        if (paths != null && paths.length > 0) {
            JSONObject j = json;
            Object result = json;
            // Every key but the last must name a nested object; the last may name any value,
            // arrays included. For paths {"data","list"}, j becomes json.data and result becomes
            // json.data.list.
            for (int i = 0; i < paths.length; i++) {
                if (i < paths.length - 1) {
                    j = j.getJSONObject(paths[i]);
                } else {
                    result = j.get(paths[i]);
                }
            }
            resultJson = result.toString();
        } else {
            resultJson = json.toString();
        }

        try {
            T o = gson.fromJson(resultJson, type);
            // Gson returns null for input such as the JSON literal null, so that case is turned
            // into an error rather than passed on to onSuccess.
            if (o == null) {
                throw new JSONException("json parse error");
            }
            return o;
        } catch (Exception e) {
            e.printStackTrace();
            throw new JSONException(e.getMessage());
        }

    }
}
