/*
 * Bridges Unity script calls to the PSSDK privacy API and returns each result to Unity. Every
 * public entry point stores the target game object and function names in static fields, finds the
 * host activity, then calls PSSDK with a callback. Callbacks go through polyProxyCallback, which
 * wraps a key and positional strings in JSON and passes them to UnitySendMessage by reflection.
 * The reflection lookup in ivokeUnityActivity sets the activity, the UnityPlayer object and the
 * send method; while the method is missing, results are dropped. Target names are shared, so a
 * result goes to whichever names the most recent call set.
 */
package com.ps.sdk.unity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ps.sdk.PSSDK;
import com.ps.sdk.callback.LoadPrivacyDialogCallBack;
import com.ps.sdk.callback.PrivacyDataCallBack;
import com.ps.sdk.callback.PrivacyInfoStatusCallBack;
import com.ps.sdk.callback.PrivacySendCallBack;
import com.ps.sdk.privacy.PrivacyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * unity proxy
 */
public class PSSDKProxy extends PSSDKBaseProxy {

    /**
     * Each key is sent as the callbackMessageKeyFunctionName value, telling the Unity receiver
     * which call and which outcome a message carries.
     */
    public static final String Function_PSSDK_REQUESTPRIVACY_DATA_Success = "PSSDK_REQUESTPRIVACY_DATA_Success";
    public static final String Function_PSSDK_REQUESTPRIVACY_DATA_Fail = "PSSDK_REQUESTPRIVACY_DATA_Fail";

    public static final String Function_PSSDKLOADDIALOG_DATA_Success = "PSSDK_PSSDKLOADDIALOG_DATA_Success";
    public static final String Function_PSSDKLOADDIALOG_DATA_Fail = "PSSDK_PSSDKLOADDIALOG_DATA_Fail";

    /**
     * A single key serves all three status outcomes; the outcome itself travels as the enum
     * ordinal in msg0.
     */
    public static final String Function_PSSDK_REQUESTPRIVACYSTATUS_CallBack = "PSSDK_REQUESTPRIVACYSTATUS_CallBack";

    public static final String Function_PSSDK_UPDATE_Success = "PSSDK_UPDATE_Success";
    public static final String Function_PSSDK_UPDATE_Fail = "PSSDK_UPDATE_Fail";

    /**
     * Target of every UnitySendMessage call, overwritten by each public entry point, so
     * overlapping requests all report to the names set last.
     */
    private static String sGameObjectName;
    private static String sGameFunctionName;
    /**
     * Set together with sUnityPlayerObject, and only when reflection finds the method; while it is
     * null, invokeUnitySendMessage sends nothing.
     */
    private static Method sUnitySendMessageMethod;
    private static Object sUnityPlayerObject;

    /**
     * init
     *
     * @param productId
     * @param gamerId
     */
    public static void init(String productId, String gamerId) {
        // Runs before the null check so that the first call can resolve the activity and, through
        // reflection, the send method.
        tryToGetGameActivity();
        if (getActivity() != null) {
            PSSDK.init(getActivity(), productId, gamerId);
            Log.i("PSSDKProxy ===>", "---- unity init(" + productId + ") Susscess-----");
        } else {
            Log.i("PSSDKProxy ===>", "---- unity init(" + productId + ") Fail----- activity is null");
        }
    }


    public static void loadPrivacyDialog(String objectName, String functionName) {
        unityLogi("requestPrivacyData, sGameObjectName :" + objectName);
        unityLogi("requestPrivacyData, sGameFunctionName :" + functionName);
        // Names are stored before the request because the callback may fire later and needs a
        // target at that point.
        setGameObjectName(objectName);
        setGameFunctionName(functionName);
        tryToGetGameActivity();

        if (getActivity() != null) {
            PSSDK.loadPrivacyDialog(new LoadPrivacyDialogCallBack() {
                @Override
                public void onSuccess() {
                    polyProxyCallback.invokeUnitySendMessage(Function_PSSDKLOADDIALOG_DATA_Success, "success");
                }

                @Override
                public void onFail(String msg) {
                    // A null or empty msg is skipped, so Unity then receives an empty parameter
                    // object under the fail key.
                    polyProxyCallback.invokeUnitySendMessage(Function_PSSDKLOADDIALOG_DATA_Fail, msg);
                }
            });

            Log.i("PSSDKProxy ===>", "---- unity loadPrivacyDialog  Susscess-----");
        } else {
            Log.i("PSSDKProxy ===>", "---- unity loadPrivacyDialog  Fail----- activity is null");
        }

    }

