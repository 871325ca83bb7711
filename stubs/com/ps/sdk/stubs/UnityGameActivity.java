/*
 * Stand-in for a Unity game's Activity, for the tests and the example only: it holds a UnityPlayer
 * in a field and sets UnityPlayer.currentActivity, where PSSDKProxy looks for them.
 */
package com.ps.sdk.stubs;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityGameActivity extends Activity {
    private UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's activity also sets this player as its content view; this stub does not.
        mUnityPlayer = new UnityPlayer();
        UnityPlayer.currentActivity = this;
    }
}
