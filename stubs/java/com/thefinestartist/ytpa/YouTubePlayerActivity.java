/*
 * Stand-in for the YouTube player activity library (com.thefinestartist:ytpa) and the YouTube
 * player API it is built on, which no package registry here serves and whose player needs the
 * YouTube app: only the members the application calls, written from its callers.
 */
package com.thefinestartist.ytpa;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.thefinestartist.ytpa.utils.YouTubeUrlParser;

/**
 * Shows the video of the extra video_id. With no player here, it loads the video's page in a web
 * view; the style, orientation and error handling extras are not read.
 */
public class YouTubePlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(YouTubeUrlParser.getVideoUrl(getIntent().getStringExtra("video_id")));
    }
}
