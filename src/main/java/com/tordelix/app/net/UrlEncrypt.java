/*
 * Returns its input unchanged; encode applies no transformation.
 */
package com.tordelix.app.net;

public class UrlEncrypt {
	public static String encode(String unencrypted) {
		return unencrypted;
	}
}
