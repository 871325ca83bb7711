/*
 * Reports whether loading the privacy dialog data succeeded or failed.
 */
package com.ps.sdk.callback;

public interface LoadPrivacyDialogCallBack {
    public void onSuccess();
    public void onFail(String message);
}
