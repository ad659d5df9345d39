/*
 * Supplies the draft picker with locally stored drafts merged with drafts fetched from the server,
 * and deletes either kind. start shows local drafts at once if nothing is loaded yet. loadData
 * resets initialLoaded and fetches page 1, and the first onSuccess after that puts the local
 * drafts ahead of the fetched ones. clearReloading fetches later pages. attachView must run before
 * start or deleteDraft, because it sets draftHelper.
 */
package com.tordelix.collocation.views.freedom;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.api.DraftAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.Draft;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.tordelix.collocation.R;

public class OpenTemplateDraftPresenter extends MvpLceLoadPresenter<MvpLceLoadView<Draft[]>, Draft[]> {
    private DraftHelper draftHelper;

    /**
     * Passed both to the local filter and to the server fetch, so the two sources select the same
     * kind of draft.
     */
    private Boolean openFlag;

    /**
     * Set by the first response after loadData, so local drafts are merged once per load and not
     * again on later pages.
     */
    private boolean initialLoaded = false;

    /**
     * Stays false until a server response arrives, which keeps isDataEmpty true even when start
     * has already shown local drafts.
     */
    protected boolean responded = false;

    public OpenTemplateDraftPresenter(Boolean openFlag) {
        this.openFlag = openFlag;
    }

    private void deleteRemote(final String id) {
        getView().showLoading("", false);
        Request request = DraftAPI.deleteDraftTemplate(id, new RequestCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult result) {
                List<Draft> drafts = new ArrayList<>();
                // The filter runs on the data held when the response arrives and drops every draft
                // whose id matches.
                for (Draft draft : data) {
                    if (!TextUtils.equals(id, draft.getId())) {
                        drafts.add(draft);
                    }
                }
                data = new Draft[drafts.size()];
                drafts.toArray(data);
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().setData(data);
                }
            }

            @Override
            public void onFailure() {
                // Failure leaves data unchanged and re-sends it.
                if (isViewAttached()) {
                    getView().setData(data);
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.str_01c8));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Error code 100 is handled exactly like success and removes the draft. Other
                // errors keep the data, re-send it and show the message.
                if (errorCode == 100) {
                    List<Draft> drafts = new ArrayList<>();
                    for (Draft draft : data) {
                        if (!TextUtils.equals(id, draft.getId())) {
                            drafts.add(draft);
                        }
                    }
                    data = new Draft[drafts.size()];
                    drafts.toArray(data);
                    if (isViewAttached()) {
                        getView().hideLoading();
                        getView().setData(data);
                    }
                } else if (isViewAttached()) {
                    getView().setData(data);
                    getView().hideLoading();
                    getView().showMessage(message);
                }
            }
        });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getVolleyHelp().addToRequestQueue(request);
    }

    public void deleteDraft(int position) {
        // An out-of-range position does nothing.
        if (position >= 0 && position < data.length) {
            Draft draft = data[position];
            // A draft with a local id is removed locally at once. Otherwise it is deleted on the
            // server by id. A draft with neither id is left alone.
            if (!TextUtils.isEmpty(draft.getLocalId())) {
                Draft[] drafts = new Draft[data.length - 1];
                // j steps back at the skipped index. For length 4 and position 1, items 0, 2 and 3
                // land in slots 0, 1 and 2.
                for (int i = 0, j = 0; i < data.length; i++) {
                    if (i == position) {
                        j--;
                    } else {
                        drafts[j] = data[i];
                    }
                    j++;
                }
                data = drafts;
                draftHelper.removeDraft(draft);
                if (isViewAttached()) {
                    getView().setData(data);
                }
            } else {
                if (!TextUtils.isEmpty(draft.getId())) {
                    deleteRemote(draft.getId());
                }
            }
        }
    }

    @Override
    public void attachView(MvpLceLoadView<Draft[]> view) {
        super.attachView(view);
        // Obtained here, so local filtering and removal only work after a view is attached.
        draftHelper = DraftHelper.getInstance(view.getContext());
    }

    @Override
    public void onSuccess(Draft[] data) {
        super.onSuccess(data);
        responded = true;
        if (!initialLoaded) {
            initialLoaded = true;
            List<Draft> localDrafts = draftHelper.filterDrafts(openFlag);
            Draft[] localOpenDrafts = new Draft[localDrafts.size()];
            localDrafts.toArray(localOpenDrafts);
            // Merges local drafts ahead of this.data as left by super.onSuccess.
            this.data = mergeData(localOpenDrafts, this.data);
            if (isViewAttached()) {
                getView().setData(this.data);
            }
        }
    }

    @Override
    protected Draft[] mergeData(Draft[] localDrafts, Draft[] remoteDrafts) {
        List<Draft> drafts = new ArrayList<>();
        if (localDrafts != null) {
            drafts.addAll(Arrays.asList(localDrafts));
        }
        if (remoteDrafts != null) {
            drafts.addAll(Arrays.asList(remoteDrafts));
        }
        return drafts.toArray(new Draft[drafts.size()]);
    }

    @Override
    public void loadData() {
        super.loadData();

        initialLoaded = false;
        // Always restarts from page 1, and the reset flag lets the coming response merge local
        // drafts again.
        Request fetchTask = DraftAPI.fetchDraftTemplates(openFlag, 1, this);
        execute(fetchTask);
    }

    @Override
    public void start() {
        // Local drafts are shown only when nothing is loaded and at least one matches openFlag.
        // The fetch through super.start still follows.
        if (!hasData()) {
            List<Draft> localDrafts = draftHelper.filterDrafts(openFlag);
            if (localDrafts.size() > 0) {
                data = new Draft[localDrafts.size()];
                localDrafts.toArray(data);
                getView().setData(data);
                getView().showContent();
            }
        }
        super.start();
    }

    @Override
    protected boolean checkLastPage(Draft[] data) {
        // A null or empty page marks the last page.
        return isEmptyDrafts(data);
    }

    protected boolean isEmptyDrafts(Draft[] drafts) {
        return drafts == null || drafts.length == 0;
    }

    @Override
    public boolean isDataEmpty() {
        boolean bool = super.isDataEmpty();
        return bool || !responded;
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        // Requests the presenter's current page value, not page 1.
        Request fetchTask = DraftAPI.fetchDraftTemplates(openFlag, page, this);
        execute(fetchTask);
    }
}
