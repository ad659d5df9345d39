/*
 * Shows a decoration's image in a popup that grows out of a source rect on screen. On close or
 * back it shrinks back to that rect; on select it moves to a second rect and returns the launching
 * intent as an OK result. onCreate places the content view at the source rect and starts the image
 * load, and the first onResume runs the enter animation. Every exit path goes through
 * animateExpand, which finishes the activity when its animation ends. ExpandAnimation drives all
 * motion by rewriting the content view's RelativeLayout margins and size on each frame.
 */
package com.tordelix.collocation.views.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordelix.app.net.model.Decoration;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.views.BaseTranslucentActivity;
import com.tordelix.collocation.R;

public class SelectDecorationPopupActivity extends BaseTranslucentActivity {

    /**
     * Images are cached in memory and on disk, decoded as RGB_565 with two bytes per pixel and no
     * alpha, and scaled down by an integer sample size.
     */
    private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    /**
     * Only the decoration is added here; onCreate also reads extra.src_rect and extra.dest_rect,
     * so the caller must add both Rects to this intent before starting it.
     */
    public static Intent createIntent(Context context, Decoration decoration) {
        Intent intent = new Intent(context, SelectDecorationPopupActivity.class);
        intent.putExtra("extra.decoration", decoration);
        return intent;
    }


    View vRoot;
    View vContent;
    ImageView ivCover;
    View btnSelect;
    ImageView ivCollect;
    ImageView ivWardrobe;
    View vBottom;

    /**
     * srcRect is where the popup starts and where it returns on close; destRect is where it goes
     * on select.
     */
    private Rect srcRect;
    private Rect destRect;
    private Decoration decoration;

    private int animDuration;
    private int bottomOffset;
    /**
     * Cleared after the first onResume, so coming back to the activity does not replay the enter
     * animation.
     */
    private boolean shouldAnimateEnter = true;

    void onCloseClicked() {
        animateExpand(false);
    }

    void onSelectClicked() {
        // The launching intent, with its decoration and rect extras, goes back as the result; the
        // activity finishes only when the exit animation ends.
        setResult(RESULT_OK, getIntent());
        animateExpand(true);
    }

    /**
     * super is not called, so back does not finish at once; the activity ends in the exit
     * animation's end callback.
     */
    @Override
    public void onBackPressed() {
        animateExpand(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Short system animation time for entering and closing; animateExpand switches to the
        // medium time when selecting.
        animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        Intent intent = getIntent();
        srcRect = intent.getParcelableExtra("extra.src_rect");
        destRect = intent.getParcelableExtra("extra.dest_rect");
        decoration = intent.getParcelableExtra("extra.decoration");

        setContentView(R.layout.activity_select_popup);
        ButterKnife.inject(this);

        // Only btnSelect is shown again, at the end of the enter animation; the other three stay
        // hidden.
        btnSelect.setVisibility(View.INVISIBLE);
        ivCollect.setVisibility(View.INVISIBLE);
        ivWardrobe.setVisibility(View.INVISIBLE);
        vBottom.setVisibility(View.GONE);

        // Sizing the content to srcRect before the first frame makes the popup start exactly over
        // the source rect before animateEnter runs.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vContent.getLayoutParams();
        lp.topMargin = srcRect.top;
        lp.leftMargin = srcRect.left;
        lp.width = srcRect.width();
        lp.height = srcRect.height();
        vContent.setLayoutParams(lp);

        ImageLoader.getInstance().displayImage(decoration.getImage(), ivCover, displayOptions);

        // With a zero offset, contentHeight equals contentSize and vBottom's animated height stays
        // 0.
        bottomOffset = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldAnimateEnter) {
            animateEnter();
            shouldAnimateEnter = false;
        }
    }

    /**
     * Lays the content out centered, then animates from there to a target; despite their names,
     * the from values below are the animation's end and go in as the to arguments of
     * ExpandAnimation. isEntering true (select) ends at the adjusted destRect, false ends back at
     * srcRect.
     */
    private void animateExpand(boolean isEntering) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: a 1080x1920 px display, 48 px margin and 900 px max give min(1080 - 96, 900) =
        // 900, a 900 px square.
        int contentSize = Math.min(
                Math.min(dm.widthPixels, dm.heightPixels) - getResources().getDimensionPixelSize(R.dimen.popup_content_margin) * 2,
                getResources().getDimensionPixelSize(R.dimen.popup_content_max_size));
        int contentHeight = contentSize + bottomOffset;

