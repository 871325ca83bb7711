/*
 * Drives PSSDK's public calls against the local popup server and checks what reaches the
 * callbacks, GlobalData and the server's stored choice. Each test starts from the base class's
 * setup, with the activity, product and gamer already initialised. Tests that repeat a call of the
 * same kind reset the 30 s throttle first, or the repeat would get no answer.
 */
package com.ps.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.ps.sdk.base.utils.LogUtils;
import com.ps.sdk.privacy.PrivacyManager.PrivacyInfoStatusEnum;
import com.ps.sdk.stubs.AdvertisingIdService;
import com.ps.sdk.userdata.GlobalData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PSSDKTest extends PopupServerTestBase {

    @Test
    public void initCachesTheActivityAndIdsAndRefusesAnEmptyOne() {
        assertSame(activity, GlobalData.getContext());
        // An empty gamer id and then a null activity must both be refused, leaving the values from
        // setup untouched.
        PSSDK.init(activity, "game2", "");
        PSSDK.init(null, "game2", "gamer-2");
        assertSame(activity, GlobalData.getContext());
        assertEquals(PRODUCT, GlobalData.getProductId());
        assertEquals(GAMER, GlobalData.getGamerId());
    }

    @Test
    public void requestPrivacyDataHandsOnWhatTheServerHolds() throws Exception {
        PSSDK.requestPrivacyData(results);
        // Results writes each answer as title|ignore|type|status.
        assertEquals("Your privacy in Star Farm|false|0|false", results.next());
        PSSDK.updateAccessPrivacyInfoStatus("Star Farm privacy 2", PrivacyInfoStatusEnum.PrivacyInfoStatusDenied, results);
        assertEquals("success", results.next());
        // Without this reset, the second request of the same kind would get no answer.
        resetThrottle();
        PSSDK.requestPrivacyData(results);
        // After the denial is stored under the new name, the server answers with that name and
        // ignore true.
        assertEquals("Star Farm privacy 2|true|0|false", results.next());
    }

    @Test
    public void loadPrivacyDialogKeepsTheEntity() throws Exception {
        PSSDK.loadPrivacyDialog(results);
        assertEquals("success", results.next());
        assertEquals("Your privacy in Star Farm", GlobalData.getDialogEntity().getTitle());
        assertEquals(3, GlobalData.getDialogEntity().getItems().size());
        // The first row arrives with defaultType true, so it starts checked.
        assertTrue(GlobalData.getDialogEntity().getItems().get(0).isDefaultType());
    }

    @Test
    public void updateSendsTheAdvertisingIdOnlyWhenAccepted() throws Exception {
        // Registering the service lets AdvertisingIdClient's bindService reach it and read this
        // id.
        new AdvertisingIdService("ad-id-42").register((Application) RuntimeEnvironment.getApplication());
        PSSDK.updateAccessPrivacyInfoStatus("Policy", PrivacyInfoStatusEnum.PrivacyInfoStatusAccepted, results);
        assertEquals("success", results.next());
        assertEquals("ad-id-42", server.choice(PRODUCT, GAMER).getString("gaid"));
        assertTrue(server.choice(PRODUCT, GAMER).getBoolean("status"));
        resetThrottle();
        PSSDK.updateAccessPrivacyInfoStatus("Policy", PrivacyInfoStatusEnum.PrivacyInfoStatusDenied, results);
        assertEquals("success", results.next());
        // After a denial, the server holds "0" as the advertising id rather than the real one.
        assertEquals("0", server.choice(PRODUCT, GAMER).getString("gaid"));
        // Answered with no throttle reset, because its source differs from the previous call's.
        PSSDK.updateAccessPrivacyInfoStatus("Ads", PrivacyInfoStatusEnum.PrivacyInfoStatusDenied, results);
        assertEquals("success", results.next());
        assertEquals("Ads", server.choice(PRODUCT, GAMER).getString("source"));
    }

    @Test
    public void setDebugableSwitchesLogUtilsOutput() {
        // Ends with logging off again, so only the "shown" line may appear under the PSSDK tag.
        PSSDK.setDebugable(false);
        LogUtils.i("hidden");
        PSSDK.setDebugable(true);
        LogUtils.i("shown");
        PSSDK.setDebugable(false);
        assertEquals(1, ShadowLog.getLogsForTag("PSSDK").size());
        assertEquals("shown", ShadowLog.getLogsForTag("PSSDK").get(0).msg);
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("PSSDK").get(0).type);
    }
}
