/*
 * Holds process-wide static SDK state: a gamer id, product id, token, privacy dialog entity and a
 * weakly held Activity. Setters store values as given, and getters return them unchanged, except
 * that the gamer id is URL-encoded. No call order is enforced, so getters return null until the
 * matching setter has run.
 */
package com.ps.sdk.userdata;

import android.app.Activity;
import android.content.Context;

import com.ps.sdk.entity.PrivacyDialogEntity;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class GlobalData {

    public static String gamerId;

    /**
     * Weak so that this static field does not keep a finished Activity alive.
     */
    private static WeakReference<Activity> sContext;

    private static String sProductId;
    private static String sAlyToken;
    private static PrivacyDialogEntity dialogEntity;

    public static String getProductId() {
        return sProductId;
    }

    public static String getAlyToken() {
        return sAlyToken;
    }

    /**
     * Returns "0" for a null or empty id, or if encoding throws; otherwise returns the UTF-8
     * URL-encoded id, so "a b" becomes "a+b".
     */
    public static String getGamerId() {
        String encodedId = "0";
        if (gamerId != null && !gamerId.equals("")) {
            try {
                encodedId = URLEncoder.encode(gamerId, "UTF-8");
            } catch (Exception e) {
            }
        }
        return encodedId;
    }

    public static void setGamerId(String id) {
        gamerId = id;
    }

    public static void setProductId(String productId) {
        sProductId = productId;
    }

    public static void setAlyToken(String alyToken) {
        sAlyToken = alyToken;
    }

    public static void cacheContext(Activity context) {
        if (null == context) {
            return;
        }

        // Drops a reference whose Activity was already collected; the new reference below replaces
        // it in every case.
        if (null != sContext && null == sContext.get()) {
            sContext.clear();
            sContext = null;
        }

        // 使用activity context, 不使用application context
        sContext = new WeakReference<>(context);
    }

    /**
     * Null when nothing has been cached or the cached Activity has been garbage collected.
     */
    public static Context getContext() {
        Context context = null;

        if (null != sContext && null != sContext.get()) {
            context = sContext.get();
        }
        return context;
    }

    public static PrivacyDialogEntity getDialogEntity() {
        return dialogEntity;
    }

    public static void setDialogEntity(PrivacyDialogEntity dialogEntity) {
        GlobalData.dialogEntity = dialogEntity;
    }
}
