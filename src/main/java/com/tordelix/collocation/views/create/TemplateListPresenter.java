/*
 * Loads a paged list of templates for a list view and lets the user share a template by code.
 * loadData fetches page 1 and clearReloading fetches the page held in the superclass field page;
 * both pass the presenter itself as the request callback. mergeData and checkLastPage are override
 * hooks: the first joins two result wrappers, the second treats an empty wrapper as the last page.
 * getShareMessage reads the share message of the wrapper currently held in data.
 */
package com.tordelix.collocation.views.create;

import com.android.volley.Request;
import com.tordelix.app.net.api.TemplateAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Template;
import com.tordelix.app.net.model.TemplateListWrapper;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TemplateListPresenter extends MvpLceLoadPresenter<MvpLceLoadView<TemplateListWrapper>, TemplateListWrapper> {
    @Override
    protected TemplateListWrapper mergeData(TemplateListWrapper data1, TemplateListWrapper data2) {
        return mergeWrappers(data1, data2);
    }

    /**
     * Builds a new wrapper: the templates of wrapper1 come first, then those of wrapper2. The
     * share message comes from wrapper1 and is replaced by wrapper2's only when that one is
     * non-null. Example: wrapper1 with 2 templates and share S1, wrapper2 with 3 templates and no
     * share gives 5 templates and S1. If both are null, the result has an empty array and its
     * share is never set.
     */
    protected TemplateListWrapper mergeWrappers(TemplateListWrapper wrapper1,
                                            TemplateListWrapper wrapper2) {
        List<Template> list = new ArrayList<>();
        if (wrapper1 != null) {
            list.addAll(Arrays.asList(wrapper1.getTemplates()));
        }
        if (wrapper2 != null) {
            list.addAll(Arrays.asList(wrapper2.getTemplates()));
        }
        TemplateListWrapper templateListWrapper = new TemplateListWrapper();
        Template[] templates = list.toArray(new Template[list.size()]);
        templateListWrapper.setTemplates(templates);

        if (wrapper1 != null) {
            templateListWrapper.setShare(wrapper1.getShare());
        }
        if (wrapper2 != null && wrapper2.getShare() != null) {
            templateListWrapper.setShare(wrapper2.getShare());
        }
        return templateListWrapper;
    }

    public void loadTemplates(String code, int templateId) {
        ((MvpLceLoadView) getView()).hideLoadingState();
        Request request = TemplateAPI.shareTemplate(code, templateId,
                new RequestCallback<EmptyResult>() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onError(int error_code, String message) {
                        if (isViewAttached()) {
                            ((MvpLceLoadView) getView()).showMessage(message);
                        }
                    }

                    // A successful share reloads the list from page 1, so the view shows the
                    // templates again after sharing.
                    @Override
                    public void onSuccess(EmptyResult wrapper) {
                        if (isViewAttached()) {
                            loadData();
                        }
                    }
                });
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Both a null wrapper and a zero-length template array count as empty.
     */
    protected boolean isEmpty(TemplateListWrapper data) {
        return data == null || data.getTemplates().length == 0;
    }

    @Override
    public void loadData() {
        super.loadData();
        execute(TemplateAPI.getTemplates(1, this));
    }

    @Override
    protected boolean checkLastPage(TemplateListWrapper data) {
        return isEmpty(data);
    }

    @Override
    public void clearReloading() {
        super.clearReloading();
        execute(TemplateAPI.getTemplates(page, this));
    }

    public TemplateListWrapper.ShareMessage getShareMessage(){
        return data!=null?data.getShare():null;
    }
}
