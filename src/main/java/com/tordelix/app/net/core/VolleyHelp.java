/*
 * Process-wide holder of one Volley RequestQueue, created lazily from the context given on the
 * first getInstance call; later calls ignore their context. Each request is queued with a tag,
 * VolleyPatterns by default, so cancelAll can drop every pending request that shares that tag.
 */
package com.tordelix.app.net.core;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.tordelix.app.util.LogUtil;

/**
 * 辅助类,提供系统默认的RequestQueue
 *
 */
public class VolleyHelp {
    /**
     * An 8 second timeout, no retries and a backoff multiplier of 1, so a slow request fails once
     * with TimeoutError and reaches the caller as -1003.
     */
    public static final RetryPolicy DEFAULT_RETRY_POLICY = new DefaultRetryPolicy(8000, 0, 1.0F);

    private static VolleyHelp instance;
    private Context context;
    private RequestQueue requestQueue;

    private VolleyHelp(Context context){
        this.context = context;
    }

    public static VolleyHelp getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyHelp(context);
        }
        return instance;
    }

    /**
     * Returns a RequestQueue, creates in this.context if it not has done yet.
     */
    public RequestQueue getRequestQueue() {
        // The queue is built only on first use; cancelAll checks for null so it never creates a
        // queue just to cancel nothing.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public void addToRequestQueue(Request request) {
        addToRequestQueue(request, "VolleyPatterns");
    }

    public void addToRequestQueue(Request request, String tag) {
        // Null and empty tags both fall back to the default, so every queued request has a tag
        // that cancelAll can match.
        request.setTag(TextUtils.isEmpty(tag) ? "VolleyPatterns" : tag);
        if(LogUtil.enabled){
            if("VolleyPatterns".equals(tag)){
                VolleyLog.d("Adding request to queue: %s", request.getUrl());
            }else{
                VolleyLog.d("Adding request with tag: %s to queue: %s", tag, request.getUrl());
            }
        }
        getRequestQueue().add(request);
    }

    public void cancelAll(Object tag) {
        if (requestQueue != null){
            if(LogUtil.enabled){
                VolleyLog.d("Cancel pending request with tag: %s", tag);
            }
            requestQueue.cancelAll(tag);
        }
    }

}
