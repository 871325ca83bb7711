/*
 * Holds one row of the privacy dialog as parsed by PrivacyDialogEntity: its id, its text and two
 * flags.
 */
package com.ps.sdk.entity;

/**
 * One row of the privacy dialog; defaultType true means the row starts checked.
 */
public class PrivacyDialogItem {
  private String id;
  private String content;
  /**
   * True when the dialog must see this row checked before it accepts agreement.
   */
  private boolean required;
  private boolean defaultType;

  public PrivacyDialogItem(String id, String content, boolean required, boolean defaultType) {
    this.id = id;
    this.content = content;
    this.required = required;
    this.defaultType = defaultType;
  }

  public String getId() {
    return id;
  }

  public String getContent() {
    return content;
  }

  public boolean isRequired() {
    return required;
  }

  public boolean isDefaultType() {
    return defaultType;
  }

  @Override
  public String toString() {
    return "{id=" + id + ", content=" + content + ", required=" + required + ", defaultType=" + defaultType + "}";
  }
}
