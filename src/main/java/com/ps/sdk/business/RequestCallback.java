/*
 * Generic result callback: typed data on success, or a message and a numeric code on failure.
 */
package com.ps.sdk.business;

public interface RequestCallback<T> {

    void onSuccess(T data);

    void onFail(String msg,int code);
}
