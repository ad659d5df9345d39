/*
 * Carries one account string in a final public field, set once by the constructor.
 */
package com.tordelix.collocation.event;

public class AccountChangedEvent {
    public final String account;

    public AccountChangedEvent(String account) {
        this.account = account;
    }
}
