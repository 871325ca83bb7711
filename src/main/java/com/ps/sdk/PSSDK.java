/*
 * Checks and stores the calling Activity, product id and gamer id in GlobalData, then offers
 * static entry points that hand each privacy task to AccessPrivacyInfoRequest: fetching the user's
 * privacy data, loading dialog content, showing the dialog and saving a choice. init has to
 * succeed first, because the request code in BusinessRequest builds its URLs from the product id,
 * gamer id and context that init stores. A missing callback is only logged and the call still goes
 * ahead, while bad init arguments stop the call.
 */
package com.ps.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ps.sdk.base.utils.CpLog;
import com.ps.sdk.base.utils.LogUtils;
import com.ps.sdk.callback.LoadPrivacyDialogCallBack;
import com.ps.sdk.callback.PrivacyDataCallBack;
import com.ps.sdk.callback.PrivacyInfoStatusCallBack;
import com.ps.sdk.callback.PrivacySendCallBack;
import com.ps.sdk.privacy.AccessPrivacyInfoRequest;
import com.ps.sdk.privacy.PrivacyManager;
import com.ps.sdk.userdata.GlobalData;

/**
 * sdk入口类
 *
 */
public class PSSDK {
    public static void init(Activity context, String pdtid, String  gamerId) {
        // The parameter is already typed Activity, so only null fails here. Each failed check logs
        // and returns before GlobalData is written, so any values stored earlier stay in place.
        if(context == null || !(context instanceof Activity)){
            CpLog.e("context is null or context is not an Activity ");
            return;
        }
        if(TextUtils.isEmpty(pdtid)){
            CpLog.e("pdtid is null");
            return;
        }
        if(TextUtils.isEmpty(gamerId)){
            CpLog.e("gamerId is null");
            return;
        }
        GlobalData.cacheContext(context);
        GlobalData.setProductId(pdtid);
        // gamerId has passed the empty check above, so this always stores gamerId itself.
        GlobalData.setGamerId(TextUtils.isEmpty(gamerId) ? "" : gamerId);
    }

    /**
     * 获取后台数据
     * */
    public static void requestPrivacyData(PrivacyDataCallBack callBack){
        // A null callback is only logged and the request is still forwarded.
        if(callBack == null){
            CpLog.e("no callback in requestPrivacyData");
        }
        AccessPrivacyInfoRequest.getConfigFromServer(callBack);
    }

    /**
     * 获取后台数据
     * */
    public static void loadPrivacyDialog(LoadPrivacyDialogCallBack callback) {
        if(callback == null){
            CpLog.e("no callback in showPrivacyDialog");
        }
        AccessPrivacyInfoRequest.loadDialogDataFromSever(callback);
    }

    /**
     * 展示弹窗
     * */
    public static void showPrivacyDialog(PrivacyInfoStatusCallBack callback){
        if(callback == null){
            CpLog.e("no callback in showPrivacyDialog");
        }
        AccessPrivacyInfoRequest.showDialog(callback);
    }

    /**
     * 更新用户的选择
     * */
    public static void updateAccessPrivacyInfoStatus(String privacyName, PrivacyManager.PrivacyInfoStatusEnum privacyStatus, PrivacySendCallBack callBack){
        if(callBack == null){
            CpLog.e("no callback in updateAccessPrivacyInfoStatus");
        }
        // Unlike a missing callback, an empty privacyName stops the call, so nothing is sent.
        if(TextUtils.isEmpty(privacyName)){
            CpLog.e("no privacyName in saveConfigToServer");
            return;
        }
        AccessPrivacyInfoRequest.saveConfigToServer(privacyName,privacyStatus, callBack);
    }

    /**
     * 打印log相关
     * */
    public static void  setDebugable(boolean debugable){
        // This only switches LogUtils output on or off. CpLog errors such as the ones above are
        // written either way.
        LogUtils.setOpenLog(debugable);
    }
}
