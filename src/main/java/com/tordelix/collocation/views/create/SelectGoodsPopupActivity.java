/*
 * Shows a goods item as a popup card that grows out of the caller's on-screen rectangle into a
 * centered square with a bottom strip, over a dimming backdrop. onCreate reads the goods, the
 * source and destination rectangles and an add type from the intent, fills the text and icons, and
 * places the card exactly over the source rectangle. The first onResume plays the enter animation;
 * close, back and select all go through animateDialog, which shrinks back to the source or grows
 * toward the destination image bounds, then calls finish. finish returns the possibly updated
 * goods and the selected flag. The collect and wardrobe toggles update their icon at once and send
 * a network request, guarded by pending flags that every callback clears.
 */
package com.tordelix.collocation.views.create;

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
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tordelix.app.net.api.GoodsAPI;
import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.core.VolleyHelp;
import com.tordelix.app.net.model.EmptyResult;
import com.tordelix.app.net.model.Goods;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.WebSpan;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.event.ClosetChangedEvent;
import com.tordelix.collocation.views.BaseTranslucentActivity;
import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.goods.AddGoodsType;

import de.greenrobot.event.EventBus;
import com.tordelix.collocation.R;

public class SelectGoodsPopupActivity extends BaseTranslucentActivity {

    /**
     * Shared by every popup. RGB_565 and in-sample scaling keep decoded cover bitmaps small, and
     * both memory and disk caching are on.
     */
    private static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    View rootView;

    View contentView;

    ImageView coverView;

    View selectButton;

    ImageView collectView;

    ImageView wardrobeView;

    TextView brandText;

    TextView priceText;

    TextView sourceText;

    TextView codeText;

    View bottomView;

    Button addButton;

    /**
     * Starts as the short system animation time. animateDialog switches it to the medium time when
     * enlarging, so the backdrop fades use the same length as the card move.
     */
    private int animDuration;
    /**
     * Card bounds on screen before the enter animation and after a close; they are read as margins
     * within the root RelativeLayout.
     */
    private Rect srcRect;
    /**
     * Target area used when enlarging on select; animateDialog fits the cover image's aspect ratio
     * inside it.
     */
    private Rect destRect;
    Goods goods;
    AddGoodsType addGoodsType = AddGoodsType.CARD;

    /**
     * Cleared in onDestroy; network callbacks check it before touching views or starting screens.
     */
    boolean isActive = false;
    /**
     * Set only by selectAndClose and returned by finish.
     */
    private boolean selected = false;
    /**
     * Makes onResume run the enter animation once, not again when the activity resumes after, for
     * example, the login screen.
     */
    private boolean firstResume = true;
    private int bottomHeight; // 底边的高度
    private int expandMargin; // 放大时目标区域四周的外边距

