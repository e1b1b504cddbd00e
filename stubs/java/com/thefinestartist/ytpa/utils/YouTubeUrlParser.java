/*
 * Stand-in for the YouTube player activity library (com.thefinestartist:ytpa) and the YouTube
 * player API it is built on, which no package registry here serves and whose player needs the
 * YouTube app: only the members the application calls, written from its callers.
 */
package com.thefinestartist.ytpa.utils;

public class YouTubeUrlParser {

    /**
     * The address of the video's page.
     */
    public static String getVideoUrl(String videoId) {
        return "https://www.youtube.com/watch?v=" + videoId;
    }
}
