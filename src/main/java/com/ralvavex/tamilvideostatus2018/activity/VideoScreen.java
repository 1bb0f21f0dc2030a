/*
 * Reads the TITLE and URL extras from the starting intent, shows the title in the action bar, and
 * plays the URL in a VideoView with a MediaController attached for user control.
 */
package com.ralvavex.tamilvideostatus2018.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralvavex.tamilvideostatus2018.R;

/**
 * Plays the video that a feed row opens: extras TITLE and URL.
 */
public class VideoScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_screen);
        setTitle(getIntent().getStringExtra("TITLE"));
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("URL")));
        // Called before the video is prepared; VideoView waits until preparation finishes and then
        // starts playback.
        videoView.start();
    }
}
