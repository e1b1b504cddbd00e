/*
 * Launches YouTube playback in a library player activity and checks whether the official YouTube
 * app is installed; the two methods share no state.
 */
package com.galvira.base.support.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.youtube.player.YouTubePlayer;
import com.thefinestartist.ytpa.YouTubePlayerActivity;
import com.thefinestartist.ytpa.enums.Orientation;

public class YoutubePlayerUtils {
    public static final String YOUTUBE_URL_PREFIX = "https://www.youtube.com/watch?v=";
    private static final String YOUTUBE_PACKAGE_NAME = "com.google.android.youtube";

    /**
     * Passes the video id, landscape-only orientation, default player style and error handling as
     * extras to YouTubePlayerActivity, and FLAG_ACTIVITY_NEW_TASK starts the player as a new task.
     */
    public static void showYouTubeVideo(Activity activity, String videoId) {
        Intent intent = new Intent(activity, YouTubePlayerActivity.class);
        intent.putExtra("video_id", videoId);
        intent.putExtra("player_style", YouTubePlayer.PlayerStyle.DEFAULT);
        intent.putExtra("orientation", Orientation.ONLY_LANDSCAPE);
        intent.putExtra("handle_error", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static boolean isYouTubeInstalled(PackageManager packageManager) {
        boolean youtubeInstalled;

        // getPackageInfo throws NameNotFoundException when the package is absent, and that case
        // becomes false.
        try {
            packageManager.getPackageInfo(YOUTUBE_PACKAGE_NAME, 0);
            youtubeInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            youtubeInstalled = false;
        }

        return youtubeInstalled;
    }

}
