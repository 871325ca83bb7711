/*
 * Parses a privacy-config response whose fields sit under a "data" object and exposes them
 * read-only.
 */
package com.ps.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyData {
  private boolean status;

  private String source = "";
  private boolean ignore;
  private int type;

  public void parseData(String json) throws JSONException {
    JSONObject jsonObject = new JSONObject(json);
    JSONObject dataObj = jsonObject.getJSONObject("data");
    this.source = dataObj.optString("source");
    // "type" is required and throws JSONException when absent; the rest default to "" for source,
    // false for status and 0 for difference, so ignore is true for any non-zero value such as 1 or
    // -1.
    this.type = dataObj.getInt("type");
    int isTodayIgnore = dataObj.optInt("difference");
    this.ignore = isTodayIgnore != 0;
    status = dataObj.optBoolean("status");
  }

  public String getSource() {
    return source;
  }

  public boolean isStatus() {
    return status;
  }

  public boolean isIgnore() {
    return ignore;
  }

  public int getType() {
    return type;
  }
}
