/*
 * Loads a friend's closet goods page by page for the grid fragment. loadData fetches page 1, and
 * clearReloading fetches the current page again. Pages are joined by mergeData, and a null or
 * empty page marks the end. updateGoods writes flag changes from the popup result back into the
 * loaded array and pushes it to the view.
 */
package com.tordelix.collocation.views.goods;

import android.text.TextUtils;

import com.tordelix.app.net.api.GoodsAPI;
import com.tordelix.app.net.model.Goods;
import com.tordelix.collocation.mvp.MvpLceLoadPresenter;
import com.tordelix.collocation.mvp.MvpLceLoadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddGoodsFriendClosetPresenter extends MvpLceLoadPresenter<MvpLceLoadView<Goods[]>,Goods[]>
{
  private String uid;

  public AddGoodsFriendClosetPresenter(String uid)
  {
    this.uid = uid;
  }

  // Copies the collect/wardrobe flags onto the matching loaded goods and refreshes the view
  public void updateGoods(Goods goods) {
    boolean update = false;
    // Goods match on source and sourceId, and only the first match is updated.
    for (Goods origin : this.data) {
      if (TextUtils.equals(origin.getSource(), goods.getSource())
          && TextUtils.equals(origin.getSourceId(), goods.getSourceId())) {
        if (goods.isCollect() != origin.isCollect()) {
          origin.setCollect(goods.isCollect());
          update = true;
        }
        if (goods.isWardrobe() != origin.isWardrobe()) {
          origin.setWardrobe(goods.isWardrobe());
          update = true;
        }
        break;
      }
    }
    // The view is refreshed only when a flag actually changed.
    if (update) {
      ((MvpLceLoadView) getView()).setData(this.data);
    }
  }

  protected boolean isEmptyGoods(Goods[] goodsArray)
  {
    return (goodsArray == null) || (goodsArray.length == 0);
  }

  @Override
  protected Goods[] mergeData(Goods[] oldGoods, Goods[] newGoods)
  {
    // Old items come first, then new ones, and a null side counts as empty. For example, 20 old
    // and 20 new goods give a 40-item array.
    List list = new ArrayList<>();
    if (oldGoods != null)
      list.addAll(Arrays.asList(oldGoods));
    if (newGoods != null)
      list.addAll(Arrays.asList(newGoods));
    return (Goods[])list.toArray(new Goods[list.size()]);
  }

  @Override
  public void loadData()
  {
    super.loadData();
    execute(GoodsAPI.fetchFriendClosetGoods(this.uid, 1, this));
  }

  @Override
  protected boolean checkLastPage(Goods[] data)
  {
    return isEmptyGoods(data);
  }

  @Override
  public void clearReloading()
  {
    super.clearReloading();
    execute(GoodsAPI.fetchFriendClosetGoods(this.uid, this.page, this));
  }
}
