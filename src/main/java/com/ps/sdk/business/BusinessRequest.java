/*
 * Sends the three privacy requests to the service base URL. A GET fetches the user's privacy data,
 * a GET fetches dialog content and caches it in GlobalData, and a POST saves one choice. Each kind
 * is throttled: a call within 30 seconds of the last accepted call of that kind (for saves, of
 * that privacy name) returns silently with no callback. Responses are JSON, and only status 200
 * with message "ok" counts as success. The public methods are static synchronized, so each
 * throttle check and its time update happen under one class lock.
 */
package com.ps.sdk.business;

import android.content.Context;
import android.text.TextUtils;

import com.ps.sdk.BuildConfig;
import com.ps.sdk.base.PSSDKErrors;
import com.ps.sdk.base.utils.AdvertisingIdClient;
import com.ps.sdk.base.utils.LogUtils;
import com.ps.sdk.callback.LoadPrivacyDialogCallBack;
import com.ps.sdk.callback.PrivacyDataCallBack;
import com.ps.sdk.callback.PrivacySendCallBack;
import com.ps.sdk.entity.PrivacyData;
import com.ps.sdk.entity.PrivacyDialogEntity;
import com.ps.sdk.entity.PrivacyResultData;
import com.ps.sdk.request.HttpCallback;
import com.ps.sdk.request.HttpRequest;
import com.ps.sdk.request.HttpThread;
import com.ps.sdk.userdata.GlobalData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私相关的后台请求，同类请求30秒内只发一次
 */
public class BusinessRequest {

    /**
     * These hold the time of the last accepted call per request kind, and for saves per privacy
     * name; 0, or no entry, means it has never been called.
     */
    private static AtomicLong getUserPrivacyDataCalledLastTime = new AtomicLong(0);
    /**
     * One entry per privacy name, guarded by the class lock of savePrivacyResult2Sever. Entries
     * are never removed.
     */
    private static Map<String, Long> updateUserResultCalledLastTime = new HashMap<>();
    private static AtomicLong getPrivacyDialogCalledLastTime = new AtomicLong(0);

    /**
     * The throttle window in milliseconds.
     */
    private static int defaultTimeInterval = 30000;

