/*
 * Checks rules that PSSDK's four calls share: a repeat of the same kind within 30 s goes
 * unanswered, a missing context or network fails at once, HTTP errors carry their status and
 * message, and an answer without data cannot be shown. callAllFour always calls in the same order,
 * and the assertions read the answers in that order.
 */
package com.ps.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ps.sdk.entity.PrivacyData;
import com.ps.sdk.entity.PrivacyDialogEntity;
import com.ps.sdk.privacy.PrivacyManager.PrivacyInfoStatusEnum;
import com.ps.sdk.request.HttpThread;
import com.ps.sdk.userdata.GlobalData;

import org.json.JSONException;
import org.junit.Test;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

public class RequestRulesTest extends PopupServerTestBase {

    private void callAllFour() {
        PSSDK.requestPrivacyData(results);
        PSSDK.loadPrivacyDialog(results);
        PSSDK.showPrivacyDialog(results);
        // showPrivacyDialog reports through onAccessPrivacyInfoUnknown, so its line starts
        // "unknown:" while the other three start "fail:".
        PSSDK.updateAccessPrivacyInfoStatus("Policy", PrivacyInfoStatusEnum.PrivacyInfoStatusDenied, results);
    }

    @Test
    public void aRepeatWithin30sOfTheSameKindGetsNoAnswer() throws Exception {
        PSSDK.requestPrivacyData(results);
        results.next();
        PSSDK.requestPrivacyData(results);
        // Waits until a task queued on HttpThread after the repeat has run, so poll does not pass
        // just because an answer is still on its way.
        CountDownLatch drained = new CountDownLatch(1);
        HttpThread.execute(drained::countDown);
        drained.await();
        assertNull(results.poll());
        // A call of another kind is not throttled.
        PSSDK.loadPrivacyDialog(results);
        assertEquals("success", results.next());
    }

    @Test
    public void noContextIsReportedByEveryCall() throws Exception {
        Field context = GlobalData.class.getDeclaredField("sContext");
        context.setAccessible(true);
        // An empty WeakReference makes GlobalData's context read as null, as if it had been
        // collected.
        context.set(null, new WeakReference<>(null));
        callAllFour();
        assertEquals("fail:  null context", results.next());
        assertEquals("fail:  null context", results.next());
        assertEquals("unknown:  null context", results.next());
        assertEquals("fail:  null context", results.next());
    }

    @Test
    public void noNetworkIsReportedByEveryCall() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, NetUtils.isNetworkAvailable returns false.
        shadowOf(manager).setActiveNetworkInfo(null);
        callAllFour();
        assertEquals("fail: No network connection", results.next());
        assertEquals("fail: No network connection", results.next());
        assertEquals("unknown: No network connection", results.next());
        assertEquals("fail: No network connection", results.next());
    }

    @Test
    public void httpErrorsAreReportedWithTheirPssdkErrorsString() throws Exception {
        // An unknown product makes the server answer 400, so HttpRequest's message "http status
        // 400" is joined with the PSSDKErrors text for that code.
        PSSDK.init(activity, "no-such-game", GAMER);
        PSSDK.loadPrivacyDialog(results);
        assertEquals("fail: http status 400 code :The request parameters are incorrect", results.next());
        server.stop();
        // With the server stopped, the connection is refused and HttpRequest reports its
        // HTTP-exception constant.
        PSSDK.requestPrivacyData(results);
        assertEquals("fail: Connection refused code :The request failed or timed out", results.next());
    }

    @Test
    public void anAnswerWithoutDataIsAParseError() throws Exception {
        String answer = "{\"status\": 400, \"message\": \"unknown product\"}";
        // Setup cleared the dialog entity, so there is nothing to show.
        PSSDK.showPrivacyDialog(results);
        assertEquals("unknown: The privacy data could not be parsed", results.next());
        PrivacyDialogEntity entity = new PrivacyDialogEntity();
        // A non-ok answer leaves this entity empty instead of throwing, and showing it fails the
        // same way.
        entity.parseData(answer);
        GlobalData.setDialogEntity(entity);
        PSSDK.showPrivacyDialog(results);
        assertEquals("unknown: The privacy data could not be parsed", results.next());
        try {
            new PrivacyData().parseData(answer);
            // PrivacyData, unlike the dialog entity, must throw on a missing "data".
            throw new AssertionError("parsed an answer without data");
        } catch (JSONException expected) {
        }
    }
}
