// Stand-in for the Unity engine's UnityPlayer: only the member that the code calls. No engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The activity that runs the player; set by UnityPlayerActivity when it is created. */
    public static Activity currentActivity;
}
