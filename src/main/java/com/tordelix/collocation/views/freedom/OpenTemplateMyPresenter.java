/*
 * Loads the user's cards page by page for the template picker and fetches a card's draft when one
 * is chosen. loadData requests page 1 and clearReloading requests the current page, both handing
 * results to the base class, which merges pages with mergeData and treats an empty page as the
 * last. openDraft turns a grid position into a card id, and requestDraft queues a tagged request
 * whose result goes to the view; stop cancels that tag.
 */
package com.tordelix.collocation.views.freedom;

import com.android.volley.Request;
import com.tordelix.app.net.api.CardAPI;
import com.tordelix.app.net.api.DraftAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.Draft;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.tordelix.collocation.R;

public class OpenTemplateMyPresenter extends MvpLceLoadPresenter<OpenTemplateMyPresenter.OpenTemplateMyView, Card[]> {

    /**
     * True while a draft request is outstanding; stop clears it, so a response arriving afterwards
     * is dropped in onSuccess.
     */
    boolean loadingDraft = false;
    private boolean mine;

    public OpenTemplateMyPresenter(boolean mine) {
        super();
        this.mine = mine;
    }

    private void requestDraft(String id) {
        loadingDraft = true;
        getView().showLoading("", true);

        Request request = DraftAPI.fetchCardTemplate(id, new RequestCallback<Draft>() {
            @Override
            public void onFailure() {
                loadingDraft = false;
                if (isViewAttached()) {
                    getView().hideLoading();
                    // Both failure paths end the spinner; a failure without a server message falls
                    // back to a fixed string resource.
                    getView().showMessage(getView().getContext().getString(R.string.str_01c8));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                loadingDraft = false;
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(message);
                }
            }

            @Override
            public void onSuccess(Draft data) {
                if (isViewAttached() && loadingDraft) {
                    getView().showDraft(data);
                }
                loadingDraft = false;
            }
        });
        request.setTag("request.card_draft");
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void onCancelled() {

    }

    public void openDraft(int index) {
        // Positions outside the loaded cards are ignored, e.g. index 5 when 5 cards are loaded.
        if (index >= 0 && index < data.length) {
            String id = data[index].getId();
            requestDraft(id);
        }
    }

    protected boolean isEmpty(Card[] cards) {
        boolean isEmpty = cards == null || cards.length == 0;
        return isEmpty;
    }

    @Override
    protected Card[] mergeData(Card[] oldList, Card[] newList) {
        List<Card> mergeList = new ArrayList<>();
        if (oldList != null) {
            mergeList.addAll(Arrays.asList(oldList));
        }
        if (newList != null) {
            mergeList.addAll(Arrays.asList(newList));
        }
        return mergeList.toArray(new Card[mergeList.size()]);
    }

    @Override
    public void loadData() {
        super.loadData();
        execute(CardAPI.getMyCards(mine, 1, this));
    }

    @Override
    protected boolean checkLastPage(Card[] result) {
        // An empty or null page marks the end of the list.
        return isEmpty(result);
    }

    public interface OpenTemplateMyView extends MvpLceLoadView<Card[]> {
        void showDraft(Draft data);
    }

    @Override
    public void stop() {
        loadingDraft = false;
        TordeLixApplication.getInstance().cancelAll("request.card_draft");
        super.stop();
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        execute(CardAPI.getMyCards(mine, page, this));
    }
}
