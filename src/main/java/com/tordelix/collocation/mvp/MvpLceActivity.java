/*
 * Activity that wraps every screen in a layout holding three things: a content container, a
 * loading view and an error view. It switches between them as its presenter reports progress, data
 * or failure. onCreate installs that layout. The overridden setContentView then puts subclass
 * layouts inside the container, so subclasses must call setContentView after super.onCreate. A
 * failure replaces the content only while the presenter has no data, so content already shown
 * stays on screen. Login opened for a result reloads the data on success. If the login is
 * cancelled and the presenter has no data, the activity closes.
 */
package com.tordelix.collocation.mvp;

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
import com.tordelix.collocation.widget.CustomDialog;
import com.tordelix.collocation.widget.LoadingView;
import com.tordelix.collocation.widget.NetErrorView;
import android.widget.Toast;

public abstract class MvpLceActivity<M, V extends MvpLceView<M>, P extends MvpLcePresenter<V, M>> extends MvpActivity<V, P>
        implements MvpLceView<M> {

    /**
     * Marks the login launch so that onActivityResult can tell its result apart from others.
     */
    private static final int REQUEST_CODE_LOGIN = 10001;

    protected ViewGroup contentContainer;
    protected LoadingView loadingView;
    protected NetErrorView netErrorView;

    @Override
    public void showError(Throwable th) {
        // Loading is hidden whatever happens. The error view only appears when the presenter holds
        // no data. A NetworkError shows both buttons (retry and network settings). Any other
        // Throwable shows its own message text.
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
        // Fire-and-forget: the result is not awaited, so returning from login does not trigger a
        // reload here. The prompt travels in the "extra.prompt" extra.
        Intent it = new Intent(getContext(), LoginActivity.class);
        it.setAction("action.register");
        it.putExtra("extra.prompt", prompt);
        startActivity(it);
    }

    @Override
    public void resetLoadingState() {
        // A refresh while content is already shown stays silent. The spinner appears only when
        // nothing has loaded yet.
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
        // Fades in only when the container goes from hidden to visible, so repeated showContent
        // calls do not restart the animation.
        if (contentContainer.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            contentContainer.startAnimation(animation);
        }
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void navigateToLoginForResult() {
        // Uses REQUEST_CODE_LOGIN so that onActivityResult can reload or finish depending on the
        // outcome.
        Intent it = new Intent(this, LoginActivity.class);
        it.setAction("action.register");
        startActivityForResult(it, REQUEST_CODE_LOGIN);
    }

    @Override
    public void navigateToLoginFromError() {
        // Same launch as navigateToLogin but without a prompt extra, and no result is awaited.
        Intent it = new Intent(getContext(), LoginActivity.class);
        it.setAction("action.register");
        startActivity(it);
    }

    public void hideLoading() {
        // Hides this layout's loading view, then lets the base class hide whatever it shows.
        loadingView.hide();
        super.hideLoading();
    }

    @Override
    public void showErrorDialog(String title, String message) {
        // The OK button has a null listener, so pressing it only dismisses the dialog.
        new CustomDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void hideContent() {
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example outcomes: RESULT_OK reloads through presenter.loadData. A cancel with no data
        // finishes the activity, which would otherwise be left empty. A cancel with data keeps the
        // current screen.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                presenter.loadData();
            } else if (!presenter.hasData()) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super directly because this class's own setContentView writes into
        // contentContainer, which is still null at this point.
        super.setContentView(R.layout.layout_loading_error);
        contentContainer = (ViewGroup) findViewById(R.id.contentContainer);
        loadingView = (LoadingView) findViewById(R.id.loadingLayout);
        netErrorView = (NetErrorView) findViewById(R.id.errorLayout);
        // All three areas start hidden until the presenter reports loading, data or an error.
        netErrorView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
        loadingView.hide();
        // Retry reloads through the presenter. The secondary button opens the system network
        // settings.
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
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing the container first means a second call swaps the content instead of stacking
        // layouts.
        contentContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
    }

    @Override
    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }
}
