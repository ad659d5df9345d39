/*
 * Finishes the chat group request started by openChatGroup. Every outcome hides the loading
 * indicator if a view is attached. A failure shows a fixed message and an error shows the server's
 * message. Success posts a sticky ChatChangedEvent and hands the group to the view.
 */
package com.tordelix.collocation.views.card;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Group;
import com.tordelix.collocation.event.ChatChangedEvent;

import de.greenrobot.event.EventBus;
import com.tordelix.collocation.R;

class CardDetailPresenterCreateGroupCallback implements RequestCallback<Group> {
    final CardDetailPresenter presenter;

    CardDetailPresenterCreateGroupCallback(CardDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure() {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().hideLoading();
            this.presenter.getView().showMessage(this.presenter.getView().getContext().getString(R.string.str_01c8));
        }

    }

    @Override
    public void onError(int code, String msg) {
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().hideLoading();
            this.presenter.getView().showMessage(msg);
        }

    }

    @Override
    public void onSuccess(Group group) {
        // Posted whether or not a view is attached. Because it is sticky, subscribers that
        // register later still receive it.
        EventBus.getDefault().postSticky(new ChatChangedEvent());
        if (this.presenter.isViewAttached()) {
            this.presenter.getView().hideLoading();
            this.presenter.getView().showGroup(group);
        }

    }
}
