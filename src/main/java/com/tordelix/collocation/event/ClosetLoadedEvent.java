/*
 * Has no fields, so only its type carries meaning to receivers.
 */
package com.tordelix.collocation.event;

public class ClosetLoadedEvent {
    public ClosetLoadedEvent() {}
}
