/*
 * Result pairing one Goods with its array of Card records, with Lombok accessors.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class GoodsDetailResult {

  private Card[] cards;
  private Goods goods;
}
