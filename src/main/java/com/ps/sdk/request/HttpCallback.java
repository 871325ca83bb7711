/*
 * Generic contract reporting either a typed response or a failure with an integer code.
 */
package com.ps.sdk.request;

public interface HttpCallback<T> {
    void onResponseSuccess(T response);

    void onResponedFail(Throwable throwable, int code);
}