    /**
     * request customer privacy data.
     *
     * @param objectName
     * @param functionName
     */
    public static void requestPrivacyData(String objectName, String functionName) {
        unityLogi("requestPrivacyData, sGameObjectName :" + objectName);
        unityLogi("requestPrivacyData, sGameFunctionName :" + functionName);
        setGameObjectName(objectName);
        setGameFunctionName(functionName);
        tryToGetGameActivity();

        if (getActivity() != null) {
            PSSDK.requestPrivacyData(new PrivacyDataCallBack() {
                // For title "T", ignore false, type 2 and default true, the parameters become msg0
                // "T", msg1 "false", msg2 "2" and msg3 "true".
                @Override
                public void onSuccess(String title, boolean ignore, int type, boolean defaultStatus) {
                    // Sends four positional strings: the title, the ignore flag, the type and the
                    // default status. If the title is empty, it is left out as msg0.
                    polyProxyCallback.invokeUnitySendMessage(Function_PSSDK_REQUESTPRIVACY_DATA_Success, title,ignore?"true":"false",type+"",defaultStatus?"true":"false");
                }

                @Override
                public void onFail(String msg) {
                    polyProxyCallback.invokeUnitySendMessage(Function_PSSDK_REQUESTPRIVACY_DATA_Fail, msg);
                }
            });

            // Logged as soon as the request is handed to PSSDK, before any result arrives, so it
            // does not mean the request succeeded.
            Log.i("PSSDKProxy ===>", "---- unity requestPrivacyData Susscess-----");
        } else {
            Log.i("PSSDKProxy ===>", "---- unity requestPrivacyData  Fail----- activity is null");
        }

    }

    /**
     * show the privacy api.
     *
     * @param objectName
     * @param functionName
     */
    public static void showPrivacyDialog(String objectName, String functionName) {
        Log.i("PSSDKProxy ===>", "showPrivacyDialog() called.");
        setGameObjectName(objectName);
        setGameFunctionName(functionName);
        tryToGetGameActivity();
        Activity activity = getActivity();
        // Returns without any Unity callback, so the script gets no reply at all when no activity
        // is found.
        if (activity == null) {
            unityLogi("Fail to Call showPrivacyDialog, because of the activity object is not got.");
            return;
        }

        PSSDK.showPrivacyDialog(new PrivacyInfoStatusCallBack() {


            @Override
            public void onAccessPrivacyInfoAccepted() {
                // Unity receives the ordinal as text, so reordering PrivacyInfoStatusEnum changes
                // the values the script sees.
                polyProxyCallback.invokeUnitySendMessage(Function_PSSDK_REQUESTPRIVACYSTATUS_CallBack, PrivacyManager.PrivacyInfoStatusEnum.PrivacyInfoStatusAccepted.ordinal()+"");
            }

            @Override
            public void onAccessPrivacyInfoDefined() {
                // This callback reports the Denied ordinal.
                polyProxyCallback.invokeUnitySendMessage(Function_PSSDK_REQUESTPRIVACYSTATUS_CallBack, PrivacyManager.PrivacyInfoStatusEnum.PrivacyInfoStatusDenied.ordinal()+"");
            }

            @Override
            public void onAccessPrivacyInfoUnknown(String reason) {
                // The reason goes in msg1 after the ordinal, and an empty or null reason is
                // skipped.
                polyProxyCallback.invokeUnitySendMessage(Function_PSSDK_REQUESTPRIVACYSTATUS_CallBack, PrivacyManager.PrivacyInfoStatusEnum.PrivacyInfoStatusUnkown.ordinal()+"",reason);
            }
        });
    }


