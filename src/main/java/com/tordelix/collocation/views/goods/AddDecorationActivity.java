/*
 * Hosts a square board preview where one decoration slot, at the position passed in the intent, is
 * filled from a category list and a decoration list shown as fragments. The chosen decoration is
 * written into the board, and on leaving the activity returns the whole board state plus the
 * resolved insert index as its result. When the caller supplies a source rectangle, the board
 * zooms in from that rectangle once layout is known and zooms back into it on exit. All enter and
 * exit animations share one AnimatorSet, which also blocks a new animation while one is running.
 * The category fragment is loaded after the enter animation, or at once if there is no rectangle.
 */
package com.tordelix.collocation.views.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tordelix.app.net.model.Decoration;
import com.tordelix.app.net.model.DecorationCategory;
import com.tordelix.app.net.model.Template;
import com.tordelix.collocation.R;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.views.freedom.AbsBoardView;
import com.tordelix.collocation.views.freedom.BoardState;
import com.tordelix.collocation.views.freedom.FreedomBoardView;
import com.tordelix.collocation.views.freedom.TemplateBoardView;

public class AddDecorationActivity extends BaseFragmentActivity implements DecorationListCallback {

    /**
     * Injected frame that holds the board view and is the target of both zoom animations.
     */
    FrameLayout boardPreview;

    /**
     * Injected prompt that is visible only while a free-form board has no decorations.
     */
    View previewPrompt;

    /**
     * The running enter or exit animation; while it is running, further zoom requests are ignored.
     */
    private AnimatorSet animatorSet;
    /**
     * Slot on the board being edited, read from the intent with a default of 0; -1 selects the
     * "prepend" title.
     */
    private int addPosition;
    private AbsBoardView boardView;
    /**
     * Set once a decoration has been picked; only then is a result returned to the caller.
     */
    private boolean hasResult = false;
    /**
     * Child index reported back to the caller, taken from the board just before the new decoration
     * is set.
     */
    private int insertIndex;

    final void animateBoardIn() {
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }

        final View topMask = findViewById(R.id.top_mask);
        final View bottomMask = findViewById(R.id.bottom_mask);
        topMask.setBackgroundColor(Color.TRANSPARENT);
        bottomMask.setBackgroundColor(Color.TRANSPARENT);
        final View categoryContainer = findViewById(R.id.decoration_category_container);
        final View listContainer = findViewById(R.id.decoration_list_container);

