/*
 * Plays a sound resource while keeping at most one static MediaPlayer. Each play call is posted to
 * a handler, which stops and releases the previous player before creating and starting a new one.
 * The new player releases itself when playback completes.
 */
package com.norrerix.uqbike.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class MediaPlayUtils {
    private static MediaPlayer player;

    /**
     * Bound to the looper of the thread that initialises the class, so every posted play runs and
     * touches the player on that thread.
     */
    private static Handler handler = new Handler(Looper.myLooper());

    public static void play(final Context context, final int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stopping and releasing first cuts off any sound still playing and frees its
                // resources before the field is replaced.
                stop();
                release();

                player = createPlay(context, resId);
                player.start();
            }
        });
    }

    private static MediaPlayer createPlay(final Context context, final int resId) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                release();
            }
        });
        return player;
    }

    private static void stop() {
        if (player == null) {
            return;
        }

        if (player.isPlaying()) {
            player.stop();
        }
    }

    private static void release() {
        if (player == null) {
            return;
        }

        player.release();
        // Clearing the field makes later stop and release calls return early.
        player = null;
    }
}
