/*
 * A group's id and name, with accessOpen held as an int.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class Group {

  private String id;
  private String groupName;
  private int accessOpen;
}
