/*
 * Loads, pages and deletes the collected goods of the current account and keeps the list in step
 * with account changes. loadData fetches page 1, clearReloading fetches the current page, and
 * mergeData appends each page to what data already holds. A successful load records its account in
 * cachedAccount, which resume and AccountChangedEvent compare with the current account to clear or
 * reload. start and stop register and unregister with the EventBus, so account events arrive only
 * between them.
 */
package com.tordelix.collocation.views.personal;

import android.text.TextUtils;

import com.android.volley.Request;
import com.tordelix.app.net.api.GoodsAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.util.ConfigHelp;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.AccountChangedEvent;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.tordelix.collocation.R;

public class CollectionGoodsPresenter extends MvpLceLoadPresenter<MvpLceLoadView<Goods[]>, Goods[]> {

  /**
   * Account seen at the last successful load, or null after logout.
   */
  private String cachedAccount;

  public void deleteGoodsAt(int position) {
    Goods[] goodsArray = data;
    // The index comes from the grid's item id. The fragment's list is filled from this same array
    // through setData, so the same index names the same goods. Indexes out of range are ignored.
    if (position >= 0 && position < goodsArray.length) {
      Goods goods = goodsArray[position];

      removeGoods(goods);
    }
  }


  @Override public void onSuccess(Goods[] result) {
    super.onSuccess(result);

    // A finished load clears the app-wide flag that removals set, so the next resume does not
    // reload again for the same change.
    TordeLixApplication.getInstance().setGoodsCollectionChanged(false);

    if (isViewAttached()) {
      MvpLceLoadView<Goods[]> view = getView();
      ConfigHelp configHelp = ConfigHelp.getInstance(view.getContext());
      String account = configHelp.getAccount();
      cachedAccount = account;
    }
  }

  @Override
  protected Goods[] mergeData(Goods[] olderData, Goods[] newData) {
    // Concatenates older then newer, and either may be null. For example, 3 held goods plus a
    // 2-item page gives 5, and two nulls give an empty array.
    List<Goods> mergedData = new ArrayList<>();

    if (olderData != null) {
      mergedData.addAll(Arrays.asList(olderData));
    }

    if (newData != null) {
      mergedData.addAll(Arrays.asList(newData));
    }

    return mergedData.toArray(new Goods[mergedData.size()]);
  }

  @Override
  public void loadData() {
    super.loadData();

    // Always requests page 1 with this presenter as callback; further pages go through
    // clearReloading.
    execute(GoodsAPI.fetchMyCollectedGoods(1, this));
  }

  @Override public void start() {
    super.start();
    EventBus.getDefault().register(this);
  }

  protected boolean isLastPage(Goods[] result) {
    // A null or empty result counts as the last page; checkLastPage uses this same test.
    return result == null || result.length == 0;
  }

  @Override public void resume() {
    super.resume();

    ConfigHelp configHelp = ConfigHelp.getInstance(getView().getContext());
    String account = configHelp.getAccount();

    // When goods are held, a logged-out account empties the list and a different account reloads
    // it. When nothing is held, a different account reloads, unless it is empty, in which case
    // only cachedAccount is forgotten. For example, cachedAccount "a" with goods held and current
    // account "b" leads to loadData.
    if (!isLastPage(data)) {
      if (TextUtils.isEmpty(account)) {
        cachedAccount = null;

        data = new Goods[0];
        if (isViewAttached()) {
          getView().setData(data);
        }
      } else if (!TextUtils.equals(account, cachedAccount)) {
        loadData();
      }
    } else {
      if (!TextUtils.equals(account, cachedAccount)) {
        if (TextUtils.isEmpty(account)) {
          cachedAccount = null;
        } else {
          loadData();
        }
      }
    }

    // Runs after the account checks, so a pending removal flag can start a second loadData in the
    // same resume.
    if (TordeLixApplication.getInstance().isGoodsCollectionChanged()) {
      loadData();
    }
  }

  @Override protected boolean checkLastPage(Goods[] result) {
    return isLastPage(result);
  }

  @Override public void stop() {
    super.stop();

    EventBus.getDefault().unregister(this);
  }

  @Override
  public void clearReloading() {
    super.clearReloading();

    // page is the base class's current page; the fragment's load-more listener leads here.
    execute(GoodsAPI.fetchMyCollectedGoods(page, this));
  }

  private void removeGoods(final Goods goods) {
    MvpLceLoadView<Goods[]> view = getView();
    // The loading state stays until one of the callbacks below hides it.
    view.showLoading("", false);

    Request request =
        GoodsAPI.setGoodsCollected(goods.getSource(), goods.getSourceId(), false,
            new RequestCallback<EmptyResult>() {
              @Override
              public void onFailure() {
                if (isViewAttached()) {
                  getView().setData(data);
                  getView().hideLoading();
                  getView().showMessage(getView().getContext().getString(R.string.str_01c8));
                }
              }

              @Override
              public void onError(int code, String message) {
                // Code 100 is handled like a successful removal
                if (code == 100) {
                  TordeLixApplication.getInstance().setGoodsCollectionChanged(true);

                  List<Goods> goodsList = new ArrayList<>();
                  // Keeps every entry that differs from the removed goods in at least one of id,
                  // source and sourceId. For example, [A, B, C] with B removed becomes [A, C], and
                  // any copy of B equal on all three fields is dropped too.
                  for (Goods g : data) {
                    if (!TextUtils.equals(goods.getId(), g.getId())
                        || !TextUtils.equals(goods.getSource(), g.getSource())
                        || !TextUtils.equals(goods.getSourceId(), g.getSourceId())) {
                      goodsList.add(g);
                    }
                  }
                  data = new Goods[goodsList.size()];
                  goodsList.toArray(data);

                  if (isViewAttached()) {
                    getView().hideLoading();
                    getView().setData(data);
                  }
                } else {
                  if (isViewAttached()) {
                    getView().setData(data);
                    getView().hideLoading();

                    // The list is redrawn unchanged first. Then -1 sends the view to login, and
                    // any other code shows the server's message.
                    if (code == -1) {
                      getView().navigateToLoginFromError();
                    } else {
                      getView().showMessage(message);
                    }
                  }
                }
              }

              @Override public void onSuccess(EmptyResult result) {
                // Setting the app-wide flag makes the next resume reload the collection.
                TordeLixApplication.getInstance().setGoodsCollectionChanged(true);

                List<Goods> goodsList = new ArrayList<>();
                // Same three-field filter as in the code 100 branch.
                for (Goods g : data) {
                  if (!TextUtils.equals(goods.getId(), g.getId())
                      || !TextUtils.equals(goods.getSource(), g.getSource())
                      || !TextUtils.equals(goods.getSourceId(), g.getSourceId())) {
                    goodsList.add(g);
                  }
                }
                data = new Goods[goodsList.size()];
                goodsList.toArray(data);

                if (isViewAttached()) {
                  getView().hideLoading();
                  getView().setData(data);
                }
              }
            });
    // Sent through the application's request queue with the shared retry policy rather than
    // through execute.
    request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
    TordeLixApplication.getInstance().addToRequestQueue(request);
  }

  public void onEvent(AccountChangedEvent event) {
    // A null account means logout, so the list is emptied and shown empty. Any other account
    // starts a fresh page-1 load.
    if (event.account == null) {
      cachedAccount = null;

      data = new Goods[0];
      if (isViewAttached()) {
        getView().setData(data);
      }
    } else {
      loadData();
    }
  }

}
