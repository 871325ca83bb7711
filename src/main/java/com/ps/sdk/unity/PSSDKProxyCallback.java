/*
 * Contract for sending a result key and positional strings to Unity.
 */
package com.ps.sdk.unity;

public interface PSSDKProxyCallback {
    void invokeUnitySendMessage(String callbackMessageKeyFunctionName, String... callbackMessageKeyParameter);
}
