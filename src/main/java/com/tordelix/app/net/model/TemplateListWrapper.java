/*
 * Bundles an array of templates with one share message made of a title, content and url.
 */
package com.tordelix.app.net.model;

import lombok.Data;

@Data
public class TemplateListWrapper {

  private Template[] templates;
  private ShareMessage share;

  @Data
  public static class ShareMessage {

    private String title;
    private String content;
    private String url;
  }
}
