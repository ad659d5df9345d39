/*
 * Shows one goods item. onCreate reads the goods from the intent, sizes the zoomable header and
 * the footer from the screen, and puts a related-cards fragment in the footer. setData fills in
 * the image, brand, price, code and a linked source line, and sets the collect and wardrobe
 * controls from the goods flags. Taps on those controls go to the presenter's toggle methods.
 */
package com.tordelix.collocation.views.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsDetailResult;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.WebSpan;
import com.tordelix.collocation.mvp.MvpLceActivity;
import com.tordelix.collocation.mvp.MvpLceView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.widget.PullToZoomScrollView;
import com.tordelix.collocation.R;

public class GoodsDetailActivity extends MvpLceActivity<GoodsDetailResult, MvpLceView<GoodsDetailResult>, GoodsDetailPresenter> implements MvpLceView<GoodsDetailResult>
{
    /**
     * View fields bound by ButterKnife in onCreate, and null before that.
     */
    PullToZoomScrollView scrollView;
    ImageView ivImage;
    ImageView ivCollect;
    TextView tvBrand;
    TextView tvPrice;
    TextView tvSource;
    TextView tvCode;
    Button btnWardrobe;
    FrameLayout footerContainer;

    /**
     * Set from the intent in onCreate, then replaced when setData receives goods.
     */
    private Goods goods;

    /**
     * The goods goes under extra.goods, which both onCreate and createPresenter read.
     */
    public static Intent createIntent(Context context, Goods goods)
    {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("extra.goods", goods);
        return intent;
    }

    /**
     * Makes the footer one screen high minus the status bar and the action bar, e.g. 1920 - 72 -
     * 144 = 1704 px, so the footer fills the area below the title bar.
     */
    private void adjustFooterHeight()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        int statusBarHeight = Utils.getStatusBarHeight(this);
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.ab_bar_height);
        int footerHeight = metrics.heightPixels - statusBarHeight - actionBarHeight;

        ViewGroup.LayoutParams params = footerContainer.getLayoutParams();
        params.height = footerHeight;
        footerContainer.setLayoutParams(params);
    }

    /**
     * A result without goods changes nothing and leaves earlier content in place. Goods already in
     * the album hide both controls, and otherwise both are shown.
     */
    @Override
    public void setData(GoodsDetailResult result)
    {
        if (result.getGoods() != null)
        {
            goods = result.getGoods();
            ThumbnailImageViewUtils.loadThumbnail(ivImage, goods.getJpgImage(), 0, 0);
            if (goods.isInAlbum())
            {
                ivCollect.setVisibility(View.GONE);
                btnWardrobe.setVisibility(View.GONE);
            }
            else
            {
                ivCollect.setVisibility(View.VISIBLE);
                btnWardrobe.setVisibility(View.VISIBLE);
            }
            // The collect icon follows isCollect even when it is hidden.
            ivCollect.setImageResource(
                    goods.isCollect() ? R.drawable.ic_collect_on
                            : R.drawable.ic_collect_off);

            // The added state drops the trailing plus icon, and the not-added state shows it on
            // the right.
            if (goods.isWardrobe())
            {
                btnWardrobe.setText(R.string.str_00e0);
                btnWardrobe.setBackgroundResource(R.drawable.bg_btn_wardrobe_added);
                btnWardrobe.setTextColor(getResources().getColor(R.color.text_followed));
                btnWardrobe.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            else
            {
                btnWardrobe.setText(R.string.str_00dc);
                btnWardrobe.setBackgroundResource(R.drawable.bg_btn_wardrobe_add);
                btnWardrobe.setTextColor(getResources().getColor(R.color.text_follow));
                btnWardrobe.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.ic_add_small, 0);
            }

            tvBrand.setText(getString(R.string.str_003f,
                    goods.getBrandName()));
            // The price text is parsed as a double before formatting, so a non-numeric price
            // throws NumberFormatException.
            String price = getString(R.string.str_0041,
                    PriceUtils.formatPrice(Double.parseDouble(goods.getPrice())));
            tvPrice.setText(price);
            tvCode.setText(getString(R.string.str_0040,
                    goods.getCode()));

            // Builds an HTML anchor whose href is the source URL and whose text is the source
            // name; tvSource is then handed to WebSpan.apply.
            String source = getString(R.string.str_0043) + String.format(
                    " <a href='%s'>%s</a>",
                    goods.getSourceUrl(), goods.getSourceName());
            tvSource.setText(Html.fromHtml(source));
            WebSpan.apply(tvSource);
        }
    }

    /**
     * Reads the goods from the intent on its own, so it does not rely on the field set in
     * onCreate.
     */
    protected GoodsDetailPresenter createPresenter()
    {
        Goods goods = getIntent().getParcelableExtra("extra.goods");
        return new GoodsDetailPresenter(goods);
    }

    /**
     * Sends goBack through the normal back-press handling.
     */
    @Override
    protected void goBack()
    {
        onBackPressed();
    }

    /**
     * Order matters here: the content view comes before injection, and injection comes before
     * sizing the scroll view and footer. The header zoom starts at a square of screen width and
     * can reach 6/5 of it, e.g. 1080 to 1296 px.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        goods = getIntent().getParcelableExtra("extra.goods");
        setContentView(R.layout.activity_goods_detail);
        ButterKnife.inject(this);
        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int maxHeight = screenWidth * 6 / 5;

        scrollView.setZoomHeight(screenWidth);
        scrollView.setZoomMaxHeight(maxHeight);

        adjustFooterHeight();

        // The related fragment replaces whatever is in flFooter and gets the goods from the
        // intent, not from the presenter.
        GoodsRelateCardFragment fragment = GoodsRelateCardFragment.newInstance(goods);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.flFooter, fragment)
                .commit();
    }

    /**
     * Collect taps go straight to the presenter's toggle.
     */
    @SuppressWarnings("unused")
    void onCollectClicked()
    {
        presenter.toggleCollect();
    }

    /**
     * Wardrobe taps go straight to the presenter's toggle.
     */
    @SuppressWarnings("unused")
    void onWardrobeClicked()
    {
        presenter.toggleWardrobe();
    }
}