        int destTop, destLeft;
        // Centers in the height below the status bar; with a 72 px status bar, (1920 - 72 - 900) /
        // 2 = 474, and destLeft = (1080 - 900) / 2 = 90.
        destTop = ((getResources().getDisplayMetrics().heightPixels - Utils.getStatusBarHeight(this) - contentHeight) / 2);
        destLeft = ((getResources().getDisplayMetrics().widthPixels - contentSize) / 2);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vContent.getLayoutParams();
        lp.topMargin = destTop;
        lp.leftMargin = destLeft;
        lp.width = contentSize;
        lp.height = contentHeight;
        vContent.setLayoutParams(lp);

        // Shrink the target rect to the image's aspect ratio, then square it around its center
        Rect rect = new Rect(destRect);
        // With no drawable set yet, the target stays destRect as given.
        Drawable d = ivCover.getDrawable();
        if (d != null) {
            float imgRatio = (float) d.getIntrinsicHeight() / d.getIntrinsicWidth();
            float viewRatio = (float) rect.height() / rect.width();
            // When the image is relatively taller than the rect, the height is kept and the width
            // trimmed. Example: a 400x200 rect and a 100x100 image give a fitted width of 100 *
            // 200 / 100 = 200, so cut = (400 - 200) / 2 = 100 per side, leaving 200x200.
            if (imgRatio > viewRatio) {
                int cutWidth = (int) ((rect.width() - ((float) d.getIntrinsicWidth() * rect.height() / d.getIntrinsicHeight())) / 2);
                rect.left += cutWidth;
                rect.right -= cutWidth;
            } else  {
                int cutHeight = (int) ((rect.height() - ((float) d.getIntrinsicHeight() * rect.width() / d.getIntrinsicWidth())) / 2);
                rect.top += cutHeight;
                rect.bottom -= cutHeight;
            }
            // leftAdjust and topAdjust are zero or negative, so the shorter side grows outward to
            // match the longer; a 200x300 rect gets leftAdjust -50 and becomes 300x300.
            int rectWidth = Math.max(rect.width(), rect.height());
            int leftAdjust = (rect.width() - rectWidth) / 2;
            int topAdjust = (rect.height() - rectWidth) / 2;
            rect.left += leftAdjust;
            rect.right -= leftAdjust;
            rect.top += topAdjust;
            rect.bottom -= topAdjust;
        }
        int fromLeft, fromTop, fromWidth, fromHeight;
        if (isEntering) {
            fromLeft = rect.left;
            fromTop = rect.top;
            fromWidth = rect.width();
            fromHeight = rect.height();
            // Writing the field also lengthens the background fades below, which read
            // animDuration.
            animDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        } else {
            fromLeft = srcRect.left;
            fromTop = srcRect.top;
            fromWidth = srcRect.width();
            fromHeight = srcRect.height();
        }

        // Below API 21 the target top is moved up by the status bar height; from 21 on it is used
        // as is.
        if (Build.VERSION.SDK_INT < 21) {
            fromTop -= Utils.getStatusBarHeight(this);
        }

