/*
 * Fragment counterpart of MvpActivity. It creates the presenter lazily in onViewCreated and
 * attaches itself every time a view is created. On onDestroyView it detaches, passing
 * getRetainInstance. pause and stop reach the presenter before the framework call, and start and
 * resume after it.
 */
package com.tordelix.collocation.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tordelix.collocation.views.BaseFragment;

public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragment
        implements MvpView {
    public P presenter;

    @Override
    public Context getContext() {
        // Needs the fragment to be attached, because getActivity returns null otherwise and this
        // call would throw.
        return getActivity().getApplicationContext();
    }

    protected abstract P createPresenter();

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
        // A retained fragment keeps its presenter, and the presenter's data, across view
        // recreation. Only the first view creation builds a new presenter.
        if (presenter == null) {
            presenter = createPresenter();
        }
        presenter.attachView((V) this);
    }
}
