/*
 * Plays an animated GIF by decoding it into an android.graphics.Movie and drawing the frame for
 * the current elapsed time on each draw. The first three constructors load a fixed asset, while
 * the stream constructor and setAll decode a caller's stream. Each onDraw picks a frame from the
 * time since the first draw, then invalidates the view so that drawing repeats and the animation
 * loops.
 */
package com.synotor.myfreecash.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifMovieView extends View {
    private Movie mMovie;
    private InputStream mStream;
    /**
     * Uptime in milliseconds of the first draw. Zero means the animation has not started yet.
     */
    private long mMoviestart;

    public GifMovieView(Context context) {
        super(context);
        try {
            mStream = context.getAssets().open("SocialRewards_GIF_1.gif");
            mMovie = Movie.decodeStream(mStream);
            mStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public GifMovieView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        try {
            mStream = context.getAssets().open("SocialRewards_GIF_1.gif");
            mMovie = Movie.decodeStream(mStream);
            mStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public GifMovieView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        try {
            mStream = context.getAssets().open("SocialRewards_GIF_1.gif");
            mMovie = Movie.decodeStream(mStream);
            mStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This stream is decoded but not closed here, unlike the asset stream in the other
     * constructors.
     */
    public GifMovieView(final Context context, InputStream stream) {
        super(context);
        mStream = stream;
        mMovie = Movie.decodeStream(mStream);
    }

    /**
     * The start time is not reset, so a new movie starts at the old elapsed time modulo its own
     * length.
     */
    public void setAll(InputStream stream) {
        mStream = stream;
        mMovie = Movie.decodeStream(mStream);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.drawColor(Color.TRANSPARENT);
            super.onDraw(canvas);
            final long now = SystemClock.uptimeMillis();
            if (mMoviestart == 0) {
                mMoviestart = now;
            }
            final int duration = mMovie.duration();
            // Elapsed time wraps at the GIF length. For example, a 2000 ms GIF at 4500 ms elapsed
            // shows the frame at 500 ms. A single-frame GIF has length 0 and shows that frame.
            final int relTime = duration == 0 ? 0 : (int) ((now - mMoviestart) % duration);
            mMovie.setTime(relTime);
            // The frame is drawn 10 px in from the view's left and top edges.
            mMovie.draw(canvas, 10, 10);
            // Requests the next draw right away, which makes the GIF loop for as long as the view
            // is drawn.
            invalidate();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
