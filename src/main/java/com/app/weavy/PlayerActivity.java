/*
 * Plays a YouTube video whose id is the text after "v=" in the "url" extra, cueing it once the
 * player view has initialized.
 */
package com.app.weavy;

import android.os.Bundle;

import com.app.weavy.utils.YouTubeFailureRecoveryActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class PlayerActivity extends YouTubeFailureRecoveryActivity {

	String url ="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		// For ".../watch?v=abc" the id is "abc". A url without "v=" throws here.
		url = getIntent().getStringExtra("url").split("v=")[1];
		YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_view);
		youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// Cueing loads the video without autoplay; a restored player keeps its current state.
		if (!wasRestored) {
			player.cueVideo(url);
		}
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerView) findViewById(R.id.youtube_view);
	}
}