        // Argument order is view, then start and end for left, top, width and height in turn.
        ExpandAnimation ea = new ExpandAnimation(vContent, destLeft, fromLeft, destTop, fromTop, contentSize, fromWidth, contentHeight, fromHeight);
        ea.setDuration(animDuration);
        ea.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                btnSelect.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Finishing here rather than in the click handlers keeps the popup on screen until
                // it reaches its target.
                SelectDecorationPopupActivity.this.finish();
            }
        });

        // Clearing first stops any running animation on the content, so a repeated tap restarts
        // the exit from the centered layout.
        vContent.clearAnimation();
        vContent.startAnimation(ea);

        TransitionDrawable rootTransition = new TransitionDrawable(
                new Drawable[]{new ColorDrawable(Color.parseColor("#b2000000")), new ColorDrawable(Color.parseColor("#00000000"))});
        // Without cross-fade the first layer stays fully drawn under the second, so the dark layer
        // would never fade out.
        rootTransition.setCrossFadeEnabled(true);
        // setBackground exists only from API 16; older releases need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            vRoot.setBackgroundDrawable(rootTransition);
        } else {
            vRoot.setBackground(rootTransition);
        }
        rootTransition.startTransition(animDuration);

        // The content's white background fades to transparent alongside the root's fade.
        TransitionDrawable contentTransition = new TransitionDrawable(
                new Drawable[]{new ColorDrawable(Color.parseColor("#ffffffff")), new ColorDrawable(Color.parseColor("#00ffffff"))});
        contentTransition.setCrossFadeEnabled(true);
        if (Build.VERSION.SDK_INT < 16) {
            vContent.setBackgroundDrawable(contentTransition);
        } else {
            vContent.setBackground(contentTransition);
        }
        contentTransition.startTransition(animDuration);
    }

    /**
     * Mirror of the exit: grows from srcRect to the centered square, fades the root from
     * transparent to translucent black, and reveals btnSelect when done; the content background is
     * not touched here.
     */
    private void animateEnter() {

        int windowHeight = getResources().getDisplayMetrics().heightPixels - Utils.getStatusBarHeight(this);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int contentSize = Math.min(
                Math.min(dm.widthPixels, dm.heightPixels) - getResources().getDimensionPixelSize(R.dimen.popup_content_margin) * 2,
                getResources().getDimensionPixelSize(R.dimen.popup_content_max_size));
        int contentHeight = contentSize + bottomOffset;

        // windowHeight already excludes the status bar, so this top equals destTop in
        // animateExpand.
        int destTop = ((windowHeight - contentHeight) / 2);
        int destLeft = ((screenWidth - contentSize) / 2);
        int fromLeft = srcRect.left;
        int fromTop = srcRect.top;
        int fromWidth = srcRect.width();
        int fromHeight = srcRect.height();

        if (Build.VERSION.SDK_INT < 21) {
            fromTop -= Utils.getStatusBarHeight(SelectDecorationPopupActivity.this);
        }

        ExpandAnimation ea = new ExpandAnimation(vContent, fromLeft, destLeft, fromTop, destTop, fromWidth, contentSize, fromHeight, contentHeight);
        ea.setDuration(animDuration);
        ea.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                btnSelect.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnSelect.setVisibility(View.VISIBLE);
            }
        });

        vContent.clearAnimation();
        vContent.startAnimation(ea);

        TransitionDrawable rootTransition = new TransitionDrawable(
                new Drawable[]{new ColorDrawable(Color.parseColor("#00000000")), new ColorDrawable(Color.parseColor("#b2000000"))});
        rootTransition.setCrossFadeEnabled(true);
        if (Build.VERSION.SDK_INT < 16) {
            vRoot.setBackgroundDrawable(rootTransition);
        } else {
            vRoot.setBackground(rootTransition);
        }
        rootTransition.startTransition(animDuration);
    }

    /**
     * Moves and resizes a view by rewriting its layout params each frame instead of applying a
     * matrix, so the view is actually laid out at every step. Being an inner class, it also reads
     * the activity's vBottom and bottomOffset.
     */
    private class ExpandAnimation extends Animation {
        private final View target;
        private final int fromLeft;
        private final int deltaLeft;
        private final int fromTop;
        private final int deltaTop;
        private final int fromHeight;
        private final int deltaHeight;
        private final int fromWidth;
        private final int deltaWidth;

        public ExpandAnimation(
                View view,
                int fromLeft, int toLeft,
                int fromTop, int toTop,
                int fromWidth, int toWidth,
                int fromHeight, int toHeight) {
            this.target = view;
            this.fromLeft = fromLeft;
            // Deltas are stored so each frame computes from + delta * interpolatedTime.
            this.deltaLeft = toLeft - fromLeft;
            this.fromTop = fromTop;
            this.deltaTop = toTop - fromTop;
            this.fromHeight = fromHeight;
            this.deltaHeight = toHeight - fromHeight;
            this.fromWidth = fromWidth;
            this.deltaWidth = toWidth - fromWidth;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) target.getLayoutParams();
            // Linear mix truncated to int; from 90 to 40 gives delta -50, so at time 0.5 the
            // margin is 65.
            lp.topMargin = (int) (fromTop + deltaTop * interpolatedTime);
            lp.leftMargin = (int) (fromLeft + deltaLeft * interpolatedTime);
            lp.width = (int) (fromWidth + deltaWidth * interpolatedTime);
            lp.height = (int) (fromHeight + deltaHeight * interpolatedTime);
            target.setLayoutParams(lp);

            ViewGroup.LayoutParams lp2 = vBottom.getLayoutParams();
            // A growing width reveals vBottom from 0 up to bottomOffset; a zero or negative width
            // change shrinks it from bottomOffset to 0.
            if (deltaWidth > 0) {
                lp2.height = (int) (bottomOffset * interpolatedTime);
            } else {
                lp2.height = bottomOffset - (int) (bottomOffset * interpolatedTime);
            }
            vBottom.setLayoutParams(lp2);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
