/*
 * Starts the popup server on the port in BuildConfig.CSERVICE_API and an Activity before each
 * test, then initialises PSSDK with PRODUCT and GAMER. Results gathers every callback as a text
 * line in a queue. Tests read those lines in order with next, or with poll when no answer is
 * expected. Because the library posts callbacks to the main Looper, both readers run that Looper
 * first.
 */
package com.ps.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ps.sdk.business.BusinessRequest;
import com.ps.sdk.callback.LoadPrivacyDialogCallBack;
import com.ps.sdk.callback.PrivacyDataCallBack;
import com.ps.sdk.callback.PrivacyInfoStatusCallBack;
import com.ps.sdk.callback.PrivacySendCallBack;
import com.ps.sdk.stubs.PopupServer;
import com.ps.sdk.userdata.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Starts the popup server stand-in where BuildConfig.CSERVICE_API points, and a game Activity that
 * PSSDK is initialised with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PopupServerTestBase {
    protected static final String PRODUCT = "game1";
    protected static final String GAMER = "gamer-1";

    protected PopupServer server;
    protected Activity activity;
    protected final Results results = new Results();

    @Before
    public void startServerAndGame() throws Exception {
        resetThrottle();
        // Clears any dialog entity a previous test left, so tests start as if nothing were loaded.
        GlobalData.setDialogEntity(null);
        // The products file decides which products exist and what each one answers.
        server = new PopupServer(URI.create(BuildConfig.CSERVICE_API).getPort(), new File("stubs/popup-products.json"));
        server.start();
        // setup() carries the Activity through to resumed, so getCurrentActivity can find it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PSSDK.init(activity, PRODUCT, GAMER);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The 30 s stamps of BusinessRequest are static: set them back to "never called". */
    protected static void resetThrottle() throws Exception {
        // Only fields declared exactly as AtomicLong or Map match, and both are read with
        // get(null), so they must be static.
        for (Field field : BusinessRequest.class.getDeclaredFields()) {
            if (field.getType() == AtomicLong.class) {
                field.setAccessible(true);
                ((AtomicLong) field.get(null)).set(0);
            } else if (field.getType() == Map.class) {
                field.setAccessible(true);
                ((Map<?, ?>) field.get(null)).clear();
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every callback of the library, each result written as a line. */
    protected static class Results implements PrivacyDataCallBack, LoadPrivacyDialogCallBack,
            PrivacyInfoStatusCallBack, PrivacySendCallBack {
        private final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();

        /**
         * Covers the privacy-data answer; the flags are joined with "|", which the tests compare
         * against.
         */
        @Override public void onSuccess(String title, boolean ignore, int type, boolean status) {
            queue.add(title + "|" + ignore + "|" + type + "|" + status);
        }
        @Override public void onSuccess() { queue.add("success"); }
        @Override public void onFail(String message) { queue.add("fail: " + message); }
        @Override public void onAccessPrivacyInfoAccepted() { queue.add("accepted"); }
        @Override public void onAccessPrivacyInfoDefined() { queue.add("declined"); }
        @Override public void onAccessPrivacyInfoUnknown(String message) { queue.add("unknown: " + message); }

        /** Waits for the next result, running the main Looper meanwhile. */
        public String next() throws InterruptedException {
            // 2000 rounds of a 10 ms poll give the 20 s limit; each round first runs the main
            // Looper, so posted callbacks can reach the queue.
            for (int i = 0; i < 2000; i++) {
                idle();
                String result = queue.poll(10, TimeUnit.MILLISECONDS);
                if (result != null) {
                    return result;
                }
            }
            // fail throws, so the null return is never reached.
            fail("no result in 20 s");
            return null;
        }

        /** The result that has come already, or null. */
        public String poll() {
            // Runs the main Looper once and does not wait, so a pending answer on another thread
            // may still be missing.
            idle();
            return queue.poll();
        }
    }
}
