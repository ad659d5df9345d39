/*
 * Group details with its members, an admin flag and add and remove button flags, which Gson reads
 * from button_add and button_sub.
 */
package com.tordelix.app.net.model;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class GroupInfo {

  private Group group;
  private User[] users;
  private boolean admin;
  @SerializedName("button_add") private boolean canAdd;
  @SerializedName("button_sub") private boolean canRemove;
}
