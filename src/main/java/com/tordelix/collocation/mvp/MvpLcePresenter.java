/*
 * Base presenter that sends Volley requests and feeds the results to its view. execute adds a
 * request to the application's queue only while a view is attached and nothing is loading. It sets
 * the loading flag and asks the view for its loading state. Each callback clears the flag and
 * routes data or errors to the view. data outlives the view, so a re-attached view is refilled at
 * once. Between start and stop, a connectivity receiver reloads when the network returns and data
 * is empty, and shows a NetworkError when the network drops and there is no data.
 */
package com.tordelix.collocation.mvp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.TordeLixApplication;

public abstract class MvpLcePresenter<V extends MvpLceView<M>, M> extends MvpBasePresenter<V>
        implements RequestCallback<M> {
    /**
     * Kept across destroyView, which drops only the view reference, so attachView can show it
     * again.
     */
    public M data;

    /**
     * Guards execute against a second request in flight. It is cleared by every callback and by
     * destroyView.
     */
    protected boolean loading = false;

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (isViewAttached()) {
                    if (Utils.isNetworkAvailable(getView().getContext())) {
                        // isDataEmpty, not hasData, is checked here, so subclasses that hold only
                        // cached data still reload.
                        if (isDataEmpty()) {
                            loadData();
                        }
                    } else {
                        if (!hasData()) {
                            getView().showError(new NetworkError());
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onFailure() {
        loading = false;
        if (isViewAttached()) {
            getView().showError(new NetworkError());
        }
    }

    @Override
    public void onError(int code, String message) {
        loading = false;
        if (isViewAttached()) {
            // Code -1 is treated as needing login and opens login for a result. Any other code
            // shows its message as an error.
            if (code == -1) {
                getView().navigateToLoginForResult();
            } else {
                getView().showError(new Throwable(message));
            }
        }
    }

    public void execute(Request request) {
        // A request made while detached or already loading is dropped, not queued.
        if (isViewAttached() && !isLoading()) {
            loading = true;
            getView().resetLoadingState();
            TordeLixApplication.getInstance().addToRequestQueue(request);
        }
    }

    @Override
    public void attachView(V view) {
        super.attachView(view);
        // Redisplays data left over from an earlier view, for example after a retained fragment
        // recreates its view.
        if (data != null) {
            view.setData(data);
            view.showContent();
        }
    }

    @Override
    public void onSuccess(M data) {
        loading = false;
        this.data = data;
        if (isViewAttached()) {
            getView().setData(data);
            getView().showContent();
        }
    }

    @Override
    public void destroyView(boolean retainInstance) {
        super.destroyView(retainInstance);
        // Clearing the flag lets a re-attached view start a new request even though the old one
        // may still be in flight.
        loading = false;
    }

    public abstract void loadData();

    @Override
    public void start() {
        super.start();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // start needs an attached view for its context, and each start must be paired with a stop
        // that unregisters the same receiver.
        getView().getContext().registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    public void stop() {
        // Unregisters the receiver registered in start, so stop must not run without a preceding
        // start.
        getView().getContext().unregisterReceiver(connectivityReceiver);
        super.stop();
    }

    /**
     * Subclasses may widen what counts as empty, as the cache presenter does. hasData stays a
     * plain null check.
     */
    public boolean isDataEmpty() {
        return data == null;
    }

    public boolean hasData() {
        return data != null;
    }

    public boolean isLoading() {
        return loading;
    }
}
