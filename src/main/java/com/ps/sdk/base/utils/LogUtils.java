/*
 * Internal info and warning logging under the tag PSSDK, silent until setOpenLog(true) is called.
 * The flag is one static shared by every caller.
 */
package com.ps.sdk.base.utils;

import android.util.Log;

/**
 * 内部日志信息
 *
 */
public class LogUtils {

    private static final String TAG ="PSSDK";
    private static boolean logOpened = false;

    public static void i(String msg) {
        if(logOpened){
            Log.i(TAG,msg);
        }
    }

    public static void setOpenLog(boolean logopened){
        logOpened = logopened;
    }


    public static void w(String msg,Throwable e) {
        if(logOpened){
            Log.w(TAG,msg,e);
        }
    }
}
