// Stands in for com.google.android.youtube.player.YouTubeBaseActivity from the YouTube Android Player API jar, which no registry serves.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
