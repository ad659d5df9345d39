package com.tordelix.collocation.mvp;

/**
 * View contract adding message display and progress show/hide to MvpView.
 */
public interface MvpBaseView extends MvpView {

    void showMessage(String msg);

    void showMessage(String msg, boolean alert);

    void showProgress(String msg, boolean cancelable);

    void hideProgress();
}
