package com.tordelix.collocation.views.card;

import com.tordelix.collocation.views.post.CardPoster;

/**
 * Holds the listener that PopupShareDialog tells which share target was chosen.
 */
public class PopupShareWindow {

    public interface OnShareClickedListener {
        void onShareClicked(CardPoster.ShareWay way);
    }
}
