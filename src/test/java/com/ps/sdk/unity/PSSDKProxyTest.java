/*
 * Checks how PSSDKProxy reports to Unity: each result becomes a JSON message with a function name
 * and msg0, msg1 parameters. It also checks that, with neither a cached Activity nor Unity's
 * current Activity, init falls back to the resumed one.
 */
package com.ps.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.ps.sdk.PopupServerTestBase;
import com.ps.sdk.stubs.UnityGameActivity;
import com.ps.sdk.userdata.GlobalData;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PSSDKProxyTest extends PopupServerTestBase {

    @Test
    public void resultsReachUnitySendMessageAsJson() throws Exception {
        // Clearing the cached Activity makes init pick up the game Activity built next.
        PSSDKBaseProxy.setsActivity(null);
        UnityPlayer.messages.clear();
        Activity game = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        PSSDKProxy.init(PRODUCT, GAMER);
        assertSame(game, GlobalData.getContext());
        PSSDKProxy.showPrivacyDialog("Privacy", "OnResult");
        PSSDKProxy.updateAccessPrivacyInfoStatus("Privacy", "OnResult", "Policy", "false");
        // Waits at most 100 rounds of 50 ms for both messages, running the main Looper each round.
        for (int i = 0; i < 100 && UnityPlayer.messages.size() < 2; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals("{\"callbackMessageKeyFunctionName\":\"PSSDK_REQUESTPRIVACYSTATUS_CallBack\","
                + "\"callbackMessageKeyParameter\":{\"msg0\":\"0\",\"msg1\":\"The privacy data could not be parsed\"}}",
                UnityPlayer.messages.get(0));
        assertEquals("{\"callbackMessageKeyFunctionName\":\"PSSDK_UPDATE_Success\",\"callbackMessageKeyParameter\":{}}",
                UnityPlayer.messages.get(1));
    }

    @Test
    public void withoutUnitysPlayerTheResumedActivityIsFound() {
        PSSDKBaseProxy.setsActivity(null);
        // With both sources empty, init has only getCurrentActivity, which finds the Activity that
        // setup resumed.
        UnityPlayer.currentActivity = null;
        PSSDKProxy.init(PRODUCT, "gamer-2");
        assertSame(activity, PSSDKBaseProxy.getActivity());
        assertEquals("gamer-2", GlobalData.getGamerId());
    }
}
