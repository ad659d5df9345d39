/*
 * Screen for picking goods to place into one slot of a board, with a live preview of that board
 * above a tabbed goods browser. onCreate builds a template or freedom board from the intent extras
 * and, if the slot already holds categorised goods, opens that category's list at once.
 * onPostCreate either plays an enter animation that grows the preview out of the caller's source
 * rect, or sets up the tab pager directly. Selections arrive through the AddGoodsCallback methods.
 * Closing hands the board state and slot index back as the result, but only after a pick. Lists
 * opened on top share the tag "next_fragment", so only one exists at a time, and back dismisses it
 * before the screen itself closes.
 */
package com.tordelix.collocation.views.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.net.model.GoodsCategory;
import com.tordelix.app.net.model.MyGoods;
import com.tordelix.app.net.model.Template;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.LoginUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.adapter.BaseFragmentPagerAdapter;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.views.create.AddGoodsCallback;
import com.tordelix.collocation.views.create.BeginCreateActivity;
import com.tordelix.collocation.views.create.CategoryGoodsListFragment;
import com.tordelix.collocation.views.freedom.AbsBoardView;
import com.tordelix.collocation.views.freedom.BoardState;
import com.tordelix.collocation.views.freedom.FreedomBoardView;
import com.tordelix.collocation.views.freedom.TemplateBoardView;

public class AddGoodsActivity extends BaseFragmentActivity implements AddGoodsCallback {

    /**
     * Assigned by the view injector during ButterKnife.inject in onCreate. They are
     * package-private so the injector can write them, and they are null again after its reset.
     */
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;

    FrameLayout boardPreview;
    View previewPrompt;

    /**
     * Shared by the enter and exit animations; both return early while it is running, so a back
     * press during the enter animation does nothing.
     */
    private AnimatorSet animatorSet;
    private AbsBoardView boardView;
    /**
     * Slot index from the intent, -1 when absent. It is passed to the board as the slot to fill
     * and to measure in getRect, and it picks the screen title.
     */
    private int addPosition;
    /**
     * Child index reported back to the caller, read from the board just before the goods are
     * placed.
     */
    private int resultPosition;
    /**
     * Set only by onGoodsSelected; when false, closing sets no result, so the caller receives
     * Android's default RESULT_CANCELED.
     */
    private  boolean goodsChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView inflates the layout; the transparent variant
        // is used when the screen animates in from a source rect.
        if (getIntent().getParcelableExtra("extra.src_rect") != null) {
            setTheme(R.style.Theme_Add_Goods_Transparent);
        } else {
            setTheme(R.style.Theme_Add_Goods);
        }

        setContentView(R.layout.activity_add_goods);
        setLeftButton(R.drawable.ic_up, R.color.white);
        // Injection has to follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.inject(this);

        Intent intent = getIntent();
        Template template = intent.getParcelableExtra("extra.template");
        BoardState boardState = intent.getParcelableExtra("extra.board_state");
        addPosition = intent.getIntExtra("extra.add_position", -1);
        setTitle(addPosition == -1 ? R.string.activity_title_add_goods_and_modify : R.string.activity_title_add_goods);

        // The board is a square of board_width pixels; the template and any saved state are scaled
        // to that square before use.
        int boardWidth = getResources().getDimensionPixelSize(R.dimen.board_width);