        // Pivot is set to 0,0 below, so scaling keeps the top-left corner fixed and the
        // translation alone moves that corner onto the source rectangle. E.g. a 200px-wide source
        // over an 800px-wide preview gives sx = 0.25. The action bar height is subtracted because
        // the window location includes it.
        Rect srcRect = getIntent().getParcelableExtra("extra.src_rect");
        if (srcRect != null) {
            float sx = srcRect.width() / (float) boardPreview.getWidth();
            float sy = srcRect.height() / (float) boardPreview.getHeight();
            int[] loc = new int[2];
            boardPreview.getLocationInWindow(loc);
            int tx = srcRect.left - loc[0];
            int ty = srcRect.top - loc[1] - getResources().getDimensionPixelSize(R.dimen.ab_bar_height);

            boardPreview.setPivotX(0);
            boardPreview.setPivotY(0);
            categoryContainer.setAlpha(0f);
            listContainer.setAlpha(0f);

            // The first five animators hold the board at the source geometry for 100 ms while it
            // fades from 0 to 0.6. The last seven then grow it to full size in place over 300 ms,
            // bringing the whole entrance to 400 ms.
            ObjectAnimator zoomIn0 = ObjectAnimator.ofFloat(boardPreview, "scaleX", sx, sx).setDuration(100);
            ObjectAnimator zoomIn1 = ObjectAnimator.ofFloat(boardPreview, "scaleY", sy, sy).setDuration(100);
            ObjectAnimator zoomIn2 = ObjectAnimator.ofFloat(boardPreview, "translationX", tx, tx).setDuration(100);
            ObjectAnimator zoomIn3 = ObjectAnimator.ofFloat(boardPreview, "translationY", ty, ty).setDuration(100);
            ObjectAnimator zoomIn4 = ObjectAnimator.ofFloat(boardPreview, "alpha", 0f, 0.6f).setDuration(100);
            ObjectAnimator zoomIn5 = ObjectAnimator.ofFloat(boardPreview, "scaleX", sx, 1f).setDuration(300);
            ObjectAnimator zoomIn6 = ObjectAnimator.ofFloat(boardPreview, "scaleY", sy, 1f).setDuration(300);
            ObjectAnimator zoomIn7 = ObjectAnimator.ofFloat(boardPreview, "translationX", tx, 0f).setDuration(300);
            ObjectAnimator zoomIn8 = ObjectAnimator.ofFloat(boardPreview, "translationY", ty, 0f).setDuration(300);
            ObjectAnimator zoomIn9 = ObjectAnimator.ofFloat(categoryContainer, "alpha", 0f, 1f).setDuration(300);
            ObjectAnimator zoomIn10 = ObjectAnimator.ofFloat(listContainer, "alpha", 0f, 1f).setDuration(300);
            ObjectAnimator zoomIn11 = ObjectAnimator.ofFloat(boardPreview, "alpha", 0.6f, 1f).setDuration(300);

            animatorSet = new AnimatorSet();
            animatorSet.play(zoomIn5).with(zoomIn6).with(zoomIn7).with(zoomIn8).with(zoomIn9).with(zoomIn10).with(zoomIn11);
            // Links the two groups: the 300 ms zoom starts only after the 100 ms hold has
            // finished.
            animatorSet.play(zoomIn5).after(zoomIn0);
            animatorSet.play(zoomIn0).with(zoomIn1).with(zoomIn2).with(zoomIn3).with(zoomIn4);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The masks were made transparent for the animation so the zooming board is
                    // not covered. Their normal look and the category fragment are restored only
                    // when the animation ends.
                    topMask.setBackgroundResource(R.drawable.titlebar_shadow);
                    bottomMask.setBackgroundColor(Color.WHITE);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.decoration_category_container, new DecorationCategoryFragment())
                            .commit();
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
    }

    /**
     * Runs when the board container is tapped. It sets the result exactly as onBackPressed does,
     * but closes with finish() instead of going through the back handling, and it ignores an open
     * decoration list.
     */
    void finishEditing() {
        if (hasResult) {
            Intent result = new Intent();
            result.putExtra("extra.board_state", boardView.getBoardState());
            result.putExtra("extra.add_position", insertIndex);
            setResult(Activity.RESULT_OK, result);
        }
        Rect srcRect = getIntent().getParcelableExtra("extra.src_rect");
        if (srcRect != null) {
            animateBoardOut();
        } else {
            finish();
        }
    }

    /**
     * Reverses the enter zoom in a single 300 ms step. Here the source is measured against the
     * on-screen location without any action-bar offset, and a decelerating curve is used.
     */
    private void animateBoardOut() {
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }

        final View categoryContainer = findViewById(R.id.decoration_category_container);
        final View listContainer = findViewById(R.id.decoration_list_container);
        Rect srcRect = getIntent().getParcelableExtra("extra.src_rect");

        if (srcRect != null) {
            float sx = srcRect.width() / (float) boardPreview.getWidth();
            float sy = srcRect.height() / (float) boardPreview.getHeight();
            int[] loc = new int[2];
            boardPreview.getLocationOnScreen(loc);
            int tx = srcRect.left - loc[0];
            int ty = srcRect.top - loc[1];

            boardPreview.setPivotX(0);
            boardPreview.setPivotY(0);
            ObjectAnimator zoomOut1 = ObjectAnimator.ofFloat(boardPreview, "scaleX", 1f, sx).setDuration(300);
            ObjectAnimator zoomOut2 = ObjectAnimator.ofFloat(boardPreview, "scaleY", 1f, sy).setDuration(300);
            ObjectAnimator zoomOut3 = ObjectAnimator.ofFloat(boardPreview, "translationX", 0f, tx).setDuration(300);
            ObjectAnimator zoomOut4 = ObjectAnimator.ofFloat(boardPreview, "translationY", 0f, ty).setDuration(300);
            ObjectAnimator zoomOut5 = ObjectAnimator.ofFloat(categoryContainer, "alpha", 1f, 0f).setDuration(300);
            ObjectAnimator zoomOut6 = ObjectAnimator.ofFloat(listContainer, "alpha", 1f, 0f).setDuration(300);
            ObjectAnimator zoomOut7 = ObjectAnimator.ofFloat(boardPreview, "alpha", 1f, 0.6f).setDuration(300);

            animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(zoomOut1).with(zoomOut2).with(zoomOut3).with(zoomOut4).with(zoomOut5).with(zoomOut6).with(zoomOut7);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Calls the superclass back handling directly, because this class's own
                    // onBackPressed would start the exit animation again. Passing 0,0 to
                    // overridePendingTransition turns off the window transition, so the zoom is
                    // the only visible exit effect.
                    AddDecorationActivity.super.onBackPressed();
                    overridePendingTransition(0, 0);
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
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onDecorationSelected(Decoration decoration) {
        // insertIndex is read before setDecorationAt, so it reflects the board's child order as it
        // was before this decoration was placed.
        hasResult = true;
        previewPrompt.setVisibility(View.GONE);
        insertIndex = boardView.getChildIndexAt(addPosition);
        boardView.setDecorationAt(addPosition, decoration);
    }

    /**
     * The tag check keeps at most one decoration list in the container. Repeated calls while a
     * list is showing are ignored until that fragment is gone.
     */
    public void showDecorationList(DecorationCategory category, Rect srcRect) {
        if (getSupportFragmentManager().findFragmentByTag("next_fragment") != null) {
            return;
        }
        Fragment fr = DecorationListFragment.newInstance(category, srcRect);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.decoration_list_container, fr, "next_fragment");
        ft.commit();
    }

    @Override
    public Rect getAnchorBounds() {
        int[] loc = new int[2];
        boardView.getLocationInWindow(loc);
        Rect r = boardView.getChildBounds(addPosition);
        return new Rect(loc[0] + r.left, loc[1] + r.top, loc[0] + r.right, loc[1] + r.bottom);
    }

    @Override
    public void onBackPressed() {
        // If a decoration list is open, back only resets the title and asks the list to animate
        // out. Otherwise it leaves the screen with the same result handling as finishEditing.
        Fragment fr = getSupportFragmentManager().findFragmentByTag("next_fragment");
        if (fr != null) {
            setTitle(addPosition == -1 ? R.string.action_modify_goods_prepend : R.string.action_modify_goods);
            ((DecorationListFragment) fr).animateOut();
        } else {
            if (hasResult) {
                Intent result = new Intent();
                result.putExtra("extra.board_state", boardView.getBoardState());
                result.putExtra("extra.add_position", insertIndex);
                setResult(Activity.RESULT_OK, result);
            }

            Rect srcRect = getIntent().getParcelableExtra("extra.src_rect");
            if (srcRect != null) {
                animateBoardOut();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The source rectangle decides both the theme and whether zoom animations run. Without
        // one, the activity opens and closes like a plain screen.
        boolean animateFromOutside = (getIntent().getParcelableExtra("extra.src_rect") != null);
        if (animateFromOutside) {
            setTheme(R.style.Theme_ImageViewer);
        } else {
            setTheme(R.style.Theme_Light);
        }

        setContentView(R.layout.activity_add_decoration);

        setLeftButton(R.drawable.user_back, R.drawable.action_done_black);
        ButterKnife.inject(this);

        Intent intent = getIntent();
        Template temp = intent.getParcelableExtra("extra.template");
        BoardState state = intent.getParcelableExtra("extra.board_state");
        // An index of -1 selects the "prepend" title, both here and after a list is closed in
        // onBackPressed.
        addPosition = intent.getIntExtra("extra.add_position", 0);
        setTitle(addPosition == -1 ? R.string.action_modify_goods_prepend : R.string.action_modify_goods);

        int previewSize = getResources().getDimensionPixelSize(R.dimen.board_size);
        // A template board is laid out from the template scaled to the square preview size, so the
        // empty-board prompt is not shown for it. A free-form board starts with the prompt
        // visible.
        if (temp != null) {
            boardView = new TemplateBoardView(boardPreview.getContext());
            ((TemplateBoardView) boardView).setTemplate(temp.convertTo(previewSize, previewSize));
            previewPrompt.setVisibility(View.GONE);
        } else {
            boardView = new FreedomBoardView(boardPreview.getContext());
            previewPrompt.setVisibility(View.VISIBLE);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(previewSize, previewSize, Gravity.CENTER);
        // Inserted at index 0, so the board is drawn beneath any other children already in the
        // preview frame.
        boardPreview.addView(boardView, 0, lp);

        if (state != null) {
            // The incoming state is scaled to the preview size before it is applied.
            boardView.applyState(state.scaleTo(previewSize, previewSize), true);

            // When the slot being edited already holds a decoration with both a category id and a
            // category name, that category's list opens straight away. The user can then swap the
            // decoration without first choosing its category.
            if (addPosition >= 0 && addPosition < state.getChildren().length) {
                if (state.getChildren()[addPosition] != null) {
                    Decoration dec = state.getChildren()[addPosition].getDecoration();
                    if (dec != null && !TextUtils.isEmpty(dec.getCategoryId()) && !TextUtils.isEmpty(dec.getCategory())) {
                        DecorationCategory cat = new DecorationCategory();
                        cat.setId(dec.getCategoryId());
                        cat.setName(dec.getCategory());
                        showDecorationList(cat, null);
                    }
                }
            }
        }

        // hide the add decoration prompt when the board is not empty
        if (state != null && !state.isEmpty()) {
            previewPrompt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Rect srcRect = getIntent().getParcelableExtra("extra.src_rect");
        if (srcRect != null) {
            // The transparent window background lets the caller's screen show around the zooming
            // board.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            boardPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed on its first call, so the enter animation starts
                    // once, after layout, when boardPreview has a nonzero width and height for the
                    // scale division.
                    boardPreview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    animateBoardIn();
                }
            });
        } else {
            // With no source rectangle there is no enter animation, so the category fragment is
            // loaded here instead of when an animation ends.
            getSupportFragmentManager().beginTransaction().replace(R.id.decoration_category_container, new DecorationCategoryFragment()).commit();
        }
    }
}
