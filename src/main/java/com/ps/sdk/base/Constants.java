/*
 * Shared string constants: the platform name and two JSON field keys.
 */
package com.ps.sdk.base;

/**
 * 管理常量
 *
 */
public class Constants {

	public static String PLATFORM_ANDROID = "android";
	// json
	public static String JSON_VIDEONAME = "videoName";
	public static String JSON_PICNAME = "picName";
}