    /**
     * 获取用户的隐私权信息
     *
     */
    public synchronized static void getPrivacyData(PrivacyDataCallBack callback) {
        String gamerId = GlobalData.getGamerId();
        // The first call records its time and goes ahead. If a call is accepted at t=0, a call at
        // t=12000 gives a span of 12000 < 30000 and is dropped. A call at t=31000 is accepted and
        // resets the mark to 31000. Dropped calls leave the mark alone.
        if (getUserPrivacyDataCalledLastTime.get() == 0) {
            getUserPrivacyDataCalledLastTime.set(System.currentTimeMillis());
        } else {
            long timeSpan = (System.currentTimeMillis() - getUserPrivacyDataCalledLastTime.get());
            if (timeSpan < defaultTimeInterval) {
                return;
            }
            getUserPrivacyDataCalledLastTime.set(System.currentTimeMillis());
        }
        // The URL is the base API, the product id, a fixed "/0/" segment and the gamer id.
        String url = BuildConfig.CSERVICE_API + GlobalData.getProductId() + "/0/" + gamerId;
        LogUtils.i("getPrivacyData url is " + url);
        HttpRequest.requestHttpByGet(url,null, new HttpCallback<String>() {
            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("getPrivacyData result is " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt and getString throw if the key is missing, which sends control to the
                    // catch and onFail with the exception text.
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("message");
                    boolean isSuccess = msg.equals("ok");
                    PrivacyData privacyData = new PrivacyData();
                    // The body is parsed before the status is checked, so a parse failure on a
                    // failed response also ends in the catch.
                    privacyData.parseData(result);
                    if (status == 200 && isSuccess) {
                        callback.onSuccess(privacyData.getSource(), privacyData.isIgnore(), privacyData.getType(),privacyData.isStatus());
                    } else {
                        callback.onFail(msg + " code " + status);
                    }
                } catch (Throwable e) {
                    LogUtils.w("getPrivacyData has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onResponedFail(Throwable e, int code) {
                // The exception text is joined with the localized message for the code, which
                // reads resources from the context in GlobalData.
                callback.onFail(e.getMessage() + " code :" + PSSDKErrors.getErrorMessage(GlobalData.getContext(),code));
            }
        });
    }

    /**
     * 从服务器上获取弹窗内容
     *
     */
    public synchronized static void getPrivacyDialogData(LoadPrivacyDialogCallBack callback) {
        if (getPrivacyDialogCalledLastTime.get() == 0) {
            getPrivacyDialogCalledLastTime.set(System.currentTimeMillis());
        } else {
            long timeSpan = (System.currentTimeMillis() - getPrivacyDialogCalledLastTime.get());
            if (timeSpan < defaultTimeInterval) {
                return;
            }
            getPrivacyDialogCalledLastTime.set(System.currentTimeMillis());
        }
        // The dialog URL is the base API plus the product id, with no gamer segment.
        String url = BuildConfig.CSERVICE_API + GlobalData.getProductId();
        LogUtils.i("getPrivacyDialogData url is " + url);
        HttpRequest.requestHttpByGet(url,null, new HttpCallback<String>() {
            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("getPrivacyDialogData result is " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("message");
                    boolean isSuccess = msg.equals("ok");

                    PrivacyDialogEntity privacyDialogEntity = new PrivacyDialogEntity();
                    privacyDialogEntity.parseData(result);
                    // The parsed entity is stored in GlobalData before the status check, so it is
                    // replaced even when the server reports failure.
                    GlobalData.setDialogEntity(privacyDialogEntity);
                    if (status == 200 && isSuccess) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(msg + " code " + status);
                    }
                } catch (Throwable e) {
                    LogUtils.w("getPrivacyDialogData has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onResponedFail(Throwable e, int code) {
                callback.onFail(e.getMessage() + " code :" + PSSDKErrors.getErrorMessage(GlobalData.getContext(),code));
            }
        });
    }

    /**
     * 将用户的选项保存到后台
     *
     */

    public synchronized static void savePrivacyResult2Sever(final String privacyName,final boolean accept,final PrivacySendCallBack callback){
        // The context and gamer id are captured at call time, so a request that runs later on
        // another thread still uses these values.
        final Context context = GlobalData.getContext();
        final String gamerId = GlobalData.getGamerId();
        // The throttle works per name: saving "ads" and then "analytics" at once sends both, but a
        // second "ads" within 30 seconds is dropped.
        if (!updateUserResultCalledLastTime.containsKey(privacyName)) {
            updateUserResultCalledLastTime.put(privacyName, System.currentTimeMillis());
        } else {
            long timeSpan = (System.currentTimeMillis() - updateUserResultCalledLastTime.get(privacyName));
            if (timeSpan < defaultTimeInterval) {
                return;
            }
            updateUserResultCalledLastTime.put(privacyName, System.currentTimeMillis());
        }
        // Only an accepted choice looks up the advertising id, on an HttpThread task. A rejected
        // choice skips the lookup and sends "0".
        if(accept){
            HttpThread.execute(new Runnable() {
                @Override
                public void run() {
                    AdvertisingIdClient.getGaid(GlobalData.getContext(), new AdvertisingIdClient.OnGetGaidListener() {
                        @Override
                        public void onGetGaid(String gaid) {
                            // An empty id becomes "0", the same placeholder the rejection path
                            // uses, so the URL always has a gaid segment.
                            if(TextUtils.isEmpty(gaid)){
                                gaid = "0";
                            }
                            updatePrivacyData(privacyName, accept, callback, gaid, context, gamerId);
                        }
                    });
                }
            });

        }else{
            updatePrivacyData(privacyName, accept, callback,"0", context, gamerId);
        }
    }

    private static void updatePrivacyData(final String privacyName, final boolean accept, final PrivacySendCallBack callback, String gaid, final Context context, String gamerId) {
        // The save URL is the base API, the product id, the gaid and the gamer id, for example
        // ending in "/0/" plus the gamer id for a rejection.
        String url = BuildConfig.CSERVICE_API + GlobalData.getProductId() + "/" + gaid + "/" + gamerId;
        String content = "";
        LogUtils.i("savePrivacyResult2Sever url is " + url);
        PrivacyResultData resultData = new PrivacyResultData(privacyName,accept);
        try {
            // If the body cannot be built, the localized JSON error is reported and nothing is
            // sent. The throttle time is already recorded, so a retry of this name within 30
            // seconds is dropped.
            content = resultData.getJson();
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(PSSDKErrors.getErrorMessage(context,PSSDKErrors.PSSDK_ERROR_RESPONSE_JSON_EXCEPTION));
            return;
        }

        LogUtils.i("savePrivacyResult2Sever content is " + content);
        HttpRequest.requestHttpByPost(url, content, new HttpCallback<String>() {
            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("savePrivacyResult2Sever result is " + result);
                // On the HTTP result paths a null callback is allowed: the response is logged and
                // then ignored.
                if(callback == null){
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("message");
                    if (status == 200 && msg.equals("ok")) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(msg + " code " + status);
                    }
                } catch (Throwable e) {
                    LogUtils.w("savePrivacyResult2Sever has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onResponedFail(Throwable e, int code) {
                if(callback!= null){
                    callback.onFail(e.getMessage() + " code :" + PSSDKErrors.getErrorMessage(GlobalData.getContext(),code));
                }
            }
        });
    }

    /**
     * A callback shape that delivers a parsed dialog entity or an error message.
     */
    public interface PrivacyDialogContentCallback {
        void onSuccess(PrivacyDialogEntity entity);

        void onFail(String errorMsg);
    }
}
