/*
 * Volley request that reads the body as a JSONObject, checks its status field and hands either the
 * parsed model or an error to a RequestCallback. Volley first calls parseNetworkResponse to turn
 * the bytes into a JSONObject, then deliverResponse, which runs handleResponse. Timeouts, HTTP
 * errors and parse failures go instead to the error listener built in the constructor. Status 0
 * means success, and the configured ResultParse builds the model; any other status is passed on as
 * the error number with the body's msg text. Locally made error numbers are negative: -1000 for
 * parsing, -1001 for 3xx or 4xx, -1002 for 5xx and -1003 for a timeout.
 */
package com.tordelix.app.net.core;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.tordelix.app.net.UrlEncrypt;
import com.tordelix.app.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TordelixRequest<T> extends Request {

    private String url;
    private ResultParse<T> parser;
    private RequestCallback<T> callback;
    private Map<String, String> params;

    public TordelixRequest(int method, String url, ResultParse<T> parser, final RequestCallback<T> callback) {
        // The listener tests error kinds in this order: timeout, ParseError (a bad charset or
        // non-JSON body from parseNetworkResponse), a JSONException cause, then the HTTP status of
        // any response. With no response at all it calls onFailure. A null callback is tolerated
        // in every branch.
        super(method, UrlEncrypt.encode(url), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(volleyError instanceof TimeoutError){
                    LogUtil.debug("request","TimeoutError");
                    if(callback != null) callback.onError(-1003, "连接超时啦~");
                }else if(volleyError instanceof ParseError){
                    LogUtil.debug("request","ParseError");
                    if(callback != null) callback.onError(-1000, "数据解析错误");
                }else if(volleyError.getCause() instanceof  JSONException){
                    LogUtil.debug("request","JSONException");
                    if(callback != null) callback.onError(-1000, "数据解析错误");
                }else if(volleyError.networkResponse != null){
                    int statusCode = volleyError.networkResponse.statusCode;
                    LogUtil.debug("request","networkError, statusCode:" + statusCode);
                    // The status is classed by its first digit: 302 and 404 give -1001, 503 gives
                    // -1002, and any other code, such as 1xx or 2xx, falls through to onFailure.
                    String code = String.valueOf(statusCode);
                    if(code.startsWith("3")){
                        if(callback != null) callback.onError(-1001, "请求出错");
                    }else if(code.startsWith("4")){
                        if(callback != null) callback.onError(-1001, "请求出错");
                    }else if(code.startsWith("5")){
                        if(callback != null) callback.onError(-1002, "服务器出错啦~");
                    } else {
                        if(callback != null) callback.onFailure();
                    }
                }else{
                    LogUtil.debug("request", "error");
                    if(callback != null) callback.onFailure();
                }
            }
        });

        // The unencoded url is kept so that copy can pass it back through the constructor.
        this.url =url;
        this.parser = parser;
        this.callback = callback;
    }

    public TordelixRequest(int method, String url, Map<String, String> params, ResultParse<T> parser, final RequestCallback<T> callback) {
        this(method, url, parser, callback);
        // Volley reads these through getParams when it builds a request body; a null map gives no
        // body parameters.
        this.params = params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            // The charset comes from the Content-Type header and falls back to utf-8. Cache
            // headers are parsed so Volley can keep the response in its cache.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    protected void handleResponse(JSONObject jsonObject) {
        try {
            // A missing or non-integer status throws, and so does the parser. Both are reported as
            // -1000, including the Gson failures that GsonResultParse wraps in JSONException.
            int status = jsonObject.getInt("status");
            LogUtil.debug("request", "status:"+status+" msg:"+jsonObject.optString("msg"));
            // Example: {"status":0,...} goes to the parser and then onSuccess;
            // {"status":12,"msg":"x"} gives onError(12, "x"), with an empty message when msg is
            // absent.
            if (status == 0) {
                T model = this.parser.parse(jsonObject);
                if (callback != null) {
                    callback.onSuccess(model);
                }
            } else {
                if (callback != null) {
                    int errorNo = status;
                    String errorMsg = jsonObject.optString("msg");
                    callback.onError(errorNo, errorMsg);
                }
            }
        } catch (JSONException e) {
            if (callback != null){
                callback.onError(-1000, "数据解析错误");
            }
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast holds because parseNetworkResponse only ever returns success with a JSONObject.
        handleResponse((JSONObject)response);
    }

    @Override
    public Object clone() {
        //返回一个新的等价的Request对象
        return copy();
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    public TordelixRequest<T> copy(){
        // Builds the copy from the raw url, so the constructor encodes it again. Params are
        // carried over.
        TordelixRequest request = new TordelixRequest(this.getMethod(), this.url, this.params, this.parser, this.callback);
        // Tag and retry policy are not constructor arguments, so they are set here. Without them
        // the copy could not be cancelled by tag and would fall back to Volley's default retry
        // policy.
        request.setTag(this.getTag());
        request.setRetryPolicy(this.getRetryPolicy());
        return request;
    }
}
