/*
 * Shows one closet category's goods in a staggered grid as a content/loading fragment driven by a
 * ClosetGoodsPresenter built from the user and category ids in its arguments. newInstance packs
 * those arguments, onCreate checks the category and parses the add-goods type, and onViewCreated
 * binds views, wires the adapter, load proxy and empty view, and queues an entry animation from
 * the caller's source rectangle once layout is known. Presenter results arrive through setData and
 * refill the goodsList the adapter reads. Tapping an item opens SelectGoodsPopupActivity with the
 * item's on-screen rectangle, and a selection coming back is forwarded to the host activity's
 * AddGoodsCallback. animateOut slides the view away and removes the fragment, and animatorSet
 * keeps the enter and exit animations from overlapping.
 */
package com.tordelix.collocation.views.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.appcompat.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.etsy.android.grid.StaggeredGridView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.adapter.CategoryGoodsAdapter;
import com.tordelix.collocation.mvp.MvpLceFragment;
import com.tordelix.collocation.mvp.MvpLceLoadView;
import com.tordelix.collocation.mvp.MvpPresenter;
import com.tordelix.collocation.views.closet.ClosetGoodsPresenter;
import com.tordelix.collocation.views.create.AddGoodsCallback;
import com.tordelix.collocation.views.create.SelectGoodsPopupActivity;
import com.tordelix.collocation.widget.LoadListViewProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserClosetCategoryGoodsListFragment extends MvpLceFragment<Goods[], MvpLceLoadView<Goods[]>, ClosetGoodsPresenter>
        implements MvpLceLoadView<Goods[]> {

    /**
     * Required: onCreate throws if the arguments lack it, and its name becomes the activity title.
     */
    private GoodsCategory category;
    private CategoryGoodsAdapter adapter;
    private View emptyView;
    /**
     * The same list instance handed to the adapter, so showGoods clears and refills it in place
     * instead of replacing it.
     */
    private List<Goods> goodsList;
    private LoadListViewProxy loadProxy;
    /**
     * Last animation started by animateEnter or animateOut; both return early while it is still
     * running.
     */
    private AnimatorSet animatorSet;
    /**
     * The host activity, cast in onAttach; it supplies the popup's destination rect and receives
     * selected goods.
     */
    private AddGoodsCallback callback;
    /**
     * Defaults to CARD, is overwritten from the arguments in onCreate, and is forwarded to the
     * popup.
     */
    private AddGoodsType addGoodsType = AddGoodsType.CARD;

    /**
     * Package-visible so the injector can assign it; reset sets it back to null.
     */
    StaggeredGridView gridView;

    /**
     * The enum is stored by name and parsed back in onCreate; a null srcRect makes animateEnter
     * skip the entry animation.
     */
    public static UserClosetCategoryGoodsListFragment newInstance(
            User user, GoodsCategory category, AddGoodsType addGoodsType, Rect srcRect) {
        final UserClosetCategoryGoodsListFragment fragment =
                new UserClosetCategoryGoodsListFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra.user", user);
        args.putParcelable("extra.goods_category", category);
        args.putString("extra.add_goods_type", addGoodsType.name());
        args.putParcelable("extra.src_rect", srcRect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement AddGoodsCallback.
        callback = (AddGoodsCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        category = args.getParcelable("extra.goods_category");
        if (category == null) {
            throw new IllegalArgumentException("GoodsCategory can not be null");
        }
        final String addGoodsTypeName = args.getString("extra.add_goods_type");
        // An unrecognised type name falls back to CARD.
        try {
            addGoodsType = AddGoodsType.valueOf(addGoodsTypeName);
        } catch (IllegalArgumentException e) {
            addGoodsType = AddGoodsType.CARD;
        }

        getActivity().setTitle(category.getName());
        goodsList = new ArrayList<>();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);

        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed on the first callback so the entry animation runs once, at a
                        // point where the view's height is known.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        animateEnter(view);
                    }
                }
        );

        // The proxy watches the grid; registerLoadListener below gives it the listener to call
        // when more items are wanted.
        loadProxy = new LoadListViewProxy(gridView);
        loadProxy.setTriggerOffset(12);
        adapter = new CategoryGoodsAdapter(getContext(), goodsList);
        gridView.setAdapter(adapter);

        // Empty view
        emptyView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_empty_common, (ViewGroup) gridView.getParent(), false);
        ((ImageView) emptyView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_empty_default);
        ((TextView) emptyView.findViewById(R.id.tvTitle)).setText(R.string.str_004d);
        emptyView.findViewById(R.id.tvSubTitle).setVisibility(View.GONE);
        // Starts hidden and is added as a full-size sibling of the grid in the grid's parent;
        // showGoods reveals it when a result holds no goods.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) gridView.getParent()).addView(
                emptyView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        registerLoadListener();
        super.onViewCreated(view, savedInstanceState);
        super.showContent();
        hideContent();
    }

    // Grows the view from the source rect of the tapped item to its full size.
    private void animateEnter(final View view) {
        // Does nothing while another animation is still running.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }
        final Rect srcRect = getArguments().getParcelable("extra.src_rect");
        if (srcRect == null) {
            return;
        }
        // The content stays hidden while the view grows and is shown again when the scale
        // animation ends.
        contentContainer.setVisibility(View.INVISIBLE);
        final int height = view.getHeight();
        // A 200px-high source rect and a 1000px-high view give a starting scaleY of 0.2, pinned at
        // the top edge by the pivot set below.
        final float scaleYFrom = (float) srcRect.height() / (float) height;
        final int toolBarMargin = getResources().getDimensionPixelSize(R.dimen.ab_bar_height);
        final int statusBarMargin = Utils.getStatusBarHeight(getContext());
        // With a source top of 500, a toolbar of 56 and a status bar of 24, the view starts 420px
        // down and slides to 0.
        final int translateYFrom = srcRect.top - toolBarMargin - statusBarMargin;

        view.setPivotY(0);
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleY",
                scaleYFrom, 1.f).setDuration(300);
        final ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(view, "translationY",
                translateYFrom, 0.0f).setDuration(300);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                contentContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet = new AnimatorSet();
        // Scale and translation run together, each over 300 ms.
        animatorSet.play(objectAnimator).with(translateYAnimator);
        animatorSet.start();
    }

    private void registerLoadListener() {
        loadProxy.setOnLoadListener(new LoadListViewProxy.OnLoadListener() {
            @Override
            public void onLoad() {
                // The proxy calls this when it wants more items, and the request goes to the
                // presenter.
                presenter.clearReloading();
            }
        });
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.fragment_user_closet_category_goods, container, true);
    }

    @Override
    public void setData(Goods[] data) {
        showGoods(data);
    }

    public void showGoods(Goods[] array) {
        // Read before the list is refilled, so it is true only when the grid had no items before
        // this update.
        final boolean isEmpty = adapter.getCount() == 0;
        // Visibility follows the new array's length, not the adapter's old count.
        emptyView.setVisibility(array.length > 0 ? View.GONE : View.VISIBLE);
        goodsList.clear();
        goodsList.addAll(Arrays.asList(array));
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();

        if (isEmpty) {
            // Sends the proxy an idle scroll state 100 ms later, once the grid has laid out the
            // new items, so it reacts as if the user had stopped scrolling without any real
            // scroll.
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadProxy.onScrollStateChanged(gridView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
                }
            }, 100);
        }
    }

    @Override
    public void showLoadMoreButton() {
        loadProxy.showPullHint();
    }

    @Override
    public void showNoMoreData() {
        loadProxy.setLoadEnd();
    }

    void openSelectGoodsPopup(int position) {
        // Ignores positions outside the adapter's range.
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }

        // getChildAt takes an index among visible children, so position 14 with first visible
        // position 10 maps to child 4.
        final View targetView = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
        final int[] pos = new int[2];
        targetView.getLocationInWindow(pos);
        // Window coordinates of the tapped cell, used as the popup's source rect.
        final Rect rect = new Rect(pos[0], pos[1],
                pos[0] + targetView.getWidth(), pos[1] + targetView.getHeight());
        Intent intent = SelectGoodsPopupActivity.createIntent(getContext(), adapter.getGoods(position));
        intent.putExtra("extra.src_rect", rect);
        intent.putExtra("extra.add_goods_type", addGoodsType.name());
        final Rect destRect = callback.getRect();
        // If the host has no destination rect, the source rect doubles as the destination.
        intent.putExtra("extra.dest_rect", destRect != null ? destRect : rect);
        // Request code 100 is matched in onActivityResult, and overridePendingTransition(0, 0)
        // turns off the default window transition.
        startActivityForResult(intent, 100);
        getActivity().overridePendingTransition(0, 0);
    }

    public void animateOut() {
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }
        final View view = getView();
        if (view == null) {
            return;
        }
        // Slides the view down by its own height with an accelerating interpolator, and the
        // fragment is removed only after the slide ends.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                0.0f, view.getHeight()).setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getFragmentManager().beginTransaction().remove(UserClosetCategoryGoodsListFragment.this).commit();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result of the popup request is handled; selected defaults to false, so
        // the callback hears only of an explicit selection.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            final Goods goods = data.getParcelableExtra("extra.goods");
            final boolean selected = data.getBooleanExtra("extra.selected", false);
            data.getBooleanExtra("extra.changed", false);

            if (selected) {
                callback.onGoodsSelected(goods);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A missing user or category falls back to an empty id.
     */
    protected ClosetGoodsPresenter createPresenter() {
        final Bundle args = getArguments();
        final User user = (User) args.getParcelable("extra.user");
        final GoodsCategory category = (GoodsCategory) args.getParcelable("extra.goods_category");
        return new ClosetGoodsPresenter(
                user != null ? user.getUid() : "",
                category != null ? category.getId() : "");
    }
}
