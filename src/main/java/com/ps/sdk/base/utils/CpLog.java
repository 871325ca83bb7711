/*
 * Always-on error, warning and info logging through android Log, with a tag made of "pssdk" plus
 * the SDK version name, unlike the switchable LogUtils.
 */
package com.ps.sdk.base.utils;

import android.util.Log;

import com.ps.sdk.BuildConfig;

public class CpLog {

	private static final String TAG = "pssdk"+ BuildConfig.VERSION_NAME;

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