        // A template gives a fixed-layout board and no prompt. Without one, a freedom board is
        // used and the prompt is shown until goods exist.
        if (template != null) {
            boardView = new TemplateBoardView(boardPreview.getContext());
            ((TemplateBoardView) boardView).setTemplate(template.convertTo(boardWidth, boardWidth));
            previewPrompt.setVisibility(View.GONE);

        } else {
            boardView = new FreedomBoardView(boardPreview.getContext());
            previewPrompt.setVisibility(View.VISIBLE);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(boardWidth, boardWidth, Gravity.CENTER);
        // Inserted at index 0, below any children the layout already gives boardPreview, and
        // centred in it.
        boardPreview.addView(boardView, 0, layoutParams);

        if (boardState != null) {
            boardView.applyState(boardState.scaleTo(boardWidth, boardWidth), true);
            // The slot is pre-opened only when the index is inside the saved children and that
            // child exists. For example, addPosition 2 with three children passes, while -1 or 3
            // skips.
            if (addPosition >= 0 && addPosition < boardState.getChildren().length
                    && boardState.getChildren()[addPosition] != null) {
                Goods goods = boardState.getChildren()[addPosition].getGoods();
                // A category needs both an id and a name. It is opened with null conditions and a
                // null rect, so the list is built without a source rect.
                if (goods != null && !TextUtils.isEmpty(goods.getCategoryId()) && !TextUtils.isEmpty(goods.getCategory())) {
                    GoodsCategory category = new GoodsCategory();
                    category.setId(goods.getCategoryId());
                    category.setName(goods.getCategory());
                    onCategoryConditionsSelected(category, null, null);
                }
            }
        }

        // A non-empty saved board hides the prompt even on a freedom board, overriding the VISIBLE
        // set above.
        if (boardState != null && !boardState.isEmpty()) {
            previewPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * Reached from the debounced click on the board container. It sets the same result as the back
     * path, then either shrinks the board back to the source rect or finishes at once.
     */
    void closeBoard() {
        if (goodsChanged) {
            Intent intent = new Intent();
            intent.putExtra("extra.board_state", boardView.getBoardState());
            intent.putExtra("extra.add_position", resultPosition);
            setResult(RESULT_OK, intent);
        }

        if (getIntent().getParcelableExtra("extra.src_rect") != null) {
            runExitAnimation();
        } else {
            finish();
        }
    }

    /**
     * The up button follows the same back logic, so an open list closes before the screen does.
     */
    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While a list fragment is open, back only restores the title and asks the fragment to
        // animate itself out; the activity stays. Fragments of any other type are left as they
        // are.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("next_fragment");
        if (fragment != null) {
            setTitle(addPosition == -1 ? R.string.activity_title_add_goods_and_modify : R.string.activity_title_add_goods);
            if(fragment instanceof CategoryGoodsListFragment) {
                ((CategoryGoodsListFragment) fragment).animateExit();
            } else if( fragment instanceof  UserClosetCategoryGoodsListFragment) {
                ((UserClosetCategoryGoodsListFragment) fragment).animateOut();
            }
        } else {
            // With no list open, the result is set only if goods were picked. The screen then
            // either runs the exit animation or takes the normal back path.
            if (goodsChanged) {
                Intent intent = new Intent();
                intent.putExtra("extra.board_state", boardView.getBoardState());
                intent.putExtra("extra.add_position", resultPosition);
                setResult(RESULT_OK, intent);
            }
            if (getIntent().getParcelableExtra("extra.src_rect") != null) {
                runExitAnimation();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The source rect decides the start-up path: with a rect, the pager is filled only when
        // the enter animation ends; without one, it is filled here.
        final Rect rect = getIntent().getParcelableExtra("extra.src_rect");
        if (rect != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The enter animation needs the preview's measured size and window position, so it
            // waits for the first layout pass. The listener removes itself first, so the animation
            // starts only once.
            boardPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    boardPreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    runEnterAnimation();
                }
            });
        } else {
            User friend = getIntent().getParcelableExtra("extra.friend");
            BeginCreateActivity.CreateFrom createFrom = (BeginCreateActivity.CreateFrom) getIntent().getSerializableExtra("extra.create_from");
            viewPager.setAdapter(new FragmentAdapter(getApplicationContext(), getSupportFragmentManager(), friend));
            tabStrip.setViewPager(viewPager);

            // A friend extra selects tab index 3, and a closet origin selects the closet-category
            // tab at index 1; otherwise the first tab stays selected.
            if (friend != null) {
                viewPager.setCurrentItem(3);
            } else if (BeginCreateActivity.CreateFrom.CLOSET.equals(createFrom)) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Scales the board down to the source rect's size and moves it onto that rect, then animates
     * it to its own place. For example, a rect 200 wide over an 800-wide preview gives scaleX
     * 0.25. A rect left of 40 against a preview at window x 100 gives translationX -60. The title
     * bar height is also subtracted from the vertical offset.
     */
    final void runEnterAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) return;

        final View primaryView = findViewById(R.id.primary_container);
        final View secondaryView = findViewById(R.id.secondary_container);
        // Both containers go transparent during the animation so that only the board shows over
        // the transparent window; onAnimationEnd restores them.
        primaryView.setBackgroundColor(Color.TRANSPARENT);
        secondaryView.setBackgroundColor(Color.TRANSPARENT);

        final View topBar = findViewById(R.id.top_bar);
        final View fragmentContainer = findViewById(R.id.fragment_container);

        final Rect rect = getIntent().getParcelableExtra("extra.src_rect");
        if (rect == null) {
            return;
        }

        float scaleX = (float) rect.width() / boardPreview.getWidth();
        float scaleY = (float) rect.height() / boardPreview.getHeight();
        int[] location = new int[2];
        boardPreview.getLocationInWindow(location);
        int translationX = rect.left - location[0];
        int translationY = rect.top - location[1] -
                getResources().getDimensionPixelSize(R.dimen.normal_titlebar_height);

        // A pivot at the top-left corner makes the scaled board's corner land exactly on the
        // translated rect corner.
        boardPreview.setPivotX(0);
        boardPreview.setPivotY(0);

        // The title bar and the fragment area start hidden and fade in during the second phase.
        topBar.setAlpha(0.0f);
        fragmentContainer.setAlpha(0.0f);

        // First phase holds the board over the source rect while fading it in, second phase expands it into place
        ObjectAnimator enterAnim1ScaleX = ObjectAnimator.ofFloat(boardPreview, "scaleX", scaleX, scaleX).setDuration(100);
        ObjectAnimator enterAnim1ScaleY = ObjectAnimator.ofFloat(boardPreview, "scaleY", scaleY, scaleY).setDuration(100);
        ObjectAnimator enterAnim1TranslationX = ObjectAnimator.ofFloat(boardPreview, "translationX", translationX, translationX).setDuration(100);
        ObjectAnimator enterAnim1TranslationY = ObjectAnimator.ofFloat(boardPreview, "translationY", translationY, translationY).setDuration(100);
        // For 100 ms the board stays at the rect's scale and offset while its alpha rises from 0
        // to 0.6.
        ObjectAnimator enterAnim1Alpha = ObjectAnimator.ofFloat(boardPreview, "alpha", 0f, 0.6f).setDuration(100);

        // For the next 300 ms the board grows to scale 1 and offset 0, its alpha goes to 1, and
        // the title bar and fragment area fade in alongside.
        ObjectAnimator enterAnim2ScaleX = ObjectAnimator.ofFloat(boardPreview, "scaleX", scaleX, 1).setDuration(300);
        ObjectAnimator enterAnim2ScaleY = ObjectAnimator.ofFloat(boardPreview, "scaleY", scaleY, 1).setDuration(300);
        ObjectAnimator enterAnim2TranslationX = ObjectAnimator.ofFloat(boardPreview, "translationX", translationX, 0).setDuration(300);
        ObjectAnimator enterAnim2TranslationY = ObjectAnimator.ofFloat(boardPreview, "translationY", translationY, 0).setDuration(300);
        ObjectAnimator enterAnim3TopBar = ObjectAnimator.ofFloat(topBar, "alpha", 0, 1).setDuration(300);
        ObjectAnimator enterAnim3Fragment = ObjectAnimator.ofFloat(fragmentContainer, "alpha", 0, 1).setDuration(300);
        ObjectAnimator enterAnim2Alpha = ObjectAnimator.ofFloat(boardPreview, "alpha", 0.6f, 1).setDuration(300);

        animatorSet = new AnimatorSet();
        // Every phase-two animator plays with enterAnim2ScaleX, which plays after
        // enterAnim1ScaleX, so phase two starts when phase one ends, about 400 ms in total.
        animatorSet.play(enterAnim2ScaleX).with(enterAnim2ScaleY)
                .with(enterAnim2TranslationX).with(enterAnim2TranslationY)
                .with(enterAnim3TopBar).with(enterAnim3Fragment)
                .with(enterAnim2Alpha);
        animatorSet.play(enterAnim2ScaleX).after(enterAnim1ScaleX);
        animatorSet.play(enterAnim1ScaleX).with(enterAnim1ScaleY)
                .with(enterAnim1TranslationX).with(enterAnim1TranslationY)
                .with(enterAnim1Alpha);
        // The accelerate interpolator replaces the interpolator on every child animator in the
        // set.
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the frame and white backgrounds, then fills the pager. On this path no
                // initial tab is chosen from the friend or closet-origin extras.
                primaryView.setBackgroundResource(R.drawable.bg_add_goods_frame);
                secondaryView.setBackgroundColor(Color.WHITE);

                User friend = getIntent().getParcelableExtra("extra.friend");
                viewPager.setAdapter(new FragmentAdapter(getApplicationContext(), getSupportFragmentManager(), friend));
                tabStrip.setViewPager(viewPager);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Reverses the enter animation in one 300 ms phase. The board shrinks to the source rect and
     * fades to 0.6 while the title bar and fragment area fade out. Its offset uses the board's
     * screen position with no title-bar adjustment.
     */
    private void runExitAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) return;

