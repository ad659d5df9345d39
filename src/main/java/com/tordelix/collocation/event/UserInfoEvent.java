/*
 * Carries one User in a final public field, set once by the constructor.
 */
package com.tordelix.collocation.event;

import com.tordelix.app.net.model.User;

/**
 * 用户的 Profile 事件
 */
public class UserInfoEvent {
    public final User user;

    public UserInfoEvent(User user) {
        this.user = user;
    }
}
