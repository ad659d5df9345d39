/*
 * Callback for the goods-adding screens: it reports a chosen goods item, a category with
 * conditions or a user's category, and supplies the Rect that the category callbacks carry.
 */
package com.tordelix.collocation.views.create;

import android.graphics.Rect;

import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.User;

public interface AddGoodsCallback {
    void onGoodsSelected(Goods goods);
    void onCategoryConditionsSelected(GoodsCategory category, Conditions conditions, Rect rect);
    void onUserCategorySelected(User user, GoodsCategory category, Rect rect);
    Rect getRect();
}
