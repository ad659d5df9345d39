/*
 * Holds one chat message as a plain record: sender details, main and sub message type and text,
 * card and goods attachments, creation time and send state, with Lombok-generated accessors.
 */
package com.tordelix.app.net.model;

import com.tordelix.app.net.api.FriendsAPI;

import java.util.Date;

import lombok.Data;

@Data
public class ChatMessage {

	public enum State {
		POSTING, FAILED, SUCCESSED;
	}

	private String id;
	private String senderId;
	private String senderAvatar;
	private String senderNickname;
	private FriendsAPI.MsgType msgType;
	private FriendsAPI.MsgType subMsgType;
	private String chatText;
	private String subChatText;
	private String cardId;
	private String cardUrl;
	private Date createTime;
	private State state;
	private MsgGoods goods;
	private int closetNum;

}
