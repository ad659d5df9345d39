/*
 * Presenter base that holds its view through a WeakReference, so the presenter never keeps the
 * view alive. The lifecycle hooks are empty so that subclasses can override only the ones they
 * need.
 */
package com.tordelix.collocation.mvp;

import java.lang.ref.WeakReference;

public abstract class MvpBasePresenter<V extends MvpView> implements MvpPresenter<V> {
    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void destroyView(boolean retainInstance) {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Check isViewAttached first: viewRef is null before attachView and after destroyView, so this
     * call would throw a NullPointerException.
     */
    public V getView() {
        return viewRef.get();
    }
}
