/*
 * Renders one chat row for a ChatMessage: an optional time separator, then either a system line or
 * an avatar with a content bubble. The bubble shows text, an image or goods thumbnail with a
 * make-card button, or a make-card request with sub-text and accept/refuse buttons. The
 * constructor inflates the layout, injects the widget fields and builds paired layout params for
 * the two sides of the row. setMessage decides the separator from the previous message, routes by
 * message type, and picks the side by comparing the sender with the current user. Clicks reach the
 * notify methods through the injector's listeners and are passed on with the bound message.
 */
package com.tordelix.collocation.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordelix.app.net.api.FriendsAPI;
import com.tordelix.app.net.model.ChatMessage;
import com.tordelix.app.util.AppUtils;
import com.tordelix.app.util.ChatUtils;
import com.tordelix.app.util.ThumbnailImageViewUtils;
import com.tordelix.app.util.Utils;
import com.tordelix.collocation.widget.ShapeImageView;
import com.tordelix.collocation.R;

public class ChatMessageView extends RelativeLayout {
    /**
     * Matched against each message's sender id; a match puts the row on the current user's side
     * and, for make-card requests, hides the accept/refuse panel.
     */
    private String currentUserId;

    // Views are injected by ChatMessageView$$ViewInjector
    TextView timeView;
    ImageView avatarView;
    TextView closetNumView;
    ViewGroup msgContentView;
    ViewGroup textMsgContainer;
    ProgressBar progressBar;

    /**
     * Shows image and goods thumbnails; initLayout forces it square, and the style methods swap
     * its shape drawable between the self and other bubbles.
     */
    ShapeImageView imageMsgView;

    /**
     * Shown only for image and goods messages, and anchored to a bottom corner of imageMsgView by
     * the make-card params.
     */
    View makeCardButton;

    TextView textMsgView;
    TextView sysMsgView;

    /**
     * Shown only for a make-card request from someone else whose sub-state is neither accepted nor
     * refused.
     */
    View buttonPanel;
    Button acceptButton;
    Button refuseButton;
    /**
     * Both sub-text views receive the same text and visibility, but only subTextView gets the
     * state colour and background.
     */
    TextView subTextView;
    TextView subTextWidthView;


    /**
     * Each other/self pair holds the two placements of one widget; they are built once in
     * initLayout and applied by the style methods. Their rules reference injected view ids, so
     * they can only be built after injection.
     */
    private RelativeLayout.LayoutParams otherMakeCardParams;
    private RelativeLayout.LayoutParams selfMakeCardParams;
    private RelativeLayout.LayoutParams otherAvatarParams;
    private RelativeLayout.LayoutParams selfAvatarParams;
    private RelativeLayout.LayoutParams otherContentParams;
    private RelativeLayout.LayoutParams selfContentParams;
    private RelativeLayout.LayoutParams otherProgressParams;
    private RelativeLayout.LayoutParams selfProgressParams;

    /**
     * Pixel size from R.dimen.chat_avatar_size, used only when requesting the avatar thumbnail;
     * the avatar's on-screen size comes from the 47dp local in initLayout.
     */
    private int avatarSize;
    /**
     * Thumbnail request size for image and goods messages, derived from the scaled content width.
     */
    private int imageSize;

    /**
     * Message from the most recent setMessage; the notify methods pass it to the listener, so it
     * is null if a click arrives before any bind.
     */
    private ChatMessage message;


    /**
     * The current user's id is needed before any bind, and initLayout runs here so the injected
     * fields and params exist as soon as construction ends.
     */
    public ChatMessageView(Context context, String currentUserId) {
        super(context);
        this.currentUserId = currentUserId;
        initLayout();
    }