        final View primaryView = findViewById(R.id.primary_container);
        final View secondaryView = findViewById(R.id.secondary_container);
        primaryView.setBackgroundColor(Color.TRANSPARENT);
        secondaryView.setBackgroundColor(Color.TRANSPARENT);

        final View topBar = findViewById(R.id.top_bar);
        final View fragmentContainer = findViewById(R.id.fragment_container);

        final Rect rect = getIntent().getParcelableExtra("extra.src_rect");
        if (rect == null) {
            return;
        }

        float scaleX = (float) rect.width() / boardPreview.getWidth();
        float scaleY = (float) rect.height() / boardPreview.getHeight();
        int[] location = new int[2];
        boardPreview.getLocationOnScreen(location);
        int translationX = rect.left - location[0];
        int translationY = rect.top - location[1];

        // Top-left pivot again, so that scaling and translation line the board's corner up with
        // the rect's corner.
        boardPreview.setPivotX(0);
        boardPreview.setPivotY(0);

        ObjectAnimator exitAnim1ScaleX = ObjectAnimator.ofFloat(boardPreview, "scaleX", 1, scaleX).setDuration(300);
        ObjectAnimator exitAnim1ScaleY = ObjectAnimator.ofFloat(boardPreview, "scaleY", 1, scaleY).setDuration(300);
        ObjectAnimator exitAnim1TranslationX = ObjectAnimator.ofFloat(boardPreview, "translationX", 0, translationX).setDuration(300);
        ObjectAnimator exitAnim1TranslationY = ObjectAnimator.ofFloat(boardPreview, "translationY", 0, translationY).setDuration(300);
        ObjectAnimator exitAnim2TopBar = ObjectAnimator.ofFloat(topBar, "alpha", 1, 0).setDuration(300);
        ObjectAnimator exitAnim2Fragment = ObjectAnimator.ofFloat(fragmentContainer, "alpha", 1, 0).setDuration(300);
        ObjectAnimator exitAnim1Alpha = ObjectAnimator.ofFloat(boardPreview, "alpha", 1, 0.6f).setDuration(300);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(exitAnim1ScaleX).with(exitAnim1ScaleY)
                .with(exitAnim1TranslationX).with(exitAnim1TranslationY)
                .with(exitAnim2TopBar).with(exitAnim2Fragment)
                .with(exitAnim1Alpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls the superclass back handler directly, because this class's override would
                // route back into this method. The zero transitions stop the system animation from
                // playing on top of this one.
                AddGoodsActivity.super.onBackPressed();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet.start();
    }

