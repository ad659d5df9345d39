/*
 * Shows a share sheet anchored to the bottom of the screen in a Dialog and reports the chosen
 * share way to a listener. The constructor inflates the layout and binds its clicks through
 * ButterKnife before the dialog takes the view. Each share handler dismisses the dialog first and
 * then calls the listener if one is set, while cancel only dismisses.
 */
package com.tordelix.collocation.views.card;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.tordelix.collocation.views.post.CardPoster;
import com.tordelix.collocation.R;

public class PopupShareDialog {

    private Dialog dialog;
    private PopupShareWindow.OnShareClickedListener shareListener;

    public PopupShareDialog(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_popup_share, null);

        ButterKnife.inject(this, view);

        dialog = new Dialog(context, R.style.ShareDialogTheme);
        Window window = dialog.getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full screen width
        // and is only as tall as its content.
        window.setLayout(-1, -2);
        window.setGravity(Gravity.BOTTOM);
        dialog.setContentView(view);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Can be set at any time after construction. With no listener set, a share tap only dismisses
     * the dialog.
     */
    public void setShareListener(PopupShareWindow.OnShareClickedListener shareListener) {
        this.shareListener = shareListener;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    // Click handlers below are bound in PopupShareDialog$$ViewInjector.
    void onShareChatClicked() {
        dismiss();
        if (shareListener != null) {
            shareListener.onShareClicked(CardPoster.ShareWay.CHAT);
        }
    }

    void onShareWeixinClicked() {
        dismiss();
        if (shareListener != null) {
            shareListener.onShareClicked(CardPoster.ShareWay.WEIXIN);
        }
    }

    void onShareLocalClicked() {
        dismiss();
        if (shareListener != null) {
            shareListener.onShareClicked(CardPoster.ShareWay.LOCAL);
        }
    }

    void onShareFriendsClicked() {
        dismiss();
        if (shareListener != null) {
            shareListener.onShareClicked(CardPoster.ShareWay.FRIENDS);
        }
    }

    void onCancelClicked() {
        // Closes the sheet without calling the listener, so no share way is reported.
        dismiss();
    }

}
