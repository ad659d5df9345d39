/*
 * Presenter for the label screen. It first shows the CardAttr handed in by the activity, requests
 * data through AccountAPI.getMyShapesLabels, and marks the entries whose selected value is
 * positive. On submit it reads the chosen figures and labels from the view and sends their IDs. On
 * success it asks the view to leave or confirm.
 */
package com.tordelix.collocation.views.account;

import com.android.volley.Request;
import com.tordelix.app.net.api.AccountAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.CardAttr;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.mvp.MvpLcePresenter;
import com.tordelix.collocation.mvp.MvpLceView;

import java.util.ArrayList;
import java.util.List;
import com.tordelix.collocation.R;

public class UserLabelPresenter extends MvpLcePresenter<UserLabelPresenter.UserLabelView, CardAttr> {

    /**
     * Initial data from the launch intent; start uses it only when no data is held yet.
     */
    private CardAttr cardAttr;

    /**
     * Callbacks the activity implements: the select methods take indices into the figure and label
     * arrays, and the getSelected methods return what the user picked.
     */
    public interface UserLabelView extends MvpLceView<CardAttr> {
        void selectFemaleFigures(int[] datas);

        void selectMaleFigures(int[] datas);

        void selectTags(int[] datas);

        void goBackOrConfirm();

        /**
         * get selected label
         */
        CardAttr.Label[] getSelectedLabels();

        CardAttr.Figure[] getSelectedFigures();
    }

    public UserLabelPresenter(CardAttr attr) {
        cardAttr = attr;
    }

    @Override
    public void onSuccess(CardAttr data) {
        super.onSuccess(data);
        // Skipped when the view has detached, since the response can arrive after the screen is
        // gone.
        if (isViewAttached()) {
            // For each figure list and the label list, indices whose getSelected() is above zero
            // become an int array for the view; for example, values 0, 1, 0, 2 give indices 1 and
            // 3.
            CardAttr.Figures figures = this.data.getFigures();
            if (figures.getFemale() != null) {
                List<Integer> faSelected = new ArrayList<Integer>();
                for (int i = 0; i < figures.getFemale().length; i++) {
                    if (figures.getFemale()[i].getSelected() > 0) {
                        faSelected.add(i);
                    }
                }
                int[] femaleSelectedIndex = new int[faSelected.size()];
                for (int i = 0; i < femaleSelectedIndex.length; i++) {
                    femaleSelectedIndex[i] = faSelected.get(i);
                }
                getView().selectFemaleFigures(femaleSelectedIndex);
            }
            if (figures.getMale() != null) {
                List<Integer> maleSelected = new ArrayList<Integer>();
                for (int i = 0; i < figures.getMale().length; i++) {
                    if (figures.getMale()[i].getSelected() > 0) {
                        maleSelected.add(i);
                    }
                }
                int[] maleSelectedIndex = new int[maleSelected.size()];
                for (int i = 0; i < maleSelectedIndex.length; i++) {
                    maleSelectedIndex[i] = maleSelected.get(i);
                }
                getView().selectMaleFigures(maleSelectedIndex);
            }
            if (this.data.getLabels() != null) {
                List<Integer> catSelected = new ArrayList<>();
                for (int i = 0; i < this.data.getLabels().length; i++) {
                    if (this.data.getLabels()[i].getSelected() > 0) {
                        catSelected.add(i);
                    }
                }
                int[] catSelectedIndex = new int[catSelected.size()];
                for (int i = 0; i < catSelectedIndex.length; i++) {
                    catSelectedIndex[i] = catSelected.get(i);
                }
                getView().selectTags(catSelectedIndex);
            }
        }
    }

    @Override
    public void loadData() {
        execute(AccountAPI.getMyShapesLabels(this));
    }

    @Override
    public void start() {
        // Shows the intent data at once so the screen has content before super.start() runs.
        if (!hasData()) {
            data = cardAttr;
            if (data != null) {
                getView().setData(data);
                getView().showContent();
            }
        }
        super.start();
    }

    /**
     * 提交标签
     */
    public void submitLabels() {
        CardAttr.Figure[] inputFigures = getView().getSelectedFigures();
        CardAttr.Label[] inputLabels = getView().getSelectedLabels();

        // Only IDs are sent, in the order the view returned them: female figures first, then male.
        String[] figures = new String[inputFigures.length];
        for(int i=0;i<figures.length;i++){
            figures[i] = inputFigures[i].getId();
        }

        String[] labels = new String[inputLabels.length];
        for(int i=0;i<labels.length;i++){
            labels[i] = inputLabels[i].getId();
        }
        getView().showLoading("",false);

        Request request = AccountAPI.updateShapesLabels(figures, labels , new RequestCallback<EmptyResult>() {

            // Each callback checks that the view is still attached before touching it; a failure
            // shows a fixed string, and an error shows the server's message.
            @Override
            public void onFailure() {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(getView().getContext().getString(R.string.str_01c8));
                }
            }

            @Override
            public void onError(int status, String message) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().showMessage(message);
                }
            }

            @Override
            public void onSuccess(EmptyResult data) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    // On success the view either continues to the follow-up intent or shows the
                    // confirmation dialog.
                    getView().goBackOrConfirm();
                }
            }
        });

        // The built request is handed to the application's addToRequestQueue to be sent.
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }
}
