/*
 * Collects an array of chat messages under one time string.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class ChatMessageGroup {
	private String time;
	private ChatMessage[] msgs;
}
