/*
 * Loads the full set of filter conditions and the conditions already checked for a category, and
 * pushes both to the view only after both have arrived. Each response stores its result in a field
 * and then checks whether the other result is present. The view therefore gets setData,
 * showContent and setSelectedConditions whichever response comes last. categoryId goes with both
 * category-specific requests, and keyword only with requestFiltered.
 */
package com.tordelix.collocation.views.conditions;

import com.android.volley.Request;
import com.tordelix.app.net.api.ConditionsAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CheckedConditions;
import com.tordelix.app.net.model.Conditions;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpLcePresenter;
import com.tordelix.collocation.mvp.MvpLceView;

public class ConditionsPresenter extends MvpLcePresenter<ConditionsPresenter.ConditionsView, Conditions> {
    private int categoryId;
    private String keyword;
    /**
     * Null until loadCheckedConditions succeeds; onSuccess treats it as the sign that both
     * responses are in.
     */
    CheckedConditions checkedConditions;

    public interface ConditionsView extends MvpLceView<Conditions> {
        void setSelectedConditions(Conditions conditions);
    }

    public ConditionsPresenter(int categoryId, String keyword) {
        this.categoryId = categoryId;
        this.keyword = keyword;
    }

    @Override
    public void onSuccess(Conditions conditions) {
        // data is stored even when nothing is shown yet, so the checked-conditions callback can
        // finish the display later.
        this.loading = false;
        this.data = conditions;
        if (isViewAttached() && checkedConditions != null) {
            getView().setData(this.data);
            getView().showContent();
            Conditions selected = checkedConditions.convertToConditions();
            getView().setSelectedConditions(selected);
        }
    }

    @Override
    public void loadData() {
        // fetchConditions takes this presenter as its callback, so onSuccess above gets the
        // result; the checked-conditions request runs alongside it.
        execute(ConditionsAPI.fetchConditions(this));
        loadCheckedConditions();
    }

    public void requestFiltered(Conditions conditions) {
        // Sends the chosen conditions together with categoryId and keyword through the application
        // request queue.
        Request request = ConditionsAPI.postCheckedConditions(conditions, categoryId, keyword, new RequestCallback<CheckedConditions>() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onError(int statusCode, String errorMessage) {

            }

            @Override
            public void onSuccess(CheckedConditions result) {

            }
        });

        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void loadCheckedConditions() {
        Request request = ConditionsAPI.fetchCheckedConditions(categoryId, new RequestCallback<CheckedConditions>() {
            @Override
            public void onFailure() {
                // Failures go to the presenter's own handlers, so a failed checked-conditions
                // request is reported like a failed main load.
                ConditionsPresenter.this.onFailure();
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                ConditionsPresenter.this.onError(statusCode, errorMessage);
            }

            @Override
            public void onSuccess(CheckedConditions result) {
                // 取不到已选中的 Conditions 时不显示全部的 Conditions
                checkedConditions = result;
                if (isViewAttached() && data != null) {
                    getView().setData(data);
                    getView().showContent();
                    Conditions selected = checkedConditions.convertToConditions();
                    getView().setSelectedConditions(selected);
                }
            }
        });

        TordeLixApplication.getInstance().addToRequestQueue(request);
    }
}
