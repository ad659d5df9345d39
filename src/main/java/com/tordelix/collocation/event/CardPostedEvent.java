/*
 * Carries one Card in a final public field fixed at construction.
 */
package com.tordelix.collocation.event;

import com.tordelix.app.net.model.Card;

public class CardPostedEvent {
    public final Card card;

    public CardPostedEvent(Card card) {
        this.card = card;
    }
}
