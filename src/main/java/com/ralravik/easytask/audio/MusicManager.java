/*
 * Plays short raw sound resources through a lazily created shared instance; each call gets its own
 * MediaPlayer, so sounds can overlap.
 */
package com.ralravik.easytask.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.RawRes;

public class MusicManager {
    private static MusicManager instance;

    /**
     * synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized MusicManager getInstance() {
        if (instance == null) {
            instance = new MusicManager();
        }
        return instance;
    }

    /**
     * Plays the raw sound once and releases the player when it ends.
     */
    public void play(Context context, @RawRes int rawRes) {
        // Using the application context keeps the player from holding on to an activity.
        MediaPlayer player = MediaPlayer.create(context.getApplicationContext(), rawRes);
        if (player == null) {
            return; // the sound could not be prepared
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
