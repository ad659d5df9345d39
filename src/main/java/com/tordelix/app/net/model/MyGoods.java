/*
 * Goods extended with a badge and a type that Gson reads from "album", "collect" or "closet".
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Because callSuper is false, the generated equals and hashCode compare only badge and goodsType
 * and ignore inherited Goods fields.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class MyGoods extends Goods {

  private String badge;
  private GoodsType goodsType;

  public static enum GoodsType {
    @SerializedName("album") ALBUM, @SerializedName("collect") COLLECT, @SerializedName("closet") WARDROBE
  }
}
