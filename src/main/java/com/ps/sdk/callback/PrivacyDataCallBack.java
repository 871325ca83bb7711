/*
 * Receives the privacy configuration fields, or a failure message.
 */
package com.ps.sdk.callback;

public interface PrivacyDataCallBack {
    public void onSuccess(String title, boolean ignore, int type, boolean defaultStatus);
    public void onFail(String message);
}
