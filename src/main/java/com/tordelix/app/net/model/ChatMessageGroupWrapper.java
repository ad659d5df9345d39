/*
 * Bundles a conversation's title, chat type and other party's details with its message groups.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class ChatMessageGroupWrapper {
	private String title;
	private Chat.ChatType chatType;
	private String friendUid;
	private String friendAvatar;
	private String friendNickname;
	private boolean isFriend;
	private ChatMessageGroup[] msgGroup;
}
