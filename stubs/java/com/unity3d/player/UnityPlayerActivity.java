// Stand-in for the Unity engine's UnityPlayerActivity (not the real thing): a plain activity
// without the Unity player view.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
