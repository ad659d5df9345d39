/*
 * Shows one card while it is being posted and after posting. bindPoster fills the layout from a
 * local CardPoster and the signed-in user and shows a posting spinner; the caller then calls
 * showFailed, or showSuccess with the server's Card, which marks the poster SUCCESSED and redraws
 * through bindCard. Clicks arrive through the generated injector and go to an optional
 * OnPostViewListener. Avatar, cover, like, collect and card-delete clicks are ignored until the
 * poster is SUCCESSED, while delete and retry always pass through. bindPoster must run before any
 * click or showSuccess, since those read poster.
 */
package com.tordelix.collocation.views.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.net.model.Card;
import com.tordelix.app.net.model.CardAttr;
import com.tordelix.app.net.model.User;
import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.collocation.R;
import com.tordelix.collocation.TordeLixApplication;
import com.tordelix.collocation.utils.CreateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.next.tagview.TagCloudView;

public class CardPosterView extends LinearLayout {

    /**
     * Child view fields are package-private and unset here because CardPosterView$$ViewInjector
     * assigns them during ButterKnife.inject.
     */
    ImageView avatar;

    TextView nickname;

    TextView time;

    Button followButton;

    ImageView cover;

    TagCloudView tagView;

    View postingView;

    View progressView;

    View failedPromptView;

    View failedButtonsView;

    View successButtonsView;

    TextView descView;

    TextView likeView;

    TextView collectView;

    View chatView;

    View deleteView;

    View dividerView;

    /**
     * Side in pixels of the square cover, set once in initSizes from the screen width.
     */
    private int posterSize;

    private int avatarSize;

    /**
     * Set by bindPoster; its state gates the click handlers, and clearPoster sets it back to null.
     */
    private CardPoster poster;

    /**
     * Stays null until showSuccess; bindCard alone draws a card without storing it, and
     * onFollowClicked reads this field.
     */
    private Card card;

    /**
     * May be null; every click handler checks it before forwarding.
     */
    private OnPostViewListener listener;

    public CardPosterView(Context context) {
        super(context);
        // The order inflate, inject, initSizes is required: initSizes reads cover's layout params,
        // and cover is only assigned by inject.
        inflate(context, R.layout.view_card_poster, this);
        ButterKnife.inject(this);
        initSizes(context);
    }

