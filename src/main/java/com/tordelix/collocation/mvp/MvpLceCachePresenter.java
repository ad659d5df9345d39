/*
 * Presenter that keeps the last successful result as JSON, using Gson, in a file named by
 * cacheKey. start shows the cached copy when nothing is held yet, and network results then
 * overwrite the cache. isDataEmpty stays true until a network success, so a connectivity change
 * still triggers a real load while cached content is on screen.
 */
package com.tordelix.collocation.mvp;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tordelix.app.util.SerializeObject;

public abstract class MvpLceCachePresenter<V extends MvpLceView<M>, M> extends MvpLcePresenter<V, M> {
    private String cacheKey;
    private Class<M> dataClass;

    protected boolean fromNetwork = false;

    public MvpLceCachePresenter(String cacheKey, Class<M> dataClass) {
        this.cacheKey = cacheKey;
        this.dataClass = dataClass;
    }

    protected M readCache(Context context) {
        String str = SerializeObject.readFile(context, cacheKey);
        Gson gson = new Gson();
        M m = null;
        try {
            // A JsonSyntaxException is swallowed, so a corrupt cache file reads back as no cache.
            m = gson.fromJson(str, dataClass);
        } catch (JsonSyntaxException e) {
        }
        return m;
    }

    protected void writeCache(Context context, M music) {
        Gson gson = new Gson();
        String str = gson.toJson(music);
        SerializeObject.writeFile(context, str, cacheKey);
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
    }

    @Override
    public void onSuccess(M data) {
        super.onSuccess(data);
        fromNetwork = true;
        // Nothing is written while detached, because the context comes from the view.
        if (isViewAttached() && isCacheEnabled()) {
            writeCache(getView().getContext(), data);
        }
    }

    @Override
    public void start() {
        // Only reads the file when nothing is held, so data kept from an earlier attach takes
        // priority over the cache. Reading is not gated by isCacheEnabled.
        if (!hasData()) {
            data = readCache(getView().getContext());
            if (data != null) {
                getView().setData(data);
                getView().showContent();
            }
        }
        super.start();
    }

    @Override
    public boolean isDataEmpty() {
        // Example: after a cache restore, data is non-null and fromNetwork is false. hasData is
        // then true, which keeps errors from hiding the cached content, while isDataEmpty is true,
        // so the connectivity receiver still reloads.
        return super.isDataEmpty() || !fromNetwork;
    }

    /**
     * Returning false stops only writes. start still reads any file already stored under cacheKey.
     */
    protected boolean isCacheEnabled() {
        return true;
    }
}
