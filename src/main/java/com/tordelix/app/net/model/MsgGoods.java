/*
 * Three string fields for a goods source, its id and its image, with Lombok accessors.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class MsgGoods {

  private String source;
  private String sourceId;
  private String goodsImage;
}
