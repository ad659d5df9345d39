/*
 * Activity base that builds its presenter in onCreate through createPresenter and attaches itself
 * as the view. After that it forwards the lifecycle to the presenter: start and resume run after
 * the framework call, and pause and stop run before it. onDestroy releases the view with
 * retainInstance false. The presenter field is null until onCreate, so no lifecycle hook may run
 * before it.
 */
package com.tordelix.collocation.mvp;

import android.content.Context;
import android.os.Bundle;

import com.tordelix.collocation.views.BaseFragmentActivity;

public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragmentActivity
        implements MvpView {
    public P presenter;

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // The cast is unchecked, so a subclass that does not implement V only fails later, with a
        // ClassCastException when the presenter calls V methods.
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroyView(false);
    }

    @Override
    protected void onPause() {
        presenter.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    protected void onStop() {
        presenter.stop();
        super.onStop();
    }
}
