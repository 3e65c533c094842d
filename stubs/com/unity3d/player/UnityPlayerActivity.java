// Stand-in for the Unity engine's host activity (not rebuilt): a plain Activity that the game's
// own activity extends.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
