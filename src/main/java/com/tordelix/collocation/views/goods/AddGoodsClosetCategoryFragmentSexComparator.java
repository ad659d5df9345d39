/*
 * Orders the group maps built by AddGoodsClosetCategoryFragment by their "sex" entry.
 */
package com.tordelix.collocation.views.goods;

import com.tordelix.app.net.model.GoodsCategory;

import java.util.Comparator;
import java.util.Map;

// Puts the female group before the male group
class AddGoodsClosetCategoryFragmentSexComparator
  implements Comparator<Map<String, Object>>
{
  final AddGoodsClosetCategoryFragment fragment;

  AddGoodsClosetCategoryFragmentSexComparator(AddGoodsClosetCategoryFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public int compare(Map<String, Object> lhs, Map<String, Object> rhs)
  {
    // A missing "sex" entry reads as null, which matches neither constant.
    GoodsCategory.GoodsSex lhsSex = (GoodsCategory.GoodsSex)lhs.get("sex");
    GoodsCategory.GoodsSex rhsSex = (GoodsCategory.GoodsSex)rhs.get("sex");
    // FEMALE sorts before anything else and MALE after anything else. For example, compare(MALE
    // group, FEMALE group) fails the first test and returns 1, while two groups of the same sex
    // give 0.
    if ((GoodsCategory.GoodsSex.FEMALE.equals(lhsSex)) && (!GoodsCategory.GoodsSex.FEMALE.equals(rhsSex)))
      return -1;
    if ((GoodsCategory.GoodsSex.MALE.equals(lhsSex)) && (!GoodsCategory.GoodsSex.MALE.equals(rhsSex)))
      return 1;
    return 0;
  }
}
