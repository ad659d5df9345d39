/*
 * Full-screen popup below an anchor view with a sliding panel that shows a grid of brands over a
 * dimmed background. show slides the panel in and fades the dim in. AnimPopupWindow.dismiss runs
 * the reverse, and the window only closes when the slide-out ends. confirm hands the brands list
 * to the listener and then dismisses, and the done button is bound to confirm by
 * ButterKnife.inject in the constructor.
 */
package com.tordelix.collocation.views.create;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.collocation.R;

import java.util.ArrayList;
import java.util.List;

public class BrandFilterWindow {
    private Context context;
    /**
     * Milliseconds for the background fade, from resources, so show and dismiss use the same
     * value.
     */
    private int animDuration;

    private View anchor;
    private View contentView;
    private View panelView;

    private GridView gridView;

    private AnimPopupWindow popup;
    private BrandFilterAdapter adapter;
    /**
     * The adapter reads this same list object, so the grid and confirm see the same entries.
     */
    private List<String> brands;
    private OnBrandsChangedListener listener;

    public static interface OnBrandsChangedListener {
        public void onBrandsChanged(List<String> brands);
    }

    public BrandFilterWindow(View anchor) {
        context = anchor.getContext();
        this.anchor = anchor;
        popup = new AnimPopupWindow(anchor);
        animDuration = context.getResources().getInteger(R.integer.brand_filter_anim_duration);

        contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_brand_filter, null);
        // Binds the done button to confirm, so it must run after the layout is inflated.
        ButterKnife.inject(this, contentView);

        popup.setContentView(contentView);

        panelView = contentView.findViewById(R.id.brand_filter_panel);
        gridView = (GridView) contentView.findViewById(R.id.brand_filter_grid);

        brands = new ArrayList<>();
        adapter = new BrandFilterAdapter(context, brands);
        gridView.setAdapter(adapter);

        // Tapping outside the panel closes the window.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Focusable and outside-touchable, so touches outside and the back key reach the popup.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
    }

    public void show() {
        // Returns when already showing, so the animations are not restarted.
        if (popup.isShowing()) {
            return;
        }

        // A transparent background is set only if none exists; the dimming is drawn on contentView
        // instead.
        if (popup.getBackground() == null) {
            popup.setBackgroundDrawable(new ColorDrawable(0));
        }

        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popup.showAsDropDown(anchor);
        // The style is set after showing, and update applies it to the window that is already
        // open.
        popup.setAnimationStyle(R.style.BrandFilterPopupAnimation);
        popup.update();

        Animation anim = AnimationUtils.loadAnimation(context,
                R.anim.anim_bottom_popup_translate_in);
        panelView.startAnimation(anim);

        // Fades the dimmed background in.
        Drawable[] layers = new Drawable[2];
        layers[0] = new ColorDrawable(Color.parseColor("#00000000"));
        // Fades from fully transparent to black at alpha 0xb2 (178 of 255, about 70%).
        layers[1] = new ColorDrawable(Color.parseColor("#b2000000"));
        TransitionDrawable transition = new TransitionDrawable(layers);
        transition.setCrossFadeEnabled(true);
        // setBackground only exists from API 16, so older versions use the earlier setter.
        if (Build.VERSION.SDK_INT < 16) {
            contentView.setBackgroundDrawable(transition);
        } else {
            contentView.setBackground(transition);
        }
        transition.startTransition(animDuration);
    }

    public void setOnBrandsChangedListener(OnBrandsChangedListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        popup.dismiss();
    }

    void confirm() {
        if (listener != null) {
            listener.onBrandsChanged(brands);
        }
        dismiss();
    }

    /**
     * PopupWindow whose dismiss plays the exit animation first and closes the window only when it
     * ends.
     */
    class AnimPopupWindow extends PopupWindow {

        public AnimPopupWindow(View anchor) {
            super(anchor);
        }

        @Override
        public void dismiss() {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_popup_translate_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Calls PopupWindow's own dismiss, since calling dismiss here would start the
                    // animation again.
                    AnimPopupWindow.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            panelView.startAnimation(anim);

            // Fades the dimmed background out.
            Drawable[] layers = new Drawable[2];
            // The same fade run backwards, from the dim to transparent.
            layers[0] = new ColorDrawable(Color.parseColor("#b2000000"));
            layers[1] = new ColorDrawable(Color.parseColor("#00000000"));
            TransitionDrawable transition = new TransitionDrawable(layers);
            transition.setCrossFadeEnabled(true);
            if (Build.VERSION.SDK_INT < 16) {
                contentView.setBackgroundDrawable(transition);
            } else {
                contentView.setBackground(transition);
            }
            transition.startTransition(animDuration);
        }
    }

    public class BrandFilterAdapter extends BaseAdapter {
        private Context context;
        private List<String> items;
        private LayoutInflater inflater;

        public BrandFilterAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        public String getBrand(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getBrand(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView label;
            // Reuses the recycled row when there is one; the item layout's root must be a
            // TextView.
            if (convertView == null) {
                label = (TextView) inflater.inflate(R.layout.item_brand, parent, false);
            } else {
                label = (TextView) convertView;
            }

            label.setText(getBrand(position));
            return label;
        }
    }
}
