/*
 * Three constants, CLOSET, CARD and SEND, with no fields or methods.
 */
package com.tordelix.collocation.views.goods;

public enum AddGoodsType {
	CLOSET,
	CARD,
	SEND
}
