package com.tordelix.collocation.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordelix.collocation.R;

/**
 * Title bar: a left image and a left text button, a title (or a custom title view), a right text
 * and a right image button, and an unread badge. Each button setter takes a background drawable as
 * its second argument; a button with neither content nor background is hidden.
 */
public class TitleView extends RelativeLayout {

    private ImageView leftImage;
    private TextView leftText;
    private TextView titleText;
    private FrameLayout titleContent;
    private TextView rightText;
    private ImageView rightImage;
    private TextView unreadText;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.base_title_view, this);
        leftImage = (ImageView) findViewById(R.id.titlebar_left_image);
        leftText = (TextView) findViewById(R.id.titlebar_left_text);
        titleText = (TextView) findViewById(R.id.titlebar_title);
        titleContent = (FrameLayout) findViewById(R.id.titlebar_content);
        rightText = (TextView) findViewById(R.id.titlebar_right_text);
        rightImage = (ImageView) findViewById(R.id.titlebar_right_image);
        unreadText = (TextView) findViewById(R.id.titlebar_unread);
    }

    /**
     * The listener gets the clicks of the four buttons; their ids tell them apart.
     */
    public void setOnTitleClickListener(View.OnClickListener listener) {
        leftImage.setOnClickListener(listener);
        leftText.setOnClickListener(listener);
        rightText.setOnClickListener(listener);
        rightImage.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    /**
     * Shows the view in place of the title text; null restores the text.
     */
    public void setTitleContent(View view) {
        titleContent.removeAllViews();
        if (view != null) {
            titleContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        titleContent.setVisibility(view != null ? VISIBLE : GONE);
        titleText.setVisibility(view != null ? GONE : VISIBLE);
    }

    /**
     * Not centred, the title fills the room between the left and the right buttons.
     */
    public void setTitleCentered(boolean centered) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        lp.addRule(CENTER_IN_PARENT, centered ? TRUE : 0);
        lp.addRule(CENTER_VERTICAL, TRUE);
        lp.addRule(RIGHT_OF, centered ? 0 : R.id.titlebar_left_text);
        lp.addRule(LEFT_OF, centered ? 0 : R.id.titlebar_right_text);
        lp.width = centered ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        titleText.setLayoutParams(lp);
    }

    public void setLeftImage(int iconRes, int backgroundRes) {
        setImageButton(leftImage, iconRes, backgroundRes);
    }

    public void setRightImage(int iconRes, int backgroundRes) {
        setImageButton(rightImage, iconRes, backgroundRes);
    }

    public void setLeftText(String text, int backgroundRes) {
        setTextButton(leftText, text, backgroundRes);
    }

    public void setRightButton(String text, int backgroundRes) {
        setTextButton(rightText, text, backgroundRes);
    }

    public TextView getLeftTextButton() {
        return leftText;
    }

    public TextView getRightTextButton() {
        return rightText;
    }

    /**
     * Size in sp.
     */
    public void setRightTitleTextSize(int size) {
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRightTitleColor(int color) {
        rightText.setTextColor(color);
    }

    /**
     * A count of 0 or less hides the badge.
     */
    public void setUnreadCount(int count) {
        unreadText.setText(String.valueOf(count));
        unreadText.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    private static void setImageButton(ImageView button, int iconRes, int backgroundRes) {
        button.setImageResource(iconRes);
        button.setBackgroundResource(backgroundRes);
        button.setVisibility(iconRes != 0 || backgroundRes != 0 ? VISIBLE : GONE);
    }

    private static void setTextButton(TextView button, String text, int backgroundRes) {
        button.setText(text);
        button.setBackgroundResource(backgroundRes);
        button.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