    private void initLayout() {
        avatarSize = getResources().getDimensionPixelSize(R.dimen.chat_avatar_size);

        // Inflation must come before injection, since ButterKnife.inject looks the ids up among
        // this view's children, and the params below read the injected views' ids.
        inflate(getContext(), R.layout.view_chat_message, this);
        ButterKnife.inject(this, this);

        otherMakeCardParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Other side: the button sits at the thumbnail's bottom-right with 2dp left, right and
        // bottom margins; at density 3.0, 2dp becomes 6px.
        otherMakeCardParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageMsgView.getId());
        otherMakeCardParams.addRule(RelativeLayout.ALIGN_RIGHT, imageMsgView.getId());
        otherMakeCardParams.setMargins(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()),
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()));


        selfMakeCardParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Self side: same margins, but aligned to the thumbnail's bottom-left.
        selfMakeCardParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageMsgView.getId());
        selfMakeCardParams.addRule(RelativeLayout.ALIGN_LEFT, imageMsgView.getId());
        selfMakeCardParams.setMargins(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()),
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2 , getResources().getDisplayMetrics()));


        // This local shadows the avatarSize field; 47dp is 94px at density 2.0 and sets the
        // avatar's width and height on both sides.
        int avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47f, getResources().getDisplayMetrics());
        otherAvatarParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
        // Both avatar placements sit below the time separator with a 7dp bottom margin and differ
        // only in which parent edge they hug.
        otherAvatarParams.addRule(RelativeLayout.BELOW, timeView.getId());
        otherAvatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        otherAvatarParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, getResources().getDisplayMetrics()));

        selfAvatarParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
        selfAvatarParams.addRule(RelativeLayout.BELOW, timeView.getId());
        selfAvatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        selfAvatarParams.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, getResources().getDisplayMetrics()));

        otherContentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bubble top-aligns with the avatar and sits to its right, with 10dp toward the avatar
        // and 12dp on the far side; the self params mirror this.
        otherContentParams.addRule(RelativeLayout.ALIGN_TOP, avatarView.getId());
        otherContentParams.addRule(RelativeLayout.RIGHT_OF, avatarView.getId());
        otherContentParams.setMargins(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()),
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics()),
                0);

        selfContentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        selfContentParams.addRule(RelativeLayout.ALIGN_TOP, avatarView.getId());
        selfContentParams.addRule(RelativeLayout.LEFT_OF, avatarView.getId());
        selfContentParams.setMargins(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics()),
                0,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()),
                0);


        otherProgressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The progress spinner goes on the bubble's side away from the avatar, with a 20dp margin
        // on its outer side: right of the bubble for others, left of it for self.
        otherProgressParams.addRule(RelativeLayout.RIGHT_OF, msgContentView.getId());
        otherProgressParams.addRule(RelativeLayout.ALIGN_TOP, msgContentView.getId());
        otherProgressParams.setMargins(
                0,
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getResources().getDisplayMetrics()),
                0);
        selfProgressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        selfProgressParams.addRule(RelativeLayout.LEFT_OF, msgContentView.getId());
        selfProgressParams.addRule(RelativeLayout.ALIGN_TOP, msgContentView.getId());
        selfProgressParams.setMargins(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getResources().getDisplayMetrics()),
                0,
                0,
                0);


        // The thumbnail view becomes a square of the scaled width, while imageSize, computed from
        // that width by Utils.getThumbnailSize, is only the size requested from the loader.
        int contentWidth = AppUtils.getScaledWidth(getContext());
        ViewGroup.LayoutParams layoutParams = imageMsgView.getLayoutParams();

        imageSize = Utils.getThumbnailSize(getContext(), contentWidth);
        layoutParams.width = contentWidth;
        layoutParams.height = contentWidth;
        imageMsgView.setLayoutParams(layoutParams);
    }


    /**
     * Hides the avatar, bubble, make-card button and closet count so only the system text remains;
     * time and progress visibility are left to setMessage.
     */
    private void bindSystemMessage(ChatMessage message) {
        sysMsgView.setText(message.getChatText());
        avatarView.setVisibility(View.GONE);
        msgContentView.setVisibility(View.GONE);
        makeCardButton.setVisibility(View.GONE);
        sysMsgView.setVisibility(View.VISIBLE);
        closetNumView.setVisibility(View.GONE);
    }

    private void bindMessage(ChatMessage message) {
        avatarView.setVisibility(View.VISIBLE);
        msgContentView.setVisibility(View.VISIBLE);
        sysMsgView.setVisibility(View.GONE);

        // TextUtils.equals is null-safe and treats two nulls as equal, so a null current user id
        // marks sender-less messages as self.
        boolean isSelfMsg = TextUtils.equals(currentUserId, message.getSenderId());

        // Side styling swaps the params of the avatar, content, make-card and progress views
        // together, since the content rules anchor on the avatar and the progress rules on the
        // content.
        if (isSelfMsg) {
            styleSelfBubble();
        } else {
            styleOtherBubble();
        }

        if (FriendsAPI.MsgType.TEXT.equals(message.getMsgType())) {
            bindTextMessage(message);
        } else if (FriendsAPI.MsgType.IMAGE.equals(message.getMsgType())) {
            bindImageMessage(message);
        } else if (FriendsAPI.MsgType.GOODS.equals(message.getMsgType())) {
            bindGoodsMessage(message);
        } else if (FriendsAPI.MsgType.REQUEST_MAKE_CARD.equals(message.getMsgType())) {
            bindMakeCardRequest(message);
        } else {
            subTextView.setVisibility(View.GONE);
            subTextWidthView.setVisibility(View.GONE);
            buttonPanel.setVisibility(View.GONE);
        }

        // The avatar is requested at the avatarSize dimen, not at the 47dp layout size.
        ThumbnailImageViewUtils.loadThumbnail(avatarView, message.getSenderAvatar(), avatarSize, 0, R.drawable.ic_default_avatar);

        // The badge shows only a positive closet count, so 3 shows "3", while 0 or a negative
        // count hides it.
        if (message.getClosetNum() > 0) {
            closetNumView.setText(String.valueOf(message.getClosetNum()));
            closetNumView.setVisibility(View.VISIBLE);
        } else {
            closetNumView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the sub-text views and button panel so that a make-card request bound earlier on this
     * view leaves no request widgets behind.
     */
    private void bindTextMessage(ChatMessage message) {
        textMsgContainer.setVisibility(View.VISIBLE);
        textMsgView.setVisibility(View.VISIBLE);
        imageMsgView.setVisibility(View.GONE);
        makeCardButton.setVisibility(View.GONE);


        subTextView.setVisibility(View.GONE);
        subTextWidthView.setVisibility(View.GONE);
        buttonPanel.setVisibility(View.GONE);

        textMsgView.setText(message.getChatText());
    }


    /**
     * Hides the text bubble through its container and shows the thumbnail with its make-card
     * button, loading the card URL at imageSize.
     */
    private void bindImageMessage(ChatMessage message) {
        textMsgContainer.setVisibility(View.GONE);
        imageMsgView.setVisibility(View.VISIBLE);
        makeCardButton.setVisibility(View.VISIBLE);
        ThumbnailImageViewUtils.loadThumbnail(imageMsgView, message.getCardUrl(), imageSize, 0);
    }

    /**
     * Same layout as an image message, but the thumbnail is the goods image, so GOODS messages
     * must carry a non-null goods object.
     */
    private void bindGoodsMessage(ChatMessage message) {
        textMsgContainer.setVisibility(View.GONE);
        imageMsgView.setVisibility(View.VISIBLE);
        makeCardButton.setVisibility(View.VISIBLE);
        ThumbnailImageViewUtils.loadThumbnail(imageMsgView, message.getGoods().getGoodsImage(), imageSize, 0);
    }

    /**
     * Sub-text goes into both sub-text views even when it is empty; empty or null text then hides
     * both.
     */
    private void bindMakeCardRequest(ChatMessage message) {
        textMsgContainer.setVisibility(View.VISIBLE);
        textMsgView.setVisibility(View.VISIBLE);
        imageMsgView.setVisibility(View.GONE);
        makeCardButton.setVisibility(View.GONE);

        textMsgView.setText(message.getChatText());
        subTextView.setText(message.getSubChatText());
        subTextWidthView.setText(message.getSubChatText());

        if (!TextUtils.isEmpty(message.getSubChatText())) {
            subTextView.setVisibility(View.VISIBLE);
            subTextWidthView.setVisibility(View.VISIBLE);
        } else {
            subTextView.setVisibility(View.GONE);
            subTextWidthView.setVisibility(View.GONE);
        }

        // Sender side: the panel stays hidden and the sub-state picks the colour. Unanswered and
        // accepted share bg_chat_subtext, refused has its own background, and any other state
        // keeps the previous colour and background.
        if (TextUtils.equals(currentUserId, message.getSenderId())) {
            buttonPanel.setVisibility(View.GONE);
            if (FriendsAPI.MsgType.REQUEST_MAKE_CARD_UNANSWERED.equals(message.getSubMsgType())) {
                subTextView.setTextColor(getResources().getColor(R.color.chat_subtext_unanswered));
                subTextView.setBackgroundResource(R.drawable.bg_chat_subtext);
            } else if (FriendsAPI.MsgType.REQUEST_MAKE_CARD_ACCEPT.equals(message.getSubMsgType())) {
                subTextView.setTextColor(getResources().getColor(R.color.chat_subtext_accepted));
                subTextView.setBackgroundResource(R.drawable.bg_chat_subtext);
            } else if (FriendsAPI.MsgType.REQUEST_MAKE_CARD_REFUSE.equals(message.getSubMsgType())) {
                subTextView.setTextColor(getResources().getColor(R.color.chat_subtext_refused));
                subTextView.setBackgroundResource(R.drawable.bg_chat_subtext_refused);
            }
        } else {
            // Receiver side: an accepted or refused request shows white sub-text on a state
            // background with no panel; any other sub-state, including unanswered or null, shows
            // the accept/refuse panel.
            if (FriendsAPI.MsgType.REQUEST_MAKE_CARD_ACCEPT.equals(message.getSubMsgType())) {
                buttonPanel.setVisibility(View.GONE);
                subTextView.setTextColor(Color.WHITE);
                subTextView.setBackgroundResource(R.drawable.bg_chat_subtext_accept);
            } else if (FriendsAPI.MsgType.REQUEST_MAKE_CARD_REFUSE.equals(message.getSubMsgType())) {
                buttonPanel.setVisibility(View.GONE);
                subTextView.setTextColor(Color.WHITE);
                subTextView.setBackgroundResource(R.drawable.bg_chat_subtext_refuse);
            } else {
                buttonPanel.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Self style: white text, 7dp padding on each side, self bubble drawables for text and image,
     * and right-side params for all four positioned widgets.
     */
    private void styleSelfBubble() {
        textMsgView.setTextColor(Color.WHITE);
        textMsgView.setPadding(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, getResources().getDisplayMetrics()));
        imageMsgView.setShapeResource(R.drawable.bg_chat_bubble_self);
        textMsgContainer.setBackgroundResource(R.drawable.bg_chat_bubble_self);
        avatarView.setLayoutParams(selfAvatarParams);
        msgContentView.setLayoutParams(selfContentParams);
        makeCardButton.setLayoutParams(selfMakeCardParams);
        progressBar.setLayoutParams(selfProgressParams);
    }

    /**
     * Mirrors the self style, using the chat_other_text colour, the other bubble drawables and the
     * left-side params.
     */
    private void styleOtherBubble() {
        textMsgView.setTextColor(getResources().getColor(R.color.chat_other_text));
        textMsgView.setPadding(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, getResources().getDisplayMetrics()));
        imageMsgView.setShapeResource(R.drawable.bg_chat_bubble_other);
        textMsgContainer.setBackgroundResource(R.drawable.bg_chat_bubble_other);
        avatarView.setLayoutParams(otherAvatarParams);
        msgContentView.setLayoutParams(otherContentParams);
        makeCardButton.setLayoutParams(otherMakeCardParams);
        progressBar.setLayoutParams(otherProgressParams);
    }


    private OnActionClickedListener listener;

    /**
     * lastMessage is the row before this one, or null; null passes 0 as the previous time to
     * needsTimeSeparator. Both messages must have a non-null create time.
     */
    public void setMessage(ChatMessage message, ChatMessage lastMessage) {
        this.message = message;

        long createTime = message.getCreateTime().getTime();

        long lastMsgCreateTime = lastMessage != null ? lastMessage.getCreateTime().getTime() : 0;
        boolean needsSeparator = ChatUtils.needsTimeSeparator(createTime, lastMsgCreateTime);

        if (needsSeparator) {
            String timeText = ChatUtils.formatMessageTime(getContext(), createTime);
            timeView.setText(timeText);
            timeView.setVisibility(VISIBLE);
        } else {
            timeView.setVisibility(GONE);
        }

        // Only these four types get the avatar-and-bubble row; any other type, including null,
        // renders as a system line under the same separator rule.
        if (FriendsAPI.MsgType.TEXT.equals(message.getMsgType()) ||
                FriendsAPI.MsgType.IMAGE.equals(message.getMsgType()) ||
                FriendsAPI.MsgType.GOODS.equals(message.getMsgType()) ||
                FriendsAPI.MsgType.REQUEST_MAKE_CARD.equals(message.getMsgType())) {
            bindMessage(message);
        } else {
            bindSystemMessage(message);
        }

        // The spinner shows only while the state is POSTING, and this applies to system lines as
        // well as normal ones.
        if (ChatMessage.State.POSTING.equals(message.getState())) {
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * Called from the injector's click listeners; like the other notify methods, it does nothing
     * when no listener is set.
     */
    void notifyAvatarClicked() {
        if (listener != null) {
            listener.onAvatarClicked(message);
        }
    }

    void notifyMsgContentClicked() {
        if (listener != null) {
            listener.onMsgContentClicked(message);
        }
    }

    void notifyMakeCardClicked() {
        if (listener != null) {
            listener.onMakeCardClicked(message);
        }
    }

    void notifyAcceptClicked() {
        if (listener != null) {
            listener.onAcceptClicked(message);
        }
    }

    void notifyRefuseClicked() {
        if (listener != null) {
            listener.onRefuseClicked(message);
        }
    }

    /**
     * Holds a single listener; a later call replaces it, and null stops the callbacks.
     */
    public void setOnActionClickedListener(OnActionClickedListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the message bound at click time, not the clicked view.
     */
    public interface OnActionClickedListener {
        void onAvatarClicked(ChatMessage message);

        void onMsgContentClicked(ChatMessage message);

        void onMakeCardClicked(ChatMessage message);

        void onAcceptClicked(ChatMessage message);

        void onRefuseClicked(ChatMessage message);
    }

}
