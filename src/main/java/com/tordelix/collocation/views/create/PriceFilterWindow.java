/*
 * Shows a full-screen popup below an anchor view that lets the user pick one of six fixed price
 * ranges and report the pick to a listener. The constructor inflates the layout, lets the view
 * injector wire the done button and grid taps to confirm and selectItem, and fills the adapter. A
 * tap on a cell only marks a position in the adapter. confirm reads that position, hands the
 * matching range or null to the listener, then dismisses. Every dismiss goes through
 * AnimPopupWindow, which plays a fade-out and closes the window only when the mask animation ends.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.tordelix.app.net.api.GoodsCategoryAPI;
import com.tordelix.app.util.PriceUtils;
import com.tordelix.collocation.R;

import java.util.ArrayList;
import java.util.List;

public class PriceFilterWindow {

    private Context context;
    private View anchor;
    private AnimPopupWindow popup;
    private View contentView;
    private GridView gridView;
    private View maskView;
    private PriceFilterAdapter adapter;
    private List<GoodsCategoryAPI.PriceFilter> filters;
    private int animDuration;
    /**
     * The anchor supplies both the context and the view the popup drops down from.
     * ButterKnife.inject has to run after inflation because it attaches the listeners that call
     * confirm and selectItem.
     */
    public PriceFilterWindow(View anchor) {
        this.context = anchor.getContext();
        this.anchor = anchor;
        popup = new AnimPopupWindow(anchor);
        animDuration = context.getResources().getInteger(R.integer.short_anim_time);
        contentView = LayoutInflater.from(context).inflate(R.layout.window_price_filter_select, null);
        ButterKnife.inject(this, contentView);
        popup.setContentView(contentView);
        maskView = contentView.findViewById(R.id.window_mask_view);
        gridView = (GridView) contentView.findViewById(R.id.gv_price_filters);
        // The list index is the grid position, which confirm uses to look a range back up. The
        // first entry has only a maximum (100). The rest run 100–300, 300–500, 500–1000, 1000–2000
        // and 2000–5000.
        filters = new ArrayList<GoodsCategoryAPI.PriceFilter>();
        GoodsCategoryAPI.PriceFilter filter1 = new GoodsCategoryAPI.PriceFilter();
        filter1.setMaxPrice(100f);
        filters.add(filter1);
        GoodsCategoryAPI.PriceFilter filter2 = new GoodsCategoryAPI.PriceFilter();
        filter2.setMinPrice(100f);
        filter2.setMaxPrice(300f);

        filters.add(filter2);
        GoodsCategoryAPI.PriceFilter filter12 = new GoodsCategoryAPI.PriceFilter();
        filter12.setMinPrice(300f);
        filter12.setMaxPrice(500f);
        filters.add(filter12);

        GoodsCategoryAPI.PriceFilter filter29 = new GoodsCategoryAPI.PriceFilter();
        filter29.setMinPrice(500f);
        filter29.setMaxPrice(1000f);
        filters.add(filter29);

        GoodsCategoryAPI.PriceFilter filter3 = new GoodsCategoryAPI.PriceFilter();
        filter3.setMinPrice(1000f);
        filter3.setMaxPrice(2000f);
        filters.add(filter3);

        GoodsCategoryAPI.PriceFilter filter4 = new GoodsCategoryAPI.PriceFilter();
        filter4.setMinPrice(2000f);
        filter4.setMaxPrice(5000f);
        filters.add(filter4);

        adapter = new PriceFilterAdapter(context, filters);
        gridView.setAdapter(adapter);
        // Any tap on the content root that no child handles closes the window, so the dimmed area
        // around the grid works as a close area.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Focusable plus outside-touchable lets the back key and taps outside the popup close it.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
    }

    public void show() {
        // While the popup is visible, a repeated show call does nothing, so the window is not
        // moved and the animations do not restart.
        if(!popup.isShowing()) {
            if(popup.getBackground() == null) {
                // PopupWindow handles outside touches through its background, so a fully
                // transparent drawable is set when none exists.
                popup.setBackgroundDrawable(new ColorDrawable(0));
            }
            popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popup.showAsDropDown(anchor);
            // The style is set after showing, and update applies it, as PopupWindow requires for a
            // change made while it is showing.
            popup.setAnimationStyle(R.style.Popupwindow);
            popup.update();

            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fragment_fade_in);
            maskView.startAnimation(anim);


            // The background cross-fades over animDuration ms from transparent to black at alpha
            // b2 (178 of 255, about 70%). The mask fades in on its own at the same time.
            TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(Color.parseColor("#00000000")),
                    new ColorDrawable(Color.parseColor("#b2000000")),
            });
            drawable.setCrossFadeEnabled(true);
            // setBackground exists only from API 16 (Jelly Bean), so older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                contentView.setBackgroundDrawable(drawable);
            } else {
                contentView.setBackground(drawable);
            }
            drawable.startTransition(animDuration);
        }
    }

    /**
     * Only records and redraws the selection. Nothing reaches the listener until confirm, so
     * closing without pressing done reports nothing.
     */
    void selectItem(int position) {
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    private OnPriceChangedListener listener;

    public void setOnPriceChangedListener(OnPriceChangedListener listener) {
        this.listener = listener;
    }

    public interface OnPriceChangedListener {
        void onPriceChanged(GoodsCategoryAPI.PriceFilter filter);
    }

    public void dismiss() {
        popup.dismiss();
    }

    /**
     * With no listener this only dismisses. The range check matters because the position stays -1
     * until a cell is tapped; in that case the listener receives null.
     */
    void confirm() {
        if(listener != null) {
            int position = adapter.getSelectedPosition();
            GoodsCategoryAPI.PriceFilter filter = null;
            if(position >= 0 && position < adapter.getCount()) {
                filter = filters.get(adapter.getSelectedPosition());
            }
            listener.onPriceChanged(filter);
        }
        dismiss();
    }


    /**
     * An inner class, so its dismiss can reach the outer maskView, contentView and animDuration.
     */
    class AnimPopupWindow extends PopupWindow {
        public AnimPopupWindow(View anchor) {
            super(anchor);
        }

        // Fades the mask and background out before the window really closes.
        @Override
        public void dismiss() {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.fragment_fade_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The window really closes only when the fade-out ends. Calling super skips
                    // this override, so it does not start the animation again.
                    AnimPopupWindow.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            maskView.startAnimation(anim);


            // The reverse of the show transition: from the 70% dark overlay back to transparent.
            TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(Color.parseColor("#b2000000")),
                    new ColorDrawable(Color.parseColor("#00000000"))
            });
            drawable.setCrossFadeEnabled(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                contentView.setBackgroundDrawable(drawable);
            } else {
                contentView.setBackground(drawable);
            }
            drawable.startTransition(animDuration);
        }
    }

    /**
     * A static class that keeps no reference to the window. It holds the selection so getView can
     * check the radio at that position.
     */
    public static class PriceFilterAdapter extends BaseAdapter {

        private List<GoodsCategoryAPI.PriceFilter> filters;
        private LayoutInflater inflater;

        /**
         * -1 means nothing is chosen. confirm treats any value outside 0..count-1 the same way.
         */
        private int selectedPosition = -1;
        private Context context;

        public PriceFilterAdapter(Context context, List<GoodsCategoryAPI.PriceFilter> filters) {
            this.context = context;
            this.filters = filters;
            inflater = LayoutInflater.from(context);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public GoodsCategoryAPI.PriceFilter getFilter(int position) {
            return filters.get(position);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            return filters.size();
        }

        @Override
        public Object getItem(int i) {
            return getFilter(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position, matching the index confirm uses.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RadioButton radio;
            // A recycled view is cast straight back, so view_radio_normal must have a RadioButton
            // as its root.
            if (convertView == null) {
                radio = (RadioButton) inflater.inflate(R.layout.view_radio_normal, parent, false);
            } else {
                radio = (RadioButton) convertView;
            }
            Context context = parent.getContext();
            GoodsCategoryAPI.PriceFilter item = getFilter(position);
            // The label depends on which bounds are set: both use go_click_filter_price, min only
            // uses go_click_filter_price_min, and max only uses go_click_filter_price_max. For
            // example, the first entry (max 100, no min) takes the max-only string with 100
            // formatted by PriceUtils.
            if(item.getMinPrice() != null) {
                String min = PriceUtils.formatPrice(item.getMinPrice());
                if(item.getMaxPrice() != null) {
                    radio.setText(context.getString(R.string.go_click_filter_price, min,PriceUtils.formatPrice(item.getMaxPrice())));
                } else {
                    radio.setText(context.getString(R.string.go_click_filter_price_min, min));
                }
            } else {
                if(item.getMaxPrice() != null) {
                    radio.setText(context.getString(R.string.go_click_filter_price_max, PriceUtils.formatPrice(item.getMaxPrice())));
                }
            }
            // Set on every call, so a recycled radio never keeps another row's checked state.
            radio.setChecked(position == selectedPosition);
            return radio;
        }
    }
}
