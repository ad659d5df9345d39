package com.tordelix.collocation.views.card;

import com.tordelix.collocation.views.post.CardPoster;

/**
 * Only the listener is left of the share window: PopupShareDialog shows the share targets now.
 */
public class PopupShareWindow {

    public interface OnShareClickedListener {
        void onShareClicked(CardPoster.ShareWay way);
    }
}
