/*
 * Loads the goods categories shown in the all-goods tab. loadData searches categories under the
 * current conditions; with none set yet, it first fetches the default checked conditions, shows
 * them on the view and then searches. requestConditions posts the user's choice, stores the
 * converted reply and reloads. Condition requests go through the application's shared Volley
 * queue.
 */
package com.tordelix.collocation.views.goods;

import com.android.volley.Request;
import com.tordelix.app.net.api.ConditionsAPI;
import com.tordelix.app.net.api.SearchAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CheckedConditions;
import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpLcePresenter;
import com.tordelix.collocation.mvp.MvpLceView;

public class AddGoodsAllPresenter extends MvpLcePresenter<AddGoodsAllPresenter.AddGoodsAllView, GoodsCategory[]> {

    /**
     * Null until a conditions request succeeds; it is then reused by every later loadData call.
     */
    Conditions conditions;

    @Override
    public void loadData() {
        if (conditions != null) {
            // The presenter itself is passed as the search callback.
            execute(SearchAPI.searchCategory(conditions, this));
        } else {
            loadDefaultConditions();
        }
    }

    @Override
    public void start() {
        super.start();
    }

    public void requestConditions(Conditions conditions) {
        Request request = ConditionsAPI.postCheckedConditions(conditions, 1, "", new RequestCallback<CheckedConditions>() {
            @Override
            public void onSuccess(CheckedConditions checked) {
                // The conditions are stored even when no view is attached, so the next loadData
                // uses them; only the reload is skipped.
                AddGoodsAllPresenter.this.conditions = checked.convertToConditions();
                if (!isViewAttached()) {
                    return;
                }
                loadData();
            }

            // Failures and errors of this request are not passed on, unlike in
            // loadDefaultConditions.
            @Override
            public void onFailure() {
            }

            @Override
            public void onError(int desc, String content) {

            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    public void loadDefaultConditions() {
        Request request = ConditionsAPI.fetchCheckedConditions( 1, new RequestCallback<CheckedConditions>() {
            @Override
            public void onSuccess(CheckedConditions checked) {
                AddGoodsAllPresenter.this.conditions = checked.convertToConditions();
                if (!isViewAttached()) {
                    return;
                }
                // The view shows the default conditions before the category search starts.
                getView().showConditions(AddGoodsAllPresenter.this.conditions);
                loadData();
            }

            @Override
            public void onFailure() {
                // Both failure kinds are forwarded to the presenter's own handlers, so the view
                // shows the same state as a failed search.
                AddGoodsAllPresenter.this.onFailure();
            }

            @Override
            public void onError(int desc, String content) {
                AddGoodsAllPresenter.this.onError(desc, content);
            }
        });
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * The view also renders the conditions the presenter fetched.
     */
    public interface AddGoodsAllView extends MvpLceView<GoodsCategory[]> {

        public void showConditions(Conditions conditions);
    }
}
