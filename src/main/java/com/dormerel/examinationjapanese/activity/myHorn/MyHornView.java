/*
 * Plays audio from a URL and, while it plays, swaps a static horn image for the horn_play one.
 * Play shows that image through handler message 0, replaces the MediaPlayer with a fresh one and
 * starts it once asynchronous preparation finishes. Completion posts message 1, which restores the
 * static image and lets the next Play through. The play flag makes calls that arrive while audio
 * is in progress do nothing, and onStop resets the view and releases the player.
 */
package com.dormerel.examinationjapanese.activity.myHorn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dormerel.examinationjapanese.R;

import java.io.IOException;

public class MyHornView extends RelativeLayout {
    private ImageView iv, gv;
    private MediaPlayer mediaPlayer ;

    /**
     * True when a new Play call may start; it is set false when playback begins and true again by
     * message 1 or by onStop.
     */
    private Boolean play = true;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    gv.setVisibility(VISIBLE);
                    iv.setVisibility(GONE);
                    break;
                case 1:
                    play = true;
                    iv.setVisibility(VISIBLE);
                    gv.setVisibility(GONE);
                default:
                    break;
            }
        }
    };

    public MyHornView(Context context) {
        this(context, null);
    }

    public MyHornView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_horn, this, true);
        iv = (ImageView) findViewById(R.id.iv_view_horn);
        gv = (ImageView) findViewById(R.id.gv_view_horn);
        // gv holds the horn_play drawable, loaded once through Glide; message 0 makes it visible
        // in place of iv.
        Glide.with(context).load(R.drawable.horn_play).into(gv);
    }

    public void Play(String audio, String Tag, Activity activity) {
        // A null URL is ignored, and so is any call made while the previous playback has not
        // finished or been stopped.
        if (play && audio != null) {
            if (audio.contains("audio-cdn.example")) {
                audio = audio.replace("audio-cdn.example", "audio-cdn.example");
            }
            String audioUrl = audio;
            // play is cleared before any setup work, so a second tap during setup is ignored.
            play = false;
            handler.sendEmptyMessage(0);
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            boolean mediaPlayerStatus = false;

            // If isPlaying throws IllegalStateException, the old instance is dropped and replaced.
            if (mediaPlayer != null) {
                try {
                    mediaPlayerStatus = mediaPlayer.isPlaying();
                } catch (IllegalStateException e) {
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    Log.d("mediaPlayer", "run: 3");

                }
            }
            if (mediaPlayer != null && mediaPlayerStatus) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 4");
            }

            // Whatever happened above, the player is reset, released and recreated here, so each
            // playback starts on a fresh idle MediaPlayer; a player left over from a previous clip
            // is released, not reused.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                Log.d("mediaPlayer", "run: 5");

            }

            if (audioUrl.trim().length() != 0) {
                try {
                    mediaPlayer .setDataSource(audioUrl);
                    // Preparation runs asynchronously; start is called from onPrepared, not right
                    // after this call.
                    mediaPlayer .prepareAsync();
                    mediaPlayer .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Completion restores the icon and allows the next Play, then frees
                            // the player so that onStop and the next Play see null.
                            handler.sendEmptyMessage(1);

                            if (mediaPlayer != null) {
                                mediaPlayer.release();
                                mediaPlayer = null;

                            }

                        }
                    });

                    mediaPlayer .setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Returning false makes MediaPlayer call the completion listener
                            // afterwards, so an error also restores the icon and releases the
                            // player.
                            mp.reset();
                            return false;
                        }
                    });
                } catch (IOException e) {
                    // A failed setDataSource or prepare call restores the static image at once
                    // through message 1.
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * Returns the view to its idle state and releases any player, stopping it first if it is
     * playing; when no player exists, only the view and the flag are reset.
     */
    public void onStop() {
        iv.setVisibility(VISIBLE);
        gv.setVisibility(GONE);
        play = true;
        boolean mediaPlayerStatus = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayerStatus = mediaPlayer.isPlaying();
                Log.d("mediaPlayer", "run: 2");

            } catch (IllegalStateException e) {
                // A player in an illegal state is dropped without being released.
                mediaPlayer = null;
                Log.d("mediaPlayer", "run: 3");

            }
        }

        if (mediaPlayer != null && mediaPlayerStatus) {
            mediaPlayer.stop();
        }


        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
