/*
 * Lifecycle contract for a tab's presenter, attached to one view type.
 */
package com.tordelix.collocation.mvp;

public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    void destroyView(boolean retainInstance);

    void start();

    void resume();

    void pause();

    void stop();
}
