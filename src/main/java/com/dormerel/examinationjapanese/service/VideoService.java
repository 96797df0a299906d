package com.dormerel.examinationjapanese.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

/**
 * Plays the raw sound clip whose id comes as the int extra "musicId" (for example the right and
 * wrong answer sounds). Each start replaces the clip that is playing.
 */
public class VideoService extends Service {

    private MediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int musicId = intent == null ? 0 : intent.getIntExtra("musicId", 0);
        release();
        if (musicId != 0) {
            try {
                mediaPlayer = MediaPlayer.create(this, musicId);
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            } catch (RuntimeException e) {
                Log.w("VideoService", "cannot play " + musicId, e);
                release();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
