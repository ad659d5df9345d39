/*
 * Binds the goods detail activity's views by id, each as a required view cast to its field's type.
 * The collect icon and the wardrobe button also get debouncing listeners that forward taps to the
 * activity's handlers, and reset clears every binding.
 */
package com.tordelix.collocation.views.goods;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.R;
import com.tordelix.collocation.widget.PullToZoomScrollView;

public class GoodsDetailActivity$$ViewInjector<T extends GoodsDetailActivity>
  implements ButterKnife.Injector<T>
{
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    // A missing id or a view of another type stops injection, and the description text appears in
    // the error.
    target.scrollView = finder.castView(finder.findRequiredView(source, R.id.scrollview, "field 'mScrollView'"), R.id.scrollview, "field 'mScrollView'");
    target.ivImage = finder.castView(finder.findRequiredView(source, R.id.ivImage, "field 'ivImage'"), R.id.ivImage, "field 'ivImage'");
    // The view is kept in a variable because it is used twice, once cast into the field and once
    // to attach the listener; the same variable is reused for the wardrobe button.
    Object view = finder.findRequiredView(source, R.id.ivCollect, "field 'ivCollect' and method 'onCollectClicked'");
    target.ivCollect = finder.castView((View)view, R.id.ivCollect, "field 'ivCollect'");
    ((View)view).setOnClickListener(new GoodsDetailActivity$$ViewInjector$1(this, target));
    view = finder.findRequiredView(source, R.id.btnWardrobe, "field 'btnWardrobe' and method 'onWardrobeClicked'");
    target.btnWardrobe = finder.castView((View)view, R.id.btnWardrobe, "field 'btnWardrobe'");
    ((View)view).setOnClickListener(new GoodsDetailActivity$$ViewInjector$2(this, target));
    target.tvBrand = finder.castView(finder.findRequiredView(source, R.id.tvBrand, "field 'tvBrand'"), R.id.tvBrand, "field 'tvBrand'");
    target.tvPrice = finder.castView(finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'"), R.id.tvPrice, "field 'tvPrice'");
    target.tvSource = finder.castView(finder.findRequiredView(source, R.id.tvSource, "field 'tvSource'"), R.id.tvSource, "field 'tvSource'");
    target.tvCode = finder.castView(finder.findRequiredView(source, R.id.tvCode, "field 'tvCode'"), R.id.tvCode, "field 'tvCode'");
    // The activity's onCreate later resizes this container and fills it with a fragment.
    target.footerContainer = finder.castView(finder.findRequiredView(source, R.id.flFooter, "field 'mFooterContainer'"), R.id.flFooter, "field 'mFooterContainer'");
  }

  /**
   * Nulls each bound field, so the activity keeps no view references after reset.
   */
  public void reset(T target)
  {
    target.scrollView = null;
    target.ivImage = null;
    target.ivCollect = null;
    target.btnWardrobe = null;
    target.tvBrand = null;
    target.tvPrice = null;
    target.tvSource = null;
    target.tvCode = null;
    target.footerContainer = null;
  }
}
