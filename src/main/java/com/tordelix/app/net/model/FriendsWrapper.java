/*
 * Data holder with two arrays of Friend entries, pending agree and pending other, with
 * Lombok-generated accessors.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class FriendsWrapper {

  private Friend[] pendingAgreeMsg;
  private Friend[] pendingOtherMsg;
}