    /**
     * Multiplication runs before the integer division so the ratio is not truncated to zero: a
     * 1080 px wide screen gives 672 px, a 720 px screen gives 448 px.
     */
    private void initSizes(Context context) {
        // The cover is a square of 672/1080 of the screen width.
        posterSize = context.getResources().getDisplayMetrics().widthPixels
                * 672 / 1080;

        // Width and height are both forced to posterSize so the cover is square whatever the
        // layout file says.
        ViewGroup.LayoutParams params = cover.getLayoutParams();
        params.width = posterSize;
        params.height = posterSize;
        cover.setLayoutParams(params);

        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.user_avatar_size);
    }

    void onFollowClicked() {
        User user = TordeLixApplication.getInstance().getCurrentUser();
        // The owner sees an edit icon on this button (see bindCard), so the owner's click is
        // reported as onOwnCardClicked instead of a follow; card must already be set by
        // showSuccess.
        if (user != null && TextUtils.equals(user.getUid(), card.getUser().getUid())) {
            if (listener != null) {
                listener.onOwnCardClicked();
            }
        } else {
            if (listener != null) {
                listener.onFollowClicked();
            }
        }
    }

    void onAvatarClicked() {
        // SUCCESSED is only set by showSuccess, so taps while posting or after a failure do
        // nothing.
        if (poster.getState() == CardPoster.State.SUCCESSED && listener != null) {
            listener.onAvatarClicked();
        }
    }

    /**
     * Header fields come from the signed-in user, not from the poster; with no user the avatar
     * falls back to ic_avatar and the name is blank.
     */
    public void bindPoster(CardPoster poster) {
        this.poster = poster;

        User user = TordeLixApplication.getInstance().getCurrentUser();
        if (user != null) {
            int avatarSize = getResources().getDimensionPixelSize(R.dimen.user_avatar_size);
            ThumbnailImageViewUtils.loadThumbnail(avatar, user.getAvatar(), avatarSize,
                    0, R.drawable.ic_avatar, false);
            nickname.setText(user.getNickname());
        } else {
            avatar.setImageResource(R.drawable.ic_avatar);
            nickname.setText("");
        }

        time.setText(CreateTimeUtils.format(getContext(), this.poster.getCreateTime()));

        // Recomputes the cover side with the same 672/1080 ratio as initSizes and passes it as the
        // requested width and height when decoding the file at the poster's image path.
        int size = getResources().getDisplayMetrics().widthPixels * 672 / 1080;
        Bitmap bitmap = BitmapUtils.decodeSampledFile(poster.getImagePath(), size, size);
        cover.setImageBitmap(bitmap);

        // Tags are collected in the fixed order figures, labels, scenes, features, skipping any
        // null list; bindCard uses the same order.
        List<String> tags = new ArrayList<>();
        if (poster.getFigures() != null) {
            for (CardAttr.Figure attr : poster.getFigures()) {
                tags.add(attr.getName());
            }
        }
        if (poster.getLabels() != null) {
            for (CardAttr.Label attr : poster.getLabels()) {
                tags.add(attr.getName());
            }
        }
        if (poster.getScenes() != null) {
            for (CardAttr.Scene attr : poster.getScenes()) {
                tags.add(attr.getName());
            }
        }
        if (poster.getFeatures() != null) {
            for (CardAttr.Feature attr : poster.getFeatures()) {
                tags.add(attr.getName());
            }
        }
        tagView.setTags(tags);

        // The description also needs a user, because the user's nickname is one of the format
        // arguments.
        if (user != null && !TextUtils.isEmpty(poster.getDesc())) {
            String desc = getContext().getString(R.string.text_desc, user.getNickname(), poster.getDesc());
            descView.setText(desc);
            descView.setVisibility(VISIBLE);
        } else {
            descView.setVisibility(GONE);
        }

        // Resets every state container to the in-progress look, so a reused view keeps no earlier
        // failure or success layout; the follow button is INVISIBLE rather than GONE, so it still
        // takes its space.
        postingView.setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
        failedPromptView.setVisibility(GONE);
        failedButtonsView.setVisibility(GONE);
        successButtonsView.setVisibility(GONE);
        followButton.setVisibility(INVISIBLE);
    }

    public void showSuccess(Card card) {
        postingView.setVisibility(GONE);
        successButtonsView.setVisibility(VISIBLE);

        // poster must be non-null here, so bindPoster has to have run first; from this line the
        // gated click handlers start forwarding.
        poster.setState(CardPoster.State.SUCCESSED);
        this.card = card;

        bindCard(card);
    }

    /**
     * Redraws from the Card alone and changes neither the poster state nor the stored card, so it
     * can be called on its own to refresh counts and flags.
     */
    public void bindCard(Card card) {
        nickname.setText(card.getUser().getNickname());

        // A non-empty preformatted time string wins; otherwise createTime is formatted; with
        // neither, the text is cleared.
        if (!TextUtils.isEmpty(card.getTime())) {
            time.setText(card.getTime());
        } else if (card.getCreateTime() != null) {
            time.setText(CreateTimeUtils.format(getContext(), card.getCreateTime().getTime()));
        } else {
            time.setText("");
        }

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

        if (!TextUtils.isEmpty(card.getDesc())) {
            String nickname = card.getUser().getNickname();
            String desc = getContext().getString(R.string.text_desc, nickname, card.getDesc());
            descView.setText(desc);
            descView.setVisibility(VISIBLE);
        } else {
            descView.setVisibility(GONE);
        }

        // Counts go through string resources, and each icon is red when the card's like or collect
        // flag is set and grey otherwise.
        likeView.setText(getContext().getString(R.string.text_like, card.getLikeNum()));
        collectView.setText(getContext().getString(R.string.text_collect, card.getCollectNum()));

        int likeDrawableId = card.isLike() ? R.drawable.ic_like_red : R.drawable.ic_like_grey;
        likeView.setCompoundDrawablesWithIntrinsicBounds(likeDrawableId, 0, 0, 0);
        int collectDrawableId = card.isCollect() ? R.drawable.ic_collect_red : R.drawable.ic_collect_grey;
        collectView.setCompoundDrawablesWithIntrinsicBounds(collectDrawableId, 0, 0, 0);

        User user = TordeLixApplication.getInstance().getCurrentUser();
        // For the owner the button becomes a bare edit icon on the right with a transparent
        // background and no text, chat is hidden and delete is shown; everyone else gets chat, no
        // delete and a follow status.
        if (user != null && TextUtils.equals(user.getUid(), card.getUser().getUid())) {
            followButton.setBackgroundColor(0);
            followButton.setText("");
            followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0);
            followButton.setVisibility(VISIBLE);
            chatView.setVisibility(GONE);
            deleteView.setVisibility(VISIBLE);
        } else {
            chatView.setVisibility(VISIBLE);
            deleteView.setVisibility(GONE);
            // isFollow with isFollower shows the mutual status and isFollow alone the one-way
            // status, both in the grey followed style; not following shows the red follow prompt
            // with a left icon.
            if (card.getUser().isFollow()) {
                if (card.getUser().isFollower()) {
                    followButton.setText(R.string.text_follow_status_both);
                } else {
                    followButton.setText(R.string.text_follow_status_one);
                }
                followButton.setBackgroundResource(R.drawable.bg_followed_button);
                followButton.setTextColor(getContext().getResources().getColor(R.color.text_grey));
                followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                followButton.setText(R.string.text_follow);
                followButton.setBackgroundResource(R.drawable.bg_follow_button);
                followButton.setTextColor(getContext().getResources().getColor(R.color.text_red));
                followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow, 0, 0, 0);
            }
            followButton.setVisibility(VISIBLE);
        }
    }

    void onCardClicked() {
        if (poster.getState() == CardPoster.State.SUCCESSED && listener != null) {
            listener.onCardClicked();
        }
    }

    void onLikeClicked() {
        if (poster.getState() == CardPoster.State.SUCCESSED && listener != null) {
            listener.onLikeClicked();
        }
    }

    void onCollectClicked() {
        if (poster.getState() == CardPoster.State.SUCCESSED && listener != null) {
            listener.onCollectClicked();
        }
    }

    void onCardDelClicked() {
        if (poster.getState() == CardPoster.State.SUCCESSED && listener != null) {
            listener.onCardDeleteClicked();
        }
    }

    /**
     * Delete and retry are not gated on state, so they work after a failed post; the view passes
     * itself so the listener knows which poster to remove or resend.
     */
    void onDelClicked() {
        if (listener != null) {
            listener.onDelClicked(this);
        }
    }

    void onRetryClicked() {
        if (listener != null) {
            listener.onRetryClicked(this);
        }
    }

    // Hides the progress and shows the failure prompt with its buttons.
    public void showFailed() {
        postingView.setVisibility(VISIBLE);
        progressView.setVisibility(GONE);
        failedPromptView.setVisibility(VISIBLE);
        failedButtonsView.setVisibility(VISIBLE);
    }

    /**
     * Hides the whole view and drops both references, so getCardPoster and getCard return null
     * afterwards.
     */
    public void clearPoster() {
        poster = null;
        card = null;
        setVisibility(GONE);
    }

    public CardPoster getCardPoster() {
        return poster;
    }

    public Card getCard() {
        return card;
    }

    public void setOnPostViewListener(OnPostViewListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks carry no card data, so a listener reads getCardPoster or getCard; only delete and
     * retry receive the view itself.
     */
    public static interface OnPostViewListener {
        void onAvatarClicked();
        void onCardClicked();
        void onLikeClicked();
        void onCollectClicked();
        void onCardDeleteClicked();
        void onDelClicked(CardPosterView view);
        void onRetryClicked(CardPosterView view);
        void onFollowClicked();
        void onOwnCardClicked();
    }
}
