/*
 * Holds a card with its goods; Lombok @Data generates accessors and equality.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class CardDetail {

  private Card card;
  private Goods[] goods;
}
