/*
 * Shows the privacy dialog in a Robolectric Activity and taps its rows and buttons, checking what
 * reaches Results. showDialog loads the server's dialog first; one test sets its own entity
 * instead. Row positions follow the server's item order.
 */
package com.ps.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ps.sdk.entity.PrivacyDialogEntity;
import com.ps.sdk.userdata.GlobalData;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class PrivacyDialogTest extends PopupServerTestBase {

    private ListView showDialog() throws Exception {
        PSSDK.loadPrivacyDialog(results);
        assertEquals("success", results.next());
        PSSDK.showPrivacyDialog(results);
        // Lets the posted dialog attach, so its views can be found in the activity.
        idle();
        return (ListView) activity.findViewById(R.id.pssdk_privacy_items);
    }

    private View row(ListView list, int position) {
        // getChildAt works here because all three rows fit on screen, so child index equals item
        // position.
        return list.getChildAt(position);
    }

    @Test
    public void agreeAfterTheRequiredRowsReportsAccepted() throws Exception {
        ListView list = showDialog();
        assertEquals("Your privacy in Star Farm", ((TextView) activity.findViewById(R.id.pssdk_tv_privacy_title)).getText().toString());
        TextView explain = activity.findViewById(R.id.pssdk_tv_privacy_explain);
        URLSpan[] links = ((Spanned) explain.getText()).getSpans(0, explain.getText().length(), URLSpan.class);
        // The link in the server's content must become a clickable URLSpan.
        assertEquals("https://game1.example/privacy", links[0].getURL());
        assertEquals(3, list.getChildCount());
        // Row 1 starts unchecked; one click checks it.
        row(list, 1).performClick();
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.pssdk_item_ck)).isChecked());
        activity.findViewById(R.id.pssdk_ad_privacy_btn_agree).performClick();
        // Agree after the required rows are checked reports onAccessPrivacyInfoAccepted and closes
        // the dialog.
        assertEquals("accepted", results.next());
        assertFalse(activity.findViewById(R.id.pssdk_tv_privacy_title).isShown());
    }

    @Test
    public void contentWithoutALinkIsShownAsItIs() throws Exception {
        PrivacyDialogEntity entity = new PrivacyDialogEntity();
        // A hand-made answer with no link in its content, parsed just as a server answer would be.
        entity.parseData("{\"status\": 200, \"message\": \"ok\", \"data\": {\"title\": \"T\", \"content\": \"We use your data.\\nThat is all.\", "
                + "\"type\": 0, \"items\": [{\"id\": \"terms\", \"content\": \"I accept\", \"required\": true}]}}");
        GlobalData.setDialogEntity(entity);
        PSSDK.showPrivacyDialog(results);
        idle();
        // The text comes through verbatim, newline included.
        assertEquals("We use your data.\nThat is all.", ((TextView) activity.findViewById(R.id.pssdk_tv_privacy_explain)).getText().toString());
    }

    @Test
    public void finishWithARowUncheckedReportsDeclined() throws Exception {
        ListView list = showDialog();
        row(list, 1).performClick();
        activity.findViewById(R.id.pssdk_ad_btn_privacy_finish).performClick();
        // Finish reports onAccessPrivacyInfoDefined, which Results writes as "declined".
        assertEquals("declined", results.next());
    }

    @Test
    public void optionalRowsStayOffWhileARequiredRowIsPending() throws Exception {
        ListView list = showDialog();
        // Tapping optional row 2 while required rows are pending leaves it unchecked and shows the
        // toast.
        row(list, 2).performClick();
        assertFalse(((CheckBox) row(list, 2).findViewById(R.id.pssdk_item_ck)).isChecked());
        assertEquals("Please accept the required items 1,2 first", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.pssdk_ad_privacy_btn_agree).performClick();
        // Agree is refused while a required row is pending, so no answer is queued.
        assertNull(results.poll());
        row(list, 1).performClick();
        // With row 1 checked, row 2 can now be checked.
        row(list, 2).performClick();
        assertTrue(((CheckBox) row(list, 2).findViewById(R.id.pssdk_item_ck)).isChecked());
    }

    @Test
    @Config(qualifiers = "land")
    public void continueRevealsTheListInLandscape() throws Exception {
        showDialog();
        View list = activity.findViewById(R.id.pssdk_privacy_land_sub);
        assertFalse(list.isShown());
        activity.findViewById(R.id.pssdk_btn_privacy_continue).performClick();
        assertTrue(list.isShown());
    }
}