    /**
     * update the customer status
     *
     * @param objectName
     * @param functionName
     * @param privacyName
     * @param privacyStatus
     */
    public static void updateAccessPrivacyInfoStatus(String objectName, String functionName, String privacyName, String privacyStatus) {
        Log.i("PSSDKProxy ===>", "updateAccessPrivacyInfoStatus() called.");
        tryToGetGameActivity();
        setGameObjectName(objectName);
        setGameFunctionName(functionName);
        Activity activity = getActivity();
        if (activity == null) {
            unityLogi("Fail to Call updateAccessPrivacyInfoStatus, because of the activity object is not got.");
            return;
        }


        // Only the exact string "true" maps to Accepted; "True", "1" or any other value maps to
        // Denied, and a null privacyStatus throws NullPointerException before PSSDK is called.
        PSSDK.updateAccessPrivacyInfoStatus(privacyName, privacyStatus.equals("true") ? PrivacyManager.PrivacyInfoStatusEnum.PrivacyInfoStatusAccepted:PrivacyManager.PrivacyInfoStatusEnum.PrivacyInfoStatusDenied, new PrivacySendCallBack() {

            @Override
            public void onSuccess() {
                // The empty string is skipped, so success arrives with an empty parameter object
                // and Unity tells success from failure by the key alone.
                polyProxyCallback.invokeUnitySendMessage(Function_PSSDK_UPDATE_Success, "");
            }
            @Override
            public void onFail(String msg) {
                polyProxyCallback.invokeUnitySendMessage(Function_PSSDK_UPDATE_Fail, msg);
            }
        });
    }

    /**
     * try to get activity by two ways.
     */
    private static void tryToGetGameActivity() {
        // The reflection lookup runs only while no activity is held; once an activity has been set
        // by another path, the send method is not looked up here.
        if (getActivity() == null) {
            ivokeUnityActivity();
        }

        // Fallback through the inherited getCurrentActivity; this path sets only the activity, so
        // callbacks still depend on a send method found earlier.
        if (getActivity() == null) {
            Activity gameActivity = getCurrentActivity();
            setsActivity(gameActivity);
        }
    }


