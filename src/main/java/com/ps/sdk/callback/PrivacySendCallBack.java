/*
 * Reports whether sending the privacy result succeeded, or why not.
 */
package com.ps.sdk.callback;

public interface PrivacySendCallBack {
    void onSuccess();
    void onFail(String msg);
}
