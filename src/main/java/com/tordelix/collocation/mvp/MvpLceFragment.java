/*
 * Fragment that builds a layout with three parts: a content container, a loading view and an error
 * view. It shows one or another as its presenter reports loading, data or failure. onCreateView
 * inflates that layout and asks the subclass to fill the container through inflateContent.
 * onViewCreated binds the three views, wires the error buttons, and only then calls super, which
 * creates or attaches the presenter. Errors replace the content only while the presenter has no
 * data. A login started for a result reloads on success.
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

import com.android.volley.NetworkError;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.widget.LoadingView;
import com.tordelix.collocation.widget.NetErrorView;
import android.widget.Toast;

public abstract class MvpLceFragment<M, V extends MvpLceView<M>, P extends MvpLcePresenter<V, M>> extends MvpFragment<V, P>
        implements MvpLceView<M> {

    /**
     * Marks the login launch so that onActivityResult can recognise its result.
     */
    private static final int REQUEST_CODE_LOGIN = 10001;

    public ViewGroup contentContainer;
    protected LoadingView loadingView;
    protected NetErrorView netErrorView;

    /**
     * Subclasses inflate their own layout into the given container here. It is called from
     * onCreateView before any view is bound.
     */
    public abstract void inflateContent(LayoutInflater inflater, ViewGroup container);

    @Override
    public void showError(Throwable th) {
        // Loading is always hidden. The error view appears only without data: a NetworkError gets
        // both buttons, and anything else shows its message.
        hideLoading();
        if (!presenter.hasData()) {
            hideContent();
            netErrorView.setVisibility(View.VISIBLE);
            if (th instanceof NetworkError) {
                netErrorView.showBothButtons();
            } else {
                netErrorView.showMessage(th.getMessage());
            }
        }
    }

    @Override
    public void showMessage(String msg) {
        // Delegates to the base class toast helper with the short duration.
        super.showToast(msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void navigateToLogin(String prompt) {
        // No result is awaited, so coming back from login does not reload. The prompt is sent as
        // "extra.prompt".
        Intent it = new Intent(getContext(), LoginActivity.class);
        it.setAction("action.register");
        it.putExtra("extra.prompt", prompt);
        startActivity(it);
    }

    @Override
    public void resetLoadingState() {
        // A reload over content already shown keeps the spinner hidden. It appears only before the
        // first data.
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
        // The fade runs only on the hidden-to-visible change, so repeated calls do not re-animate.
        if (contentContainer.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            contentContainer.startAnimation(animation);
        }
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void navigateToLoginForResult() {
        // Launched from the fragment, so the result comes back to this fragment's
        // onActivityResult.
        Intent it = new Intent(getContext(), LoginActivity.class);
        it.setAction("action.register");
        startActivityForResult(it, REQUEST_CODE_LOGIN);
    }

    @Override
    public void navigateToLoginFromError() {
        // Same as navigateToLogin without the prompt extra.
        Intent it = new Intent(getContext(), LoginActivity.class);
        it.setAction("action.register");
        startActivity(it);
    }

    public void hideLoading() {
        // Hides this layout's spinner, then whatever the base class shows.
        loadingView.hide();
        super.hideLoading();
    }

    public void hideContent() {
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LOGIN) {
            // A successful login reloads the data through the presenter.
            if (resultCode == Activity.RESULT_OK) {
                presenter.loadData();
            } else if (!presenter.hasData()) {
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.layout_mvp_lce, container, false);
        ViewGroup content = (ViewGroup) v.findViewById(R.id.contentContainer);
        inflateContent(inflater, content);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The views must be bound before super.onViewCreated attaches the presenter. A presenter
        // that already holds data calls setData and showContent during attach, and showContent
        // touches these views.
        contentContainer = (ViewGroup) view.findViewById(R.id.contentContainer);
        loadingView = (LoadingView) view.findViewById(R.id.loadingLayout);
        netErrorView = (NetErrorView) view.findViewById(R.id.errorLayout);
        // All three areas start hidden until the presenter reports.
        netErrorView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
        loadingView.hide();
        // Retry reloads, and the secondary button opens the system network settings.
        netErrorView.setOnNetErrorListener(new NetErrorView.OnNetErrorListener() {
            @Override
            public void onRetry() {
                presenter.loadData();
            }

            @Override
            public void onSecondary() {
                Utils.openNetworkSettings(getContext());
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }
}
