/*
 * Carries a single final success flag, set once by the constructor.
 */
package com.tordelix.collocation.event;

public class WeixinShareEvent {

    public final boolean success;

    public WeixinShareEvent(boolean success) {
        this.success = success;
    }
}
