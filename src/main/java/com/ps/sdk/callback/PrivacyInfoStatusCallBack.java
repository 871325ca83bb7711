/*
 * Receives the user's privacy outcome: accepted, defined, or unknown with a message.
 */
package com.ps.sdk.callback;

public interface PrivacyInfoStatusCallBack {
    void onAccessPrivacyInfoAccepted();
    void onAccessPrivacyInfoDefined();
    void onAccessPrivacyInfoUnknown(String message);
}
