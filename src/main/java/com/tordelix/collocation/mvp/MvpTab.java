/*
 * Base tab that owns a presenter and forwards the fragment lifecycle to it. The presenter is
 * created on the first onViewCreated and kept when the view is recreated. Each new view attaches
 * itself, and destroyView reports whether the instance is retained. start and resume run after the
 * superclass, while pause and stop run before it.
 */
package com.tordelix.collocation.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tordelix.collocation.views.BaseTabActivity;

public abstract class MvpTab<V extends MvpView, P extends MvpPresenter<V>> extends
        BaseTabActivity.Tab implements MvpView {

    public P presenter;

    protected abstract P createPresenter();

    @Override
    public Context getContext() {
        // Returns the application context rather than the activity.
        return getActivity().getApplicationContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.destroyView(getRetainInstance());
    }

    @Override
    public void onPause() {
        presenter.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override
    public void onStop() {
        presenter.stop();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null)
            presenter = createPresenter();
        // The unchecked cast requires each subclass to implement its own V.
        presenter.attachView((V) this);
    }
}
