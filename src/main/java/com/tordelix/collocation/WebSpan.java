package com.tordelix.collocation;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.tordelix.collocation.views.WebViewActivity;

/**
 * A link that opens in the app's own WebViewActivity instead of the browser.
 */
public class WebSpan extends ClickableSpan {

    private final String url;
    private final String title;

    public WebSpan(String url, String title) {
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = WebViewActivity.createIntent(widget.getContext(), "", title, url);
        if (intent != null) {
            widget.getContext().startActivity(intent);
        }
    }

    /**
     * Replaces the URLSpans of the view's text (from Html.fromHtml) by WebSpans and makes them
     * clickable. Call it after setText.
     */
    public static void apply(TextView textView) {
        Spannable text = new SpannableString(textView.getText());
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            text.setSpan(new WebSpan(span.getURL(), text.subSequence(start, end).toString()), start, end, flags);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
