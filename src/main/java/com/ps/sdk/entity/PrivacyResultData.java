/*
 * Serializes one privacy result as a JSON object of source, status and an empty items array, e.g.
 * {"source":"x","status":true,"items":[]}.
 */
package com.ps.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyResultData {
  private String source;
  private boolean status;

  public PrivacyResultData(String source, boolean status) {
    this.source = source;
    this.status = status;
  }

  public String getJson() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("source", source);
    jsonObject.put("status", status);
    jsonObject.put("items", new JSONArray());
    return jsonObject.toString();
  }

}
