/*
 * Plays a Unity game against the local popup server: it loads the dialog, reads the privacy data,
 * shows the dialog, accepts it, and then sends an update. The output is printed through ShadowLog.
 * Each step waits for its own message in UnityPlayer.messages, whose count grows by one per step,
 * so messages 1 to 4 mark the steps.
 */
package com.ps.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import com.ps.sdk.entity.PrivacyDialogItem;
import com.ps.sdk.stubs.AdvertisingIdService;
import com.ps.sdk.stubs.PopupServer;
import com.ps.sdk.stubs.UnityGameActivity;
import com.ps.sdk.unity.PSSDKProxy;
import com.ps.sdk.userdata.GlobalData;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URI;
import java.util.List;

/**
 * Plays a Unity game's part: starts the popup server stand-in, then makes the calls a Unity game
 * makes, printing each message that reaches UnitySendMessage. Run it with
 * mvn -B test -Dtest=UnityGameExample [-Dpssdk.product=game2] [-Dpssdk.gamer=player-2]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    private static final String OBJECT = "PrivacyManager";
    private static final String FUNCTION = "OnPrivacyMessage";

    @Test
    public void playTheGame() throws Exception {
        // The system properties let a run choose another product or gamer without editing code.
        String product = System.getProperty("pssdk.product", "game1");
        String gamer = System.getProperty("pssdk.gamer", "player-1");
        PopupServer server = new PopupServer(URI.create(BuildConfig.CSERVICE_API).getPort(), new File("stubs/popup-products.json"));
        server.start();
        try {
            ShadowLog.stream = System.out;
            // Building the game Activity first gives the proxy an Activity to initialise with.
            Activity game = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
            new AdvertisingIdService("38400000-8cf0-11bd-b23e-10b96e40000d").register((Application) RuntimeEnvironment.getApplication());

            PSSDKProxy.init(product, gamer);
            PSSDKProxy.loadPrivacyDialog(OBJECT, FUNCTION);
            awaitMessages(1);
            PSSDKProxy.requestPrivacyData(OBJECT, FUNCTION);
            // msg0 of the privacy-data answer is the privacy name that the update later sends
            // back.
            String privacyName = new JSONObject(awaitMessages(2)).getJSONObject("callbackMessageKeyParameter").getString("msg0");

            PSSDKProxy.showPrivacyDialog(OBJECT, FUNCTION);
            // Lets the dialog attach before its rows are looked up.
            shadowOf(Looper.getMainLooper()).idle();
            ListView rows = game.findViewById(R.id.pssdk_privacy_items);
            List<PrivacyDialogItem> items = GlobalData.getDialogEntity().getItems();
            for (int i = 0; i < items.size(); i++) {
                // Taps only the required rows that start unchecked, so agree is accepted; tapping
                // a checked row would uncheck it.
                if (items.get(i).isRequired() && !items.get(i).isDefaultType()) {
                    rows.getChildAt(i).performClick();
                }
            }
            game.findViewById(R.id.pssdk_ad_privacy_btn_agree).performClick();
            awaitMessages(3);

            PSSDKProxy.updateAccessPrivacyInfoStatus(OBJECT, FUNCTION, privacyName, "true");
            awaitMessages(4);
        } finally {
            // Runs even when a step fails, so later tests neither print logs nor find the port
            // taken.
            ShadowLog.stream = null;
            server.stop();
        }
    }

    /** Waits until count messages have reached the game, and gives the last. */
    private static String awaitMessages(int count) throws InterruptedException {
        // Waits at most 2000 rounds of 10 ms, running the main Looper each round so posted
        // messages arrive.
        for (int i = 0; i < 2000 && UnityPlayer.messages.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (UnityPlayer.messages.size() < count) {
            fail("no answer from the library in 20 s");
        }
        // Returns the message at position count, counted from 1, which is the answer to the step
        // just made.
        return UnityPlayer.messages.get(count - 1);
    }
}
