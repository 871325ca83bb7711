/*
 * Holds the privacy dialog's text and rows, filled from a server answer by parseData. Missing
 * string fields become "" and a missing type becomes 0. Items stays null until an answer carries
 * an "items" array, so readers of getItems must allow for null.
 */
package com.ps.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PrivacyDialogEntity {
  private String title = "";
  private String subTitle = "";
  private String content = "";
  private int type;
  private List<PrivacyDialogItem> items;

  /**
   * Reads the "data" object of the server's answer. An answer without "data" (a non-ok one) leaves
   * the entity empty, with no items.
   */
  public void parseData(String json) throws JSONException {
    // Malformed JSON throws JSONException here, before any field changes.
    JSONObject dataObj = new JSONObject(json).optJSONObject("data");
    if (dataObj == null) {
      return;
    }
    this.title = dataObj.optString("title");
    this.subTitle = dataObj.optString("subTitle");
    this.content = dataObj.optString("content");
    this.type = dataObj.optInt("type");
    JSONArray array = dataObj.optJSONArray("items");
    // Without an items array, the text fields are already set but items keeps its old value, null
    // on a fresh entity.
    if (array == null) {
      return;
    }
    items = new ArrayList<>();
    for (int i = 0; i < array.length(); i++) {
      // Throws JSONException if an element is not an object; absent booleans read as false, so a
      // row is optional and unchecked unless the answer says otherwise.
      JSONObject item = array.getJSONObject(i);
      items.add(new PrivacyDialogItem(item.optString("id"), item.optString("content"),
              item.optBoolean("required"), item.optBoolean("defaultType")));
    }
  }

  public String getTitle() {
    return title;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public String getContent() {
    return content;
  }

  public int getType() {
    return type;
  }

  public List<PrivacyDialogItem> getItems() {
    return items;
  }

  @Override
  public String toString() {
    return "PrivacyDialogEntity{title=" + title + ", subTitle=" + subTitle + ", content=" + content
            + ", type=" + type + ", items=" + items + "}";
  }
}
