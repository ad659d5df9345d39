/*
 * Renders a shareable image of a card off screen. createSharePoster picks an owner layout when the
 * signed-in user posted the card and a viewer layout otherwise. Each builder inflates a detached
 * layout, fills it from the card and the supplied bitmaps, measures and lays it out at its natural
 * size, and returns the view's drawing-cache bitmap. A null qrCode hides the QR block in both
 * layouts.
 */
package com.tordelix.collocation.views.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.ArraysUtils;
import com.tordelix.app.util.ViewUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TextHandler;
import com.tordelix.collocation.TordeLixApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.next.tagview.TagCloudView;

public class SharePoster {

    public static Bitmap createSharePoster(Context context,
                                           Bitmap cover,
                                           Bitmap avatar,
                                           Card card,
                                           Bitmap qrCode) {
        boolean owner = false;
        User viewer = TordeLixApplication.getInstance().getCurrentUser();
        // The owner case needs both a card user and a signed-in user with matching uids; a
        // logged-out viewer or a card without a user gets the viewer poster.
        if (card.getUser() != null && viewer != null) {
            owner = TextUtils.equals(card.getUser().getUid(), viewer.getUid());
        }

        if (owner) {
            return createOwnerPoster(context, cover, avatar, card, qrCode);
        } else {
            return createViewerPoster(context, cover, avatar, card, qrCode);
        }
    }

    public static Bitmap createOwnerPoster(Context context,
                                           Bitmap cover,
                                           Bitmap avatar,
                                           Card card,
                                           Bitmap qrCode) {
        // Inflated with a null parent, so the view is never attached to a window and its size
        // comes only from the measure pass below.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_share_owner_poster, null);

        ImageView coverView = (ImageView) view.findViewById(R.id.ivCover);
        ImageView avatarView = (ImageView) view.findViewById(R.id.ivAvatar);
        TextView descView = (TextView) view.findViewById(R.id.tvDesc);
        View qrContainerView = view.findViewById(R.id.vQrContainer);
        ImageView qrView = (ImageView) view.findViewById(R.id.ivQr);
        TextView idView = (TextView) view.findViewById(R.id.tvId);

        coverView.setImageBitmap(cover);
        avatarView.setImageBitmap(avatar);

        String footwear = null;
        // Figures and labels are each joined with no separator, e.g. {"a","b"} gives "ab"; when
        // ArraysUtils.isEmpty reports an array empty, its string stays null.
        if (!ArraysUtils.isEmpty(card.getFigures())) {
            StringBuilder builder = new StringBuilder();
            for (String s : card.getFigures()) {
                builder.append(s);
            }
            footwear = builder.toString();
        }

        String label = null;
        if (!ArraysUtils.isEmpty(card.getLabels())) {
            StringBuilder builder = new StringBuilder();
            for (String s : card.getLabels()) {
                builder.append(s);
            }
            label = builder.toString();
        }

        String nickname = card.getUser().getNickname();
        String text;
        // Picks one of four texts: both parts, figures only, labels only, or the bare nickname
        // when neither exists.
        if (!TextUtils.isEmpty(footwear) && !TextUtils.isEmpty(label)) {
            text = context.getString(R.string.text_owner_both, nickname, footwear, label);
        } else if (!TextUtils.isEmpty(footwear)) {
            text = context.getString(R.string.text_owner_footwear, nickname, footwear);
        } else if (!TextUtils.isEmpty(label)) {
            text = context.getString(R.string.text_owner_label, nickname, label);
        } else {
            text = nickname;
        }

        TextHandler handler = new TextHandler(context,
                context.getResources().getColor(R.color.text_deep_grey));
        // The span offsets come from text: with nickname "Ann" and a 20-character text it covers
        // offsets 3 to 20, and for the bare nickname it covers 3 to 3, shrinking nothing.
        SpannableString s = handler.format(text);
        // Everything after the nickname is drawn slightly smaller.
        s.setSpan(new RelativeSizeSpan(0.87f), nickname.length(), text.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        descView.setText(s);

        if (qrCode != null) {
            qrView.setImageBitmap(qrCode);
        } else {
            qrContainerView.setVisibility(View.GONE);
        }
        // card.getUser() is read here without a null check; createSharePoster only routes to this
        // method when the card's user is present.
        idView.setText(context.getString(R.string.text_card_user_id, card.getUser().getNumId()));

        // Lay the detached view out at its natural size and render it into the drawing cache.
        int wdt = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hgt = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(wdt, hgt);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        ViewUtils.setDrawingCacheEnabled(view, true);

        // setWillNotCacheDrawing(false) lets the view build a cache, and the transparent cache
        // background keeps any unpainted area see-through in the returned bitmap.
        view.setWillNotCacheDrawing(false);
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        return view.getDrawingCache();
    }

    private static Bitmap createViewerPoster(Context context,
                                             Bitmap cover,
                                             Bitmap avatar,
                                             Card card,
                                             Bitmap qrCode) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_share_viewer_poster, null);

        ImageView coverView = (ImageView) view.findViewById(R.id.ivCover);
        TagCloudView tagView = (TagCloudView) view.findViewById(R.id.tagView);
        View qrContainerView = view.findViewById(R.id.vQrContainer);
        ImageView qrView = (ImageView) view.findViewById(R.id.ivQr);
        TextView idView = (TextView) view.findViewById(R.id.tvId);

        coverView.setImageBitmap(cover);

        // Tags are combined in the same figures, labels, scenes, features order as
        // CardPosterView.bindCard, skipping null arrays.
        List<String> tags = new ArrayList<>();

        if (card.getFigures() != null) {
            Collections.addAll(tags, card.getFigures());
        }

        if (card.getLabels() != null) {
            Collections.addAll(tags, card.getLabels());
        }

        if (card.getScenes() != null) {
            Collections.addAll(tags, card.getScenes());
        }

        if (card.getFeatures() != null) {
            Collections.addAll(tags, card.getFeatures());
        }

        tagView.setTags(tags);

        if (qrCode != null) {
            qrView.setImageBitmap(qrCode);
        } else {
            qrContainerView.setVisibility(View.GONE);
        }

        // With no card user the id text is left as the layout defines it.
        if (card.getUser() != null) {
            idView.setText(context.getString(R.string.text_card_user_id, card.getUser().getNumId()));
        }

        // Lay the detached view out at its natural size and render it into the drawing cache.
        int wdt = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hgt = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(wdt, hgt);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        ViewUtils.setDrawingCacheEnabled(view, true);

        view.setWillNotCacheDrawing(false);
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        return view.getDrawingCache();
    }
}
