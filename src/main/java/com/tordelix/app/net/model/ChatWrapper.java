/*
 * Pairs a pending-request count with an array of Chat entries.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class ChatWrapper {
	private int pendingRequest;
	private Chat[] groups;
}
