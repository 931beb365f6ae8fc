// Stand-in for the Unity engine's UnityPlayer (not the real thing): instead of delivering the
// message to a game object it logs what the game would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
