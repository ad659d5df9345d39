/*
 * Base tab that switches one screen between three states (a loading indicator, a network error
 * view and the subclass's content) as the presenter calls the MvpLceView methods. onCreateView
 * inflates a shared layout and lets the subclass fill its content area. onViewCreated finds the
 * three views and hides them all before the superclass attaches the presenter. Whether an error or
 * a reload replaces the screen depends on presenter.hasData(), so content already shown stays
 * visible. Login can be opened plainly or for a result, and a successful result triggers a reload.
 */
package com.tordelix.collocation.mvp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.widget.LoadingView;
import com.tordelix.collocation.widget.NetErrorView;

public abstract class MvpLceTab<M, V extends MvpLceView<M>, P extends MvpLcePresenter<V, M>> extends MvpTab<V, P> implements MvpLceView<M> {

    /**
     * These views are looked up in onViewCreated and are null before it, so the state methods
     * below must not run earlier.
     */
    protected ViewGroup contentContainer;
    protected LoadingView loadingView;
    protected NetErrorView netErrorView;

    /**
     * Called from onCreateView with the content area of the shared layout; subclasses inflate
     * their own views into that container.
     */
    public abstract void inflateContent(LayoutInflater inflater, ViewGroup container);

    @Override
    public void showError(Throwable e) {
        hideLoading();
        // Only replace the content with the error view when nothing has been loaded yet
        if (!presenter.hasData()) {
            hideContent();
            netErrorView.setVisibility(View.VISIBLE);
            // A Volley NetworkError shows both actions of the error view, which the listener in
            // onViewCreated wires to a retry and to the network settings; any other failure shows
            // its own message text.
            if (e instanceof NetworkError) {
                netErrorView.showBothButtons();
            } else {
                netErrorView.showMessage(e.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String message) {
        super.showToast(message, Toast.LENGTH_SHORT);
    }

    public void hideLoading() {
        loadingView.hide();
        super.hideLoading();
    }

    @Override
    public void navigateToLogin(String message) {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setAction("action.register");
        intent.putExtra("extra.prompt", message);
        startActivity(intent);
    }

    @Override
    public void resetLoadingState() {
        // Once data exists, a reload keeps the current content on screen with no spinner.
        // hideLoadingState shows the spinner regardless.
        if (!presenter.hasData()) {
            netErrorView.setVisibility(View.GONE);
            loadingView.show();
        }
    }

    @Override
    public void hideLoadingState() {
        netErrorView.setVisibility(View.GONE);
        loadingView.show();
    }

    @Override
    public void showContent() {
        hideLoading();
        netErrorView.setVisibility(View.GONE);
        // The fade-in runs only when the container goes from hidden to visible, so repeated
        // showContent calls on a visible screen do not restart the animation.
        if (contentContainer.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            contentContainer.startAnimation(animation);
        }
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void navigateToLoginForResult() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setAction("action.register");
        // Request code 10001 is matched again in onActivityResult, where RESULT_OK reloads through
        // the presenter.
        startActivityForResult(intent, 10001);
    }

    @Override
    public void navigateToLoginFromError() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setAction("action.register");
        startActivity(intent);
    }

    public void hideContent() {
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10001 is handled here; any result other than RESULT_OK leaves the
        // screen as it is, and every result still reaches the superclass.
        switch (requestCode) {
            case 10001: {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.loadData();
                } else {
                    if (!presenter.hasData()) {

                    }
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is not attached here because the fragment adds the returned view itself; the
        // content area is handed to the subclass before the root is returned.
        View root = inflater.inflate(R.layout.fragment_mvp_lce, container, false);
        inflateContent(inflater, (ViewGroup) root.findViewById(R.id.mvp_lce_content));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        contentContainer = (ViewGroup) view.findViewById(R.id.mvp_lce_content);
        loadingView = (LoadingView) view.findViewById(R.id.mvp_lce_loading);
        netErrorView = (NetErrorView) view.findViewById(R.id.mvp_lce_net_error);
        // All three state views start hidden, and later presenter calls decide which one appears.
        netErrorView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
        loadingView.hide();
        netErrorView.setOnNetErrorListener(new NetErrorView.OnNetErrorListener() {
            @Override
            public void onRetry() {
                // Retry asks the presenter to load again, and the secondary action opens the
                // system network settings.
                presenter.loadData();
            }

            @Override
            public void onSecondary() {
                Utils.openNetworkSettings(getContext());
            }
        });
        // super runs last because MvpTab creates and attaches the presenter there, after the view
        // fields above have been assigned.
        super.onViewCreated(view, savedInstanceState);
    }
}
