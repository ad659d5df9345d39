/*
 * Lets the user pick a price range on a RangeBar whose ticks are the saved price steps, with a
 * lower and an upper bound added at the ends. setConditions builds priceSteps and resets the
 * thumbs to the full range. setPendingConditions moves the thumbs to the indices of the pending
 * prices, and collectConditions writes the prices at the two thumb indices. layoutIndicators draws
 * tick lines and labels for the inner steps under the bar. The setters need the injected views, so
 * onViewCreated reapplies stored conditions after injection.
 */
package com.tordelix.collocation.views.conditions;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.edmodo.rangebar.RangeBar;
import com.tordelix.app.net.model.Conditions;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.collocation.R;

public class ConditionsPriceFragment extends AbsConditionsFragment {

    TextView rangeText;
    RangeBar rangeBar;

    LinearLayout tickLines;
    LinearLayout tickTexts;

    /**
     * Empty until setConditions runs; after that, the first and last entries are the added bounds.
     */
    String[] priceSteps = new String[0];

    int leftIndex; // 按扭拖动时用于判断当前位置与之前位置是否相等
    int rightIndex;

    /**
     * Returns -1 when absent, including for an empty array; e.g. indexOf({"1","100"}, "100") is 1.
     */
    private static int indexOf(String[] originStrs, String str) {
        int i;
        for (i = 0; i < originStrs.length; i++) {
            if (originStrs[i].equals(str)) {
                break;
            }
        }

        return i < originStrs.length ? i : -1;
    }

    private void layoutIndicators() {
        int touchLen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // One step's width on half the screen minus touch margins; e.g. 1080 px at density 3
        // (touchLen 30) with five steps gives (1080 - 60) / 2 / 4 = 127, so the padding is 157 px.
        int itemWidth = (screenWidth - 2 * touchLen) / 2 / (priceSteps.length - 1);
        int leftAdjustWidth = (touchLen + itemWidth);

        tickLines.removeAllViews();
        tickLines.setPadding(leftAdjustWidth, 0, leftAdjustWidth, 0);
        // Only inner steps get a tick, and equal weights spread them evenly between the paddings.
        for (int i = 1; i < priceSteps.length - 1; i++) {
            View view = new View(tickLines.getContext());
            view.setBackgroundResource(R.drawable.wrap_slide_indicator);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            tickLines.addView(view, layoutParams);
        }

        tickTexts.removeAllViews();
        tickTexts.setPadding(leftAdjustWidth, 0, leftAdjustWidth, 0);
        for (int i = 1; i < priceSteps.length - 1; i++) {
            String text = priceSteps[i];
            TextView textView = new TextView(tickTexts.getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.general_text_medium));
            textView.setTextColor(getResources().getColor(R.color.general_text_normal));
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            tickTexts.addView(textView, layoutParams);
        }

    }

    @Override
    public void applyConditions() {
        // Putting the thumbs at both ends selects the full range, which collectConditions leaves
        // unwritten when no price is set.
        rangeBar.setThumbIndices(0, priceSteps.length - 1);
    }

    @Override
    public void setConditions(Conditions conditions) {
        super.setConditions(conditions);

        // Returns before views are injected; onViewCreated calls this again with savedConditions.
        if (rangeBar == null) {
            return;
        }

        if (savedConditions == null || savedConditions.getPrice() == null) {
            return;
        }

        // Two extra slots hold the bounds; e.g. saved prices {"100","200"} give {"1","100","200",
        // Integer.MAX_VALUE as text}.
        priceSteps = new String[savedConditions.getPrice().length + 2];
        for (int i = 0; i < savedConditions.getPrice().length; i++) {
            priceSteps[i + 1] = savedConditions.getPrice()[i];
        }

        // 初始化时为无限制
        priceSteps[0] = "1";
        priceSteps[priceSteps.length - 1] = String.valueOf(Integer.MAX_VALUE);

        // The remembered indices match the thumbs set below, so the listener compares later moves
        // against the new range.
        leftIndex = 0;
        rightIndex = priceSteps.length - 1;

        rangeBar.setTickCount(priceSteps.length);
        rangeBar.setThumbIndices(leftIndex, rightIndex);

        layoutIndicators();
    }

    @Override
    public void setPendingConditions(Conditions conditions) {
        super.setPendingConditions(conditions);

        // 没有 RangeBar 则不考虑
        if (rangeBar == null) {
            return;
        }

        String[] prices = conditions.getPrice();
        if (prices == null || prices.length <= 0) {
            return;
        }

        int leftIndex;
        int rightIndex;
        if (prices.length == 1) {
            // A single price puts both thumbs on the same tick.
            leftIndex = rightIndex = indexOf(priceSteps, prices[0]);
        } else {
            leftIndex = indexOf(priceSteps, prices[0]);
            rightIndex = indexOf(priceSteps, prices[prices.length - 1]);
        }

        // A price missing from priceSteps gives -1, which is clamped to tick 0; e.g. an unknown
        // upper price moves the right thumb to the first tick.
        leftIndex = Math.max(leftIndex, 0);
        rightIndex = Math.max(rightIndex, 0);

        rangeBar.setThumbIndices(leftIndex, rightIndex);
    }

    @Override
    public Conditions collectConditions(Conditions conditions) {
        // Thumb indices index straight into priceSteps, so the bar's tick count and priceSteps
        // must agree.
        int left = rangeBar.getLeftIndex();
        int right = rangeBar.getRightIndex();

        // 选中为无限制
        if (ArraysUtils.isEmpty(conditions.getPrice())
                && left == 0
                && right == priceSteps.length - 1) {
            // nothing
        } else {
            conditions.setPrice(new String[] {priceSteps[left], priceSteps[right]});
        }

        return conditions;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_conditions_price, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tick widths depend on the current screen width, so they are recomputed on every resume.
        layoutIndicators();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);

        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex) {
                String leftPrice = Conditions.getPriceName(priceSteps[leftPinIndex]);
                String rightPrice = Conditions.getPriceName(priceSteps[rightPinIndex]);
                rangeText.setText(leftPrice + " - " + rightPrice);
                // Notifies only when a thumb index really changed, not on every callback.
                if (leftPinIndex != leftIndex || rightPinIndex != rightIndex) {
                    if (changeListener != null) {
                        changeListener.onConditionsChanged();
                    }
                }

                leftIndex = leftPinIndex;
                rightIndex = rightPinIndex;
            }
        });

        // Runs after injection so rangeBar is set; saved conditions are applied before pending
        // ones so pending indices refer to the rebuilt steps.
        if (savedConditions != null && savedConditions.getPrice() != null) {
            setConditions(savedConditions);
        }

        if (pendingConditions != null) {
            setPendingConditions(pendingConditions);
        }

        super.onViewCreated(view, savedInstanceState);
    }
}
