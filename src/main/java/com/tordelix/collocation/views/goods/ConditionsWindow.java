/*
 * Shows a full-screen popup over an anchor view with a tag cloud of condition strings, and reports
 * tag clicks, confirmation and closing through an optional listener. The constructor inflates the
 * layout, injects the views and wires tag clicks. show slides the size container in and fades the
 * backdrop to dark. Every dismissal goes through AnimPopupWindow, which plays the reverse
 * animation and only when it ends notifies the listener and really closes the popup. showingAll is
 * toggled by the clear button and reset on each dismiss.
 */
package com.tordelix.collocation.views.goods;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

import java.util.List;

import me.next.tagview.TagCloudView;

public class ConditionsWindow {
    private View contentView;
    private Context context;
    private AnimPopupWindow popup;
    private View anchorView;
    private int animDuration;
    boolean tagSelected = false;

    View sizeContainer;
    TagCloudView tagView;
    View addButton;
    View clearButton;

    /**
     * Passed as the second argument each time the tag cloud is redrawn; false on first show and
     * after every dismiss.
     */
    private boolean showingAll = false;

    public void setOnConditionsChangedListener(OnConditionsChangedListener listener) {
        this.listener = listener;
    }

    public interface OnConditionsChangedListener {
        void onTagSelected(int position);

        void onTagDeselected(int position);

        void onConditionsChanged(List<String> conditions);

        void onConditionsConfirmed();
    }

    /**
     * May stay null; every call site checks it before use.
     */
    OnConditionsChangedListener listener;
    List<String> selectedConditions;

    public ConditionsWindow(View anchorView) {
        context = anchorView.getContext();
        this.anchorView = anchorView;
        popup = new AnimPopupWindow(anchorView);
        animDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        contentView = LayoutInflater.from(context).inflate(R.layout.view_conditions, null);
        popup.setContentView(contentView);
        // Injection must happen before tagView is used on the next lines, because tagView is
        // filled here.
        ButterKnife.inject(this, contentView);

        // Taps on the content root, outside child views that handle their own clicks, close the
        // window with the animation.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss4();
            }
        });
        // On b the window marks a selection, notifies the listener, then calls tagView.a with the
        // position; on a it only notifies the listener.
        tagView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void b(int position) {
                tagSelected = true;
                if (listener != null) {
                    listener.onTagSelected(position);
                }
                tagView.a(position);
            }

            @Override
            public void a(int position) {
                if (listener != null) {
                    listener.onTagDeselected(position);
                }

            }
        });
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
    }

    /**
     * Stores the caller's list by reference, so getConditions returns that same object;
     * selectedConditions is null until this is called.
     */
    public void setConditions(List<String> selectedConditions) {
        this.selectedConditions = selectedConditions;
        tagView.a(selectedConditions, showingAll);
    }

    void onCloseClicked() {
        dismiss4();
    }

    /**
     * Each tap flips showingAll and redraws the same list, e.g. false becomes true on the first
     * tap and false again on the second.
     */
    void onClearClicked() {
        showingAll = !showingAll;
        tagView.a(selectedConditions, showingAll);
    }

    /**
     * Only notifies the listener; the window stays open.
     */
    void onAddClicked() {
        if (listener != null) {
            listener.onConditionsConfirmed();
        }
    }

    public void show() {
        // A call while the popup is showing, including during the closing animation, does nothing.
        if (!popup.isShowing()) {
            if (popup.getBackground() == null) {
                // A transparent background is set only when none exists, so a caller's own
                // background is kept.
                popup.setBackgroundDrawable(new ColorDrawable(0));
            }
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // The negative y offset of the anchor height puts the popup's top at the anchor's top,
            // so it covers the anchor instead of hanging below it.
            popup.showAsDropDown(anchorView, 0, -anchorView.getHeight());
            popup.setAnimationStyle(R.style.Animation_FiltersPopupWindow);
            // update applies the animation style set after the popup was already shown.
            popup.update();
            Animation in = AnimationUtils.loadAnimation(context, R.anim.opensicing);
            sizeContainer.startAnimation(in);

            // The backdrop cross-fades from fully transparent black to black with alpha 0xb2 (178
            // of 255) over the platform short animation time.
            TransitionDrawable drawable = new TransitionDrawable(
                    new Drawable[]{
                            new ColorDrawable(Color.parseColor("#00000000")),
                            new ColorDrawable(Color.parseColor("#b2000000"))

                    });
            drawable.setCrossFadeEnabled(true);
            // setBackground is available only from Jelly Bean, so older releases use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                contentView.setBackgroundDrawable(drawable);
            }else {
                contentView.setBackground(drawable);
            }
            drawable.startTransition(animDuration);
        }
    }

    /**
     * popup is an AnimPopupWindow, so this runs the animated close rather than closing at once.
     */
    public void dismiss4() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public List<String> getConditions() {
        return selectedConditions;
    }

    class AnimPopupWindow extends PopupWindow {

        public AnimPopupWindow(View fromView) {
            super(fromView);
        }

        // Plays the closing animation; the popup is really dismissed when it ends.
        @Override
        public void dismiss() {
            // Reset at the start, so the next setConditions or clear toggle starts from false.
            showingAll = false;
            Animation out = AnimationUtils.loadAnimation(context, R.anim.closingsingle);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The listener sees selectedConditions before the window is actually closed;
                    // isShowing stays true until this point.
                    if (listener != null) {
                        listener.onConditionsChanged(selectedConditions);
                    }
                    AnimPopupWindow.super.dismiss();
                    tagSelected = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            sizeContainer.startAnimation(out);
            // Reverse of the opening fade, from alpha 0xb2 black back to transparent.
            TransitionDrawable drawable = new TransitionDrawable(
                    new Drawable[]{
                            new ColorDrawable(Color.parseColor("#b2000000")),
                            new ColorDrawable(Color.parseColor("#00000000"))

                    });
            drawable.setCrossFadeEnabled(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                contentView.setBackgroundDrawable(drawable);
            }else {
                contentView.setBackground(drawable);
            }
            drawable.startTransition(animDuration);
        }


    }
}
