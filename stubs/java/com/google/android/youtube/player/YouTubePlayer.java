/*
 * Stand-in for the YouTube player activity library (com.thefinestartist:ytpa) and the YouTube
 * player API it is built on, which no package registry here serves and whose player needs the
 * YouTube app: only the members the application calls, written from its callers.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /**
     * Style of the player's controls.
     */
    enum PlayerStyle {
        DEFAULT
    }
}
