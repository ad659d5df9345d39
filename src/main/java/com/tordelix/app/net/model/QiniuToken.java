/*
 * Holds a key and token pair; Lombok generates the accessors.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class QiniuToken {

  private String key;
  private String token;
}
