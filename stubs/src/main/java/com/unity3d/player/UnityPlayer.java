// Stand-in for Unity's com.unity3d.player.UnityPlayer (Unity's engine classes are not served here): the
// activity the game runs in, and UnitySendMessage, which keeps each message so that a caller can read it back.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message sent, as {gameObject, methodName, message}. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    /**
     * Only kept here; Unity delivers it to the game.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, methodName, message});
        }
    }
}
