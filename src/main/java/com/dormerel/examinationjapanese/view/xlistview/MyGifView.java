/*
 * Decodes a GIF resource into a Movie and draws it frame by frame. setMovieResource loads it and
 * resets the start time, onMeasure sizes the view to the movie within the parent's limits, and
 * onDraw picks the frame from elapsed time, scales it to fit, centers it and schedules the next
 * frame while the view is visible. movieStart is shared by setMovieResource and onDraw: zero means
 * the next draw starts the clock.
 */
package com.dormerel.examinationjapanese.view.xlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop through android.graphics.Movie, scaled to fit the view.
 */
public class MyGifView extends View {

    private Movie movie;
    private long movieStart;

    public MyGifView(Context context) {
        super(context);
        init();
    }

    public MyGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** Loads the GIF with this resource id and starts it from its first frame. */
    public void setMovieResource(int resId) {
        InputStream in = getResources().openRawResource(resId);
        movie = Movie.decodeStream(in);
        try {
            in.close();
        } catch (Exception ignored) {
        }
        // Zero makes the next onDraw take its current time as the start, so the new GIF begins at
        // its first frame.
        movieStart = 0;
        // The measured size depends on the movie's dimensions, so a new movie needs a new layout
        // pass as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A movie reporting no duration would make the modulo below divide by zero, so one second
        // is used instead.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Elapsed time modulo the duration loops playback: with an 800 ms movie, 2000 ms after the
        // start gives frame time 400.
        movie.setTime((int) ((now - movieStart) % duration));
        // The smaller ratio keeps the whole movie inside the view: a 300x200 view and a 100x100
        // movie give min(3, 2) = 2.
        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.scale(scale, scale);
        // Offsets are in scaled units: (300 / 2 - 100) / 2 = 25 horizontally (50 screen pixels
        // each side) and 0 vertically in the example above.
        movie.draw(canvas, (getWidth() / scale - movie.width()) / 2f, (getHeight() / scale - movie.height()) / 2f);
        canvas.restore();
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
