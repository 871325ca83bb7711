/*
 * Stand-in for the Unity engine's player, for the tests and the example only: it keeps the game's
 * Activity, and prints and keeps each message that the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message sent to the game, oldest first. */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + "): " + message);
        // Only the text is kept; real Unity delivers it to the named GameObject's method.
        messages.add(message);
    }
}