    /**
     * Puts only the goods extra; onCreate also reads the rectangles and add type, which a caller
     * has to add under their own keys.
     */
    public static Intent createIntent(Context context, Goods goods) {
        Intent intent = new Intent(context, SelectGoodsPopupActivity.class);
        intent.putExtra("extra.goods", goods);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        // Read before setContentView so it is ready for animateEnter on the first resume.
        animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        final Intent intent = getIntent();
        srcRect = intent.getParcelableExtra("extra.src_rect");
        destRect = intent.getParcelableExtra("extra.dest_rect");
        goods = intent.getParcelableExtra("extra.goods");
        final String addGoodsTypeStr = intent.getStringExtra("extra.add_goods_type");
        try {
            // A missing or unknown type name falls back to CARD. For example, a string that is not
            // an enum constant makes valueOf throw IllegalArgumentException, which the catch turns
            // into CARD.
            addGoodsType = addGoodsTypeStr != null ? AddGoodsType.valueOf(addGoodsTypeStr) : AddGoodsType.CARD;
        } catch (IllegalArgumentException e) {
            addGoodsType = AddGoodsType.CARD;
        }
        setContentView(R.layout.activity_select_popup);
        ButterKnife.inject(this);

        // CLOSET removes the wardrobe toggle from layout with GONE. The other types only hide it
        // with INVISIBLE, so it keeps its space and can be shown after the enter animation.
        if (AddGoodsType.CLOSET.equals(addGoodsType)) {
            addButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_small, 0, 0, 0);
            addButton.setText(R.string.str_00d4);
            wardrobeView.setVisibility(View.GONE);
        } else if (AddGoodsType.SEND.equals(addGoodsType)) {
            addButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_small, 0, 0, 0);
            addButton.setText(R.string.str_00d6);
            wardrobeView.setVisibility(View.INVISIBLE);
        } else {
            addButton.setText(R.string.str_00d5);
            wardrobeView.setVisibility(View.INVISIBLE);
        }

        // Each detail line is shown only when its value is non-empty. Otherwise it is made
        // INVISIBLE, not GONE, so the other lines do not shift.
        if (!TextUtils.isEmpty(goods.getBrandName())) {
            brandText.setText(getString(R.string.str_003f, goods.getBrandName()));
            brandText.setVisibility(View.VISIBLE);
        } else {
            brandText.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(goods.getCode())) {
            codeText.setText(getString(R.string.str_0040, goods.getCode()));
            codeText.setVisibility(View.VISIBLE);
        } else {
            codeText.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(goods.getPrice())) {
            // PriceUtils adds the currency sign to the raw price string before it is put into the
            // format string.
            priceText.setText(getString(R.string.str_0041, PriceUtils.addYenSign(goods.getPrice())));
            priceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(goods.getSourceName())) {
            if (!TextUtils.isEmpty(goods.getSourceUrl())) {
                // With a source URL, the label is followed by an HTML link. Both the URL and the
                // name are HTML-escaped first, so characters such as quotes or angle brackets in
                // them cannot break the href attribute or the markup.
                Spanned html = Html.fromHtml(getString(R.string.str_0043)
                        + String.format(" <a href='%s'>%s</a>", TextUtils.htmlEncode(goods.getSourceUrl()),
                                TextUtils.htmlEncode(goods.getSourceName())));
                sourceText.setText(html);
                WebSpan.apply(sourceText);
            } else {
                sourceText.setText(getString(R.string.str_0042, goods.getSourceName()));
            }
            sourceText.setVisibility(View.VISIBLE);
        } else {
            sourceText.setVisibility(View.INVISIBLE);
        }

        // The icons start from the goods flags; the toggle methods later change them on click.
        collectView.setImageResource(goods.isCollect() ? R.drawable.ic_collect_on
                : R.drawable.ic_collect_off);
        wardrobeView.setImageResource(goods.isWardrobe() ? R.drawable.ic_wardrobe_on
                : R.drawable.ic_wardrobe_off);

        // Both controls stay hidden until the enter animation ends, when onAnimationEnd shows
        // them.
        selectButton.setVisibility(View.INVISIBLE);
        collectView.setVisibility(View.INVISIBLE);

        // Places the card exactly over the source rectangle, so the first frame of the enter
        // animation matches where the item sat on the caller's screen. srcRect must be non-null
        // here.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.topMargin = srcRect.top;
        layoutParams.leftMargin = srcRect.left;
        layoutParams.width = srcRect.width();
        layoutParams.height = srcRect.height();
        contentView.setLayoutParams(layoutParams);

        ImageLoader.getInstance().displayImage(goods.getPngImage(), coverView, displayOptions);

        // Strip height in pixels: 56 dp. For example, at a density of 3 this gives 168 px.
        // ExpandAnimation grows or shrinks bottomView toward this height.
        bottomHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());

        // 7 dp added on each side of the destination bounds when the card enlarges on select.
        expandMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
    }

    /**
     * Shrinks the card back to srcRect; finish runs when that animation ends.
     */
    void close() {
        animateDialog(false);
    }

    void selectAndClose() {
        // Set before the animation so the result built in finish reports the selection.
        selected = true;
        animateDialog(true);
    }

    void toggleCollect() {
        // While a request is in flight, further clicks are ignored. The flag is cleared in every
        // callback and in onDestroy.
        if (!collectPending) {
            collectPending = true;
            // Asks for the opposite of the confirmed state in goods. goods itself changes only
            // when the server accepts, so the icon can be restored from it on error.
            updateCollect(goods.getSource(), goods.getSourceId(), !goods.isCollect());
        }
    }

    void toggleWardrobe() {
        if (!wardrobePending) {
            wardrobePending = true;
            updateWardrobe(goods.getSource(), goods.getSourceId(), !goods.isWardrobe());
        }
    }

    @Override
    public void finish() {
        final Intent initIntent = getIntent();
        final Goods initGoods = initIntent.getParcelableExtra("extra.goods");

        // The result always carries the current goods, with any confirmed collect or wardrobe
        // change, and a changed flag that is always true.
        final Intent intent = new Intent();
        intent.putExtra("extra.goods", goods);
        intent.putExtra("extra.changed", true);
        intent.putExtra("extra.selected", selected);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        collectPending = false;
        wardrobePending = false;
        super.onDestroy();
    }

    /**
     * Back does not finish at once; it runs the same shrink animation as close, which calls finish
     * at its end.
     */
    @Override
    public void onBackPressed() {
        animateDialog(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // animateEnter runs in onResume rather than onCreate, after the views are bound and the
        // card is placed over srcRect.
        if (firstResume) {
            animateEnter();
            firstResume = false;
        }
    }

    boolean collectPending = false;
    /**
     * The icon switches to the requested state before the request is sent. On success goods takes
     * the new state and the app-wide collection flag is raised. On failure or error the icon is
     * reset from goods, which still holds the old state.
     */
    private void updateCollect(String source, String sourceId, final boolean collect) {
        collectView.setImageResource(collect ? R.drawable.ic_collect_on : R.drawable.ic_collect_off);
        final Request request = GoodsAPI.setGoodsCollected(source, sourceId, collect,
                new RequestCallback<EmptyResult>() {
                    @Override
                    public void onSuccess(EmptyResult emptyResult) {
                        collectPending = false;
                        goods.setCollect(collect);
                        TordeLixApplication.getInstance().setGoodsCollectionChanged(true);
                    }

                    @Override
                    public void onFailure() {
                        collectPending = false;
                        // The request can finish after the activity is destroyed, so views and
                        // toasts are only touched while isActive. The pending flag is cleared
                        // either way.
                        if (isActive) {
                            collectView.setImageResource(goods.isCollect() ? R.drawable.ic_collect_on : R.drawable.ic_collect_off);
                            showToast(getResources().getString(R.string.str_01c8), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        collectPending = false;
                        // Error code 100 is handled like success for goods, but without the
                        // app-wide flag or any UI change.
                        if (errCode == 100) {
                            goods.setCollect(collect);
                        } else {
                            if (isActive) {
                                // errCode -1 restores the icon and opens the login screen. Any other
                                // error code restores the icon from goods and shows the server message.
                                if (errCode == -1) {
                                    collectView.setImageResource(goods.isCollect() ? R.drawable.ic_collect_on : R.drawable.ic_collect_off);
                                    //检测是否登录
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    intent.setAction("action.register");
                                    intent.putExtra("extra.prompt", getString(R.string.str_0137));
                                    startActivity(intent);
                                } else {
                                    collectView.setImageResource(goods.isCollect() ? R.drawable.ic_collect_on : R.drawable.ic_collect_off);
                                    showToast(msg, Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }
                }
        );
        // Queued on the application's shared Volley queue with the common retry policy.
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    boolean wardrobePending = false;
    /**
     * Same flow as updateCollect. On success it also raises the app-wide closet flag and posts a
     * sticky ClosetChangedEvent, so subscribers that register later still receive it.
     */
    private void updateWardrobe(String source, String sourceId, final boolean wardrobe) {
        wardrobeView.setImageResource(wardrobe ? R.drawable.ic_wardrobe_on : R.drawable.ic_wardrobe_off);
        final Request request = GoodsAPI.setClosetGoodsAdded(source, sourceId, wardrobe,
                new RequestCallback<EmptyResult>() {
                    @Override
                    public void onSuccess(EmptyResult emptyResult) {
                        wardrobePending = false;
                        goods.setWardrobe(wardrobe);
                        TordeLixApplication.getInstance().setClosetChanged(true);
                        EventBus.getDefault().postSticky(new ClosetChangedEvent());
                    }

                    @Override
                    public void onFailure() {
                        wardrobePending = false;
                        if (isActive) {
                            wardrobeView.setImageResource(goods.isWardrobe() ? R.drawable.ic_wardrobe_on : R.drawable.ic_wardrobe_off);
                            showToast(getResources().getString(R.string.str_01c8), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        wardrobePending = false;
                        if (errCode == 100) {
                            goods.setWardrobe(wardrobe);
                        } else {
                            if (isActive) {
                                // Error code -1 restores the icon and opens the login screen with
                                // its own prompt; any other code restores the icon and shows the
                                // server message.
                                if (errCode == -1) {
                                    wardrobeView.setImageResource(goods.isWardrobe() ? R.drawable.ic_wardrobe_on : R.drawable.ic_wardrobe_off);
                                    //检测是否登录
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    intent.setAction("action.register");
                                    intent.putExtra("extra.prompt", getString(R.string.str_013e));
                                    startActivity(intent);
                                } else {
                                    wardrobeView.setImageResource(goods.isWardrobe() ?
                                            R.drawable.ic_wardrobe_on :
                                            R.drawable.ic_wardrobe_off);
                                    showToast(msg, Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }
                }
        );
        request.setRetryPolicy(VolleyHelp.DEFAULT_RETRY_POLICY);
        TordeLixApplication.getInstance().addToRequestQueue(request);
    }

    private void animateEnter() {
        // The usable height leaves out the status bar, so the card is centered in the space below
        // it.
        final int screenHeight = getResources().getDisplayMetrics().heightPixels - Utils.getStatusBarHeight(this);
        final int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // 正方形展示的效果
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The card is a square with side length equal to the smaller screen side minus twice the
        // popup margin, capped at the maximum size. For example, with a 1080 by 1920 screen, a 40
        // px margin and a 900 px cap: min(1080, 1920) - 80 = 1000, then min(1000, 900) = 900.
        int width = Math.min(metrics.widthPixels, metrics.heightPixels) - getResources().getDimensionPixelSize(R.dimen.popup_content_margin) * 2;
        final int length = Math.min(width, getResources().getDimensionPixelSize(R.dimen.popup_content_max_size));
        final int ctHeight = length + bottomHeight;
        // Continuing the example, with bottomHeight 168 and a 72 px status bar: ctHeight = 1068,
        // targetTop = (1848 - 1068) / 2 = 390, targetLeft = (1080 - 900) / 2 = 90.
        final int targetTop = (screenHeight - ctHeight) / 2;
        final int targetLeft = (screenWidth - length) / 2;
        final int scrLeft = srcRect.left;
        final int scrTop = srcRect.top;
        final int scrWidth = srcRect.width();
        final int scrHeight = srcRect.height();
        int top;
        // Before Lollipop, the status bar height is subtracted from the source top before it is
        // used as the starting margin. From Lollipop on, srcRect.top is used as given.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            top = scrTop - Utils.getStatusBarHeight(this);
        } else {
            top = scrTop;
        }
        // The card moves and resizes from the source rectangle to the centered square plus strip.
        // Because the width grows, the bottom strip grows from 0 to bottomHeight in step.
        final ExpandAnimation trasformAnimation = new ExpandAnimation(contentView,
                scrLeft, targetLeft, top, targetTop, scrWidth, length, scrHeight, ctHeight);
        trasformAnimation.setDuration(animDuration);
        trasformAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                selectButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The select button always appears. The collect and wardrobe toggles appear only
                // for goods not in an album, and wardrobe never for CLOSET, where it is GONE.
                selectButton.setVisibility(View.VISIBLE);
                if (!goods.isInAlbum()) {
                    collectView.setVisibility(View.VISIBLE);
                    if (!AddGoodsType.CLOSET.equals(addGoodsType)) {
                        wardrobeView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.clearAnimation();
        contentView.startAnimation(trasformAnimation);

        // The backdrop fades from fully transparent to a partly opaque black over the same
        // duration as the card move.
        final TransitionDrawable backgroundDrawable = new TransitionDrawable(new Drawable[] {
                new ColorDrawable(Color.parseColor("#00000000")),
                new ColorDrawable(Color.parseColor("#b2000000"))
        });
        backgroundDrawable.setCrossFadeEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            rootView.setBackgroundDrawable(backgroundDrawable);
        } else {
            rootView.setBackground(backgroundDrawable);
        }
        backgroundDrawable.startTransition(animDuration);

        // The card background fades from transparent white to opaque white alongside the move.
        final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(Color.parseColor("#00ffffff")),
                new ColorDrawable(Color.parseColor("#ffffffff"))
        });
        transitionDrawable.setCrossFadeEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            contentView.setBackgroundDrawable(transitionDrawable);
        } else {
            contentView.setBackground(transitionDrawable);
        }
        transitionDrawable.startTransition(animDuration);
    }

    /**
     * Runs the exit animation in one of two directions. With enlarge true, the card grows toward
     * the cover image's bounds inside destRect. With false, it shrinks back to srcRect. Either
     * way, finish is called when the animation ends.
     */
    private void animateDialog(boolean enlarge) {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels) - getResources().getDimensionPixelSize(R.dimen.popup_content_margin) * 2;
        final int length = Math.min(width, getResources().getDimensionPixelSize(R.dimen.popup_content_max_size));
        final int ctHeight = length + bottomHeight;
        final int startTop = (getResources().getDisplayMetrics().heightPixels - Utils.getStatusBarHeight(this) - ctHeight) / 2;
        final int startLeft = (getResources().getDisplayMetrics().widthPixels - length) / 2;
        // Snaps the card to the centered square first, so the animation starts from the same place
        // even if the enter animation has not finished.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.topMargin = startTop;
        layoutParams.leftMargin = startLeft;
        layoutParams.width = length;
        layoutParams.height = ctHeight;
        contentView.setLayoutParams(layoutParams);

        int top;
        int left;
        int height;
        int width2;
        // Copies destRect so the fitting below leaves the stored rectangle unchanged.
        final Rect drawableBounds = new Rect(destRect);
        final Drawable drawable = coverView.getDrawable();
        if (drawable != null) {
            // Shrinks the bounds to the drawable's aspect ratio, centered. For example, with
            // destRect 300 wide by 400 tall and a 400 by 400 drawable (ratio 1 < 1.33), the width
            // is used: the scaled height is 400 * 300 / 400 = 300, and the offset is (400 - 300) /
            // 2 = 50, giving 300 by 300.
            if ((float)drawable.getIntrinsicHeight() / (float)drawable.getIntrinsicWidth() >
                    (float)drawableBounds.height() / (float)drawableBounds.width()) { // 以高度为基准
                int offset = (int) ((drawableBounds.width() - ((float)drawable.getIntrinsicWidth() *
                        (float)drawableBounds.height() / (float)drawable.getIntrinsicHeight())) / 2);
                drawableBounds.left += offset;
                drawableBounds.right -= offset;
            } else {
                int offset = (int) ((drawableBounds.height() - ((float)drawable.getIntrinsicHeight() *
                        (float)drawableBounds.width() / (float)drawable.getIntrinsicWidth())) / 2);
                drawableBounds.top += offset;
                drawableBounds.bottom -= offset;
            }

            // 把长方形切换成正方形
            int size = Math.max(drawableBounds.width(), drawableBounds.height());
            int offsetX = (drawableBounds.width() - size) / 2;
            int offsetY = (drawableBounds.height() - size) / 2;
            drawableBounds.left += offsetX;
            drawableBounds.right -= offsetX;
            drawableBounds.top += offsetY;
            drawableBounds.bottom -= offsetY;
        }

        if (enlarge) {
            left = drawableBounds.left - expandMargin;
            top = drawableBounds.top - expandMargin;
            width2 = drawableBounds.width() + expandMargin * 2;
            height = drawableBounds.height() + expandMargin * 2;
            // Enlarging switches to the medium system time. The field stays changed, and the
            // backdrop fades below use the same value.
            animDuration = getResources().getInteger(
                android.R.integer.config_mediumAnimTime);
        } else {
            left = srcRect.left;
            top = srcRect.top;
            width2 = srcRect.width();
            height = srcRect.height();
        }

        int top1;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            top1 = top - Utils.getStatusBarHeight(this);
        } else {
            top1 = top;
        }
        // Animates from the centered square to the chosen target. When the target is narrower than
        // the square, the width delta is not positive, so the bottom strip shrinks to 0.
        final ExpandAnimation trasformAnimation = new ExpandAnimation(contentView,
                startLeft, left, startTop, top1, length, width2, ctHeight, height);
        trasformAnimation.setDuration(animDuration);
        trasformAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hides the controls as the card starts to move. The wardrobe toggle is left alone
                // for CLOSET, where it is already GONE.
                selectButton.setVisibility(View.INVISIBLE);
                collectView.setVisibility(View.INVISIBLE);
                if (!AddGoodsType.CLOSET.equals(addGoodsType)) {
                    wardrobeView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.clearAnimation();
        contentView.startAnimation(trasformAnimation);

        // These fades run in the opposite direction to animateEnter: the backdrop clears and the
        // card background turns transparent.
        final TransitionDrawable backgroundDrawable = new TransitionDrawable(new Drawable[] {
                new ColorDrawable(Color.parseColor("#b2000000")),
                new ColorDrawable(Color.parseColor("#00000000")),
        });
        backgroundDrawable.setCrossFadeEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            rootView.setBackgroundDrawable(backgroundDrawable);
        } else {
            rootView.setBackground(backgroundDrawable);
        }
        backgroundDrawable.startTransition(animDuration);

        final TransitionDrawable contentBackgroundDrawable = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(Color.parseColor("#ffffffff")),
                new ColorDrawable(Color.parseColor("#00ffffff"))
        });
        contentBackgroundDrawable.setCrossFadeEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            contentView.setBackgroundDrawable(contentBackgroundDrawable);
        } else {
            contentView.setBackground(contentBackgroundDrawable);
        }
        contentBackgroundDrawable.startTransition(animDuration);
    }

    /**
     * Changes the view's RelativeLayout margins and size on each frame, rather than scaling its
     * drawing, so the child views are laid out again at every step. It also resizes bottomView in
     * the same frame.
     */
    private class ExpandAnimation extends Animation {

        private final View view;

        private final int startLeft, deltaLeft;
        private final int startTop, deltaTop;
        private final int startHeight, deltaHeight;
        private final int startWidth, deltaWidth;

        /**
         * Stores start values and deltas so each frame is start + delta * t. For example, a
         * startTop of 100 and an endTop of 300 give 200 when t is 0.5.
         */
        public ExpandAnimation(View view, int startLeft, int endLeft, int startTop, int endTop,
                               int startWidth, int endWidth, int startHeight, int endHeight) {
            this.view = view;
            this.startLeft = startLeft;
            this.deltaLeft = endLeft - startLeft;
            this.startTop = startTop;
            this.deltaTop = endTop - startTop;
            this.startHeight = startHeight;
            this.deltaHeight = endHeight - startHeight;
            this.startWidth = startWidth;
            this.deltaWidth = endWidth - startWidth;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // Each value is truncated to int, so a frame can fall up to one pixel short of the
            // exact position. Only t = 1 lands exactly on the end values.
            layoutParams.topMargin = (int) (startTop + deltaTop * interpolatedTime);
            layoutParams.leftMargin = (int) (startLeft + deltaLeft * interpolatedTime);
            layoutParams.width = (int) (startWidth + deltaWidth * interpolatedTime);
            layoutParams.height = (int) (startHeight + deltaHeight * interpolatedTime);
            view.setLayoutParams(layoutParams);

            // 展示的时候，底部文字的可见度
            ViewGroup.LayoutParams params = bottomView.getLayoutParams();
            // The direction of the strip follows the sign of the width change. When the card grows
            // it runs 0 to bottomHeight; otherwise it runs bottomHeight down to 0. For example, at
            // t = 0.25 with bottomHeight 168, a growing card gets 42 and a shrinking one gets 126.
            if (deltaWidth > 0) {
                params.height = (int) (bottomHeight * interpolatedTime);
            } else {
                params.height = bottomHeight - (int) (bottomHeight * interpolatedTime);
            }
            bottomView.setLayoutParams(params);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
