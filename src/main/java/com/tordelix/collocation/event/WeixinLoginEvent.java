/*
 * Carries a success flag and a message string, both final public fields set once by the
 * constructor.
 */
package com.tordelix.collocation.event;

public class WeixinLoginEvent {

    public final boolean success;
    public final String message;

    public WeixinLoginEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