    /**
     * Looks up the Unity activity and the UnityPlayer's UnitySendMessage method by reflection.
     */
    private static void ivokeUnityActivity() {
        // Any throw, including ClassNotFoundException when the Unity player class is absent, lands
        // in the outer catch and keeps whatever state was already set.
        try {
            unityLogi("try to load UnityPlayer");
            Class<?> classUnityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            if (classUnityPlayer != null) {
                unityLogi("try to get currentActivity");
                // Tries the static field by name first; field.get(null) reads a static value.
                Field currentActivity = classUnityPlayer.getDeclaredField("currentActivity");
                currentActivity.setAccessible(true);
                Object oCurrentActivity = currentActivity.get(null);
                if (oCurrentActivity != null && oCurrentActivity instanceof Activity) {
                    unityLogi("find the currentActivity");
                    setsActivity((Activity) oCurrentActivity);
                } else {
                    unityLogi("will find the currentActivity in all fields.");
                    // Scans the fields whose declared type is exactly android.app.Activity, so a
                    // subclass type does not match, and a throw from reading a match ends the
                    // whole lookup in the outer catch.
                    Field[] fields = classUnityPlayer.getDeclaredFields();
                    if (fields != null) {
                        for (Field field : fields) {
                            String typeName = field.getType().getName();
                            unityLogi(typeName);
                            if (typeName.equals("android.app.Activity")) {
                                field.setAccessible(true);
                                Object obj = field.get(null);
                                // Stores the value even when it is null, and the loop stops at the
                                // first matching field.
                                setsActivity((Activity) obj);
                                unityLogi("has found the currentActivity");
                                break;
                            }
                        }
                    }
                }

                Activity gameActivity = getActivity();

                if (gameActivity != null) {
                    unityLogi("will find the avail unityplayer object.");
                    Object unityPlayerObject = null;
                    // Walks the activity class and its superclasses for a field typed UnityPlayer;
                    // the break leaves only the inner loop, so a match in an ancestor replaces one
                    // found lower down.
                    Class<?> acls = gameActivity.getClass();
                    while (acls != null) {
                        try {
                            Field[] flds = acls.getDeclaredFields();
                            if (flds != null) {
                                for (Field field : flds) {
                                    String typeName = field.getType().getName();
                                    if ("com.unity3d.player.UnityPlayer".equals(typeName)) {
                                        field.setAccessible(true);
                                        unityPlayerObject = field.get(gameActivity);
                                        unityLogi("has found the unityplayer object: " + unityPlayerObject);
                                        break;
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            // A failure in one class is printed and the walk moves on to its
                            // superclass.
                            e.printStackTrace();
                        }
                        acls = acls.getSuperclass();
                    }

                    if (unityPlayerObject != null) {
                        unityLogi("try to find the unityplayer UnitySendMessage method");
                        // getDeclaredMethods covers only the player object's own class, not
                        // inherited methods, and the first method named UnitySendMessage is taken
                        // whatever its parameters.
                        Method[] ms = unityPlayerObject.getClass().getDeclaredMethods();
                        if (ms != null) {
                            for (Method m : ms) {
                                String name = m.getName();
                                if (name.equals("UnitySendMessage")) {
                                    m.setAccessible(true);
                                    // This is the only place that stores the method and the
                                    // receiver object, and both are stored here together.
                                    setUnitySendMessageMethod(m);
                                    setUnityPlayerObject(unityPlayerObject);
                                    unityLogi("has found the unityplayer UnitySendMessage method:" + getUnitySendMessageMethod());
                                    break;
                                }
                            }
                        }
                    }
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void setGameObjectName(String objectName) {
        sGameObjectName = objectName;
    }

    private static String getGameObjectName() {
        return sGameObjectName;
    }

    private static void setGameFunctionName(String fucntionName) {
        sGameFunctionName = fucntionName;
    }

    private static void setUnityPlayerObject(Object object) {
        sUnityPlayerObject = object;
    }

    private static Object getUnityPlayerObject() {
        return sUnityPlayerObject;
    }

    private static void setUnitySendMessageMethod(Method method) {
        sUnitySendMessageMethod = method;
    }

    private static Method getUnitySendMessageMethod() {
        return sUnitySendMessageMethod;
    }

    private static PSSDKProxyCallback polyProxyCallback = new PSSDKProxyCallback() {
        @Override
        public void invokeUnitySendMessage(String callbackMessageKeyFunctionName, String... callbackMessageKeyParameter) {
            // With no send method resolved, results are dropped without any log.
            if (null != sUnitySendMessageMethod) {
                try {
                    JSONObject json = new JSONObject();

                    JSONObject innerJsonObj = new JSONObject();

                    json.put("callbackMessageKeyFunctionName", callbackMessageKeyFunctionName);
                    // A skipped parameter keeps its index gap; for example, ("", "x") yields only
                    // msg1 "x", so receivers read parameters by key, not by count.
                    for (int i = 0; i < callbackMessageKeyParameter.length; i++) {
                        if (!TextUtils.isEmpty(callbackMessageKeyParameter[i])) {
                            innerJsonObj.put("msg"+i, callbackMessageKeyParameter[i]);
                        }
                    }

                    json.put("callbackMessageKeyParameter", innerJsonObj);

                    String jsontext = json.toString();
                    // Uses the object and function names current at send time, not those set when
                    // the request was made.
                    sUnitySendMessageMethod.invoke(sUnityPlayerObject, sGameObjectName, sGameFunctionName, jsontext);
                } catch (Throwable e) {
                    // Reflection and JSON errors are printed and swallowed, so the caller gets no
                    // signal of failure.
                    e.printStackTrace();
                }
            }
        }
    };
}
