package com.tordelix.collocation.mvp;

/**
 * View contract for a screen that loads data (M) and switches among loading, error and content.
 * showLoading/hideLoading (a progress dialog) come from the base activity, fragment and tab.
 */
public interface MvpLceView<M> extends MvpView {

    void setData(M data);

    void showContent();

    void showError(Throwable e);

    void resetLoadingState();

    void hideLoadingState();

    void navigateToLoginForResult();

    void navigateToLogin(String prompt);

    void navigateToLoginFromError();

    void showMessage(String msg);

    void showErrorDialog(String title, String message);

    void showLoading(String msg, boolean cancelable);

    void hideLoading();
}