    /**
     * Window coordinates of the slot being filled: the board's window position plus the child's
     * bounds. For example, a board at (50, 120) with child bounds (10, 20, 110, 220) gives (60,
     * 140, 160, 340).
     */
    @Override
    public Rect getRect() {
        int[] location = new int[2];
        boardView.getLocationInWindow(location);
        Rect rect = boardView.getChildBounds(addPosition);
        return new Rect(location[0] + rect.left, location[1] + rect.top, location[0] + rect.right, location[1] + rect.bottom);
    }

    /**
     * resultPosition is read before setGoodsAt changes the board. Setting goodsChanged makes any
     * later close return the board state.
     */
    @Override
    public void onGoodsSelected(Goods goods) {
        goodsChanged = true;
        previewPrompt.setVisibility(View.GONE);
        resultPosition = boardView.getChildIndexAt(addPosition);
        boardView.setGoodsAt(addPosition, goods);
    }

    @Override
    public void onCategoryConditionsSelected(GoodsCategory category, Conditions conditions, Rect srcRect) {
        // If a list is already open, a new category selection is ignored; otherwise the list is
        // added over the pager in fragment_container under the shared tag. A non-null srcRect
        // picks the newInstance overload that takes it.
        if (getSupportFragmentManager().findFragmentByTag("next_fragment") == null) {
            Fragment fragment;
           if (srcRect != null) {
               fragment = CategoryGoodsListFragment.newInstance(category, conditions, srcRect, AddGoodsType.CARD);
           } else {
               fragment = CategoryGoodsListFragment.newInstance(category, conditions,AddGoodsType.CARD);
           }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment, "next_fragment");
            transaction.commit();
        }
    }

    @Override
    public void onUserCategorySelected(User user, GoodsCategory category, Rect rect) {
       // Follows the same one-list-at-a-time rule as category selection, opening a category list
       // from the given user's closet.
       if (getSupportFragmentManager().findFragmentByTag("next_fragment") == null) {
           Fragment fragment = UserClosetCategoryGoodsListFragment.newInstance(user, category, AddGoodsType.CARD, rect);
           FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
           transaction.add(R.id.fragment_container, fragment, "next_fragment");
           transaction.commit();
        }
    }

    /**
     * Supplies the browser tabs: 0 is all goods, 1 is closet categories, and 2 is either collected
     * goods or, when a user is given, that user's closet. Logged-out sessions see only tab 0.
     */
    static class FragmentAdapter extends BaseFragmentPagerAdapter {

        private Context context;
        private User user;
        public FragmentAdapter(Context context, FragmentManager fragmentManager, User user) {
            super(fragmentManager);
            this.context = context;
            this.user = user;
        }


        @Override
        public Fragment createFragment(int position) {
            // Any position from 2 up falls to the last branch. For example, position 2 with no
            // user creates the collected-goods fragment.
            return position == 0 ? new AddGoodsAllFragment()
                    : position == 1 ? AddGoodsClosetCategoryFragment.newInstance(AddGoodsType.CARD, null)
                    : user == null? AddGoodsMyFragment.newInstance(AddGoodsType.CARD, MyGoods.GoodsType.COLLECT) : AddGoodsClosetCategoryFragment.newInstance(AddGoodsType.CARD, user);
        }

        @Override
        public int getCount() {
            return LoginUtils.isLoggedIn() ? 3 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The last tab title takes the user's nickname as its format argument.
            return position == 0 ? context.getString(R.string.add_goods_tab_all)
                    : position == 1 ? context.getString(R.string.add_goods_tab_category)
                    : user == null? context.getString(R.string.add_goods_tab_collect) : context.getString(R.string.add_goods_tab_user, user.getNickname());
        }

    }
}
