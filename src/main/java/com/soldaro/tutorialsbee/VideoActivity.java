/*
 * Plays the video whose address arrives as the "url" string extra, setting it on the layout's
 * VideoView and starting playback as soon as the activity is created.
 */
package com.soldaro.tutorialsbee;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

public class VideoActivity extends AppCompatActivity{

	VideoView videoView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		videoView=(VideoView) findViewById(R.id.vdo_1);
		Uri uriValue = Uri.parse(this.getIntent().getStringExtra("url"));
		videoView.setVideoURI(uriValue);
		videoView.start();
	}

}
