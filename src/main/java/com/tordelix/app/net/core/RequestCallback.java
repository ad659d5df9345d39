package com.tordelix.app.net.core;

/**
 * 网络请求回调接口
 */
public interface RequestCallback<T> {

    /**
     * 请求成功时调用
     */
    void onSuccess(T result);

    /**
     * 请求失败时调用
     *
     * @param errorNo  错误码
     */
    void onError(int errorNo, String errorMsg);

    /**
     * 请求失败时调用
     */
    void onFailure();

}
