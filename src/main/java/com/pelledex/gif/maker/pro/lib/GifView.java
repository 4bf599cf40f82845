/*
 * Decodes a whole GIF file into memory with Glide's GifDecoder and draws its frames one at a time,
 * centered and scaled to fit the view. play posts a Runnable that advances the decoder and keeps
 * the frame to draw. It sums the delays of earlier frames into the loop position, redraws, tells
 * the FrameChange listener, and posts itself again after the shown frame's delay. pause removes
 * that Runnable. The timing getters throw IllegalStateException until a GIF has been decoded.
 */
package com.pelledex.gif.maker.pro.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeader;
import com.bumptech.glide.gifdecoder.GifHeaderParser;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Plays a GIF file, its frames scaled to fit, looping while it plays.
 */
public class GifView extends View {

    /**
     * Called from the frame Runnable, on the view's UI thread, after each new frame is set and
     * before the next one is scheduled.
     */
    public interface FrameChange {
        void onChange();
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF frameRect = new RectF();
    private GifDecoder decoder;
    private Bitmap frame;
    private boolean playing;
    /**
     * Where the shown frame starts within the loop, in ms.
     */
    private int currentTime;
    private FrameChange frameChange;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            showNextFrame();
        }
    };

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Decodes the GIF file. With a missing or unreadable file there is nothing to play.
     */
    public void setGifResource(String path) {
        decoder = null;
        frame = null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(new File(path)))) {
            byte[] data = new byte[(int) new File(path).length()];
            in.readFully(data);
            GifHeader header = new GifHeaderParser().setData(data).parseHeader();
            // A file with a bad header or no frames leaves decoder null, so play shows nothing and
            // the getters throw.
            if (header.getStatus() == GifDecoder.STATUS_OK && header.getNumFrames() > 0) {
                // The provider makes a new bitmap for every request, and release does nothing, so
                // old frames are left to the garbage collector.
                decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
                    @Override
                    public Bitmap obtain(int width, int height, Bitmap.Config config) {
                        return Bitmap.createBitmap(width, height, config);
                    }

                    @Override
                    public void release(Bitmap bitmap) {
                    }
                });
                decoder.setData(header, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Redraws so that an earlier frame disappears, since frame was cleared above.
        invalidate();
    }

    public void play() {
        if (!playing) {
            playing = true;
            // Before the first frame is taken, the Runnable runs at once; on resuming, it waits
            // the delay of the frame on screen.
            postDelayed(nextFrame, frame == null ? 0 : decoder.getNextDelay());
        }
    }

    public void pause() {
        playing = false;
        removeCallbacks(nextFrame);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The sum of the frame delays in ms.
     */
    public int get_total_time() {
        int total = 0;
        // For example, delays of 100, 200 and 300 ms give 600.
        for (int i = 0; i < requireDecoder().getFrameCount(); i++) {
            total += decoder.getDelay(i);
        }
        return total;
    }

    /**
     * The position within the loop in ms.
     */
    public int get_current_time() {
        requireDecoder();
        return currentTime;
    }

    public void setOnFrameChange(FrameChange frameChange) {
        this.frameChange = frameChange;
    }

    private GifDecoder requireDecoder() {
        if (decoder == null) {
            throw new IllegalStateException("No GIF decoded");
        }
        return decoder;
    }

    private void showNextFrame() {
        // A callback that is still pending after pause, or when there is no GIF, ends the chain
        // here.
        if (decoder == null || !playing) {
            return;
        }
        decoder.advance();
        frame = decoder.getNextFrame();
        int index = decoder.getCurrentFrameIndex();
        // Recomputed from scratch for each frame: with delays 100, 200 and 300 and index 2 it is
        // 300, and when the loop wraps to index 0 it is 0 again.
        currentTime = 0;
        for (int i = 0; i < index; i++) {
            currentTime += decoder.getDelay(i);
        }
        invalidate();
        if (frameChange != null) {
            frameChange.onChange();
        }
        // getNextDelay is the delay of the frame just taken, so each frame stays up for its own
        // time.
        postDelayed(nextFrame, decoder.getNextDelay());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null) {
            // For example, a 300x600 view and a 100x100 frame give scale 3 and the rect from 0,150
            // to 300,450, which centers the frame vertically.
            float scale = Math.min((float) getWidth() / frame.getWidth(), (float) getHeight() / frame.getHeight());
            float left = (getWidth() - frame.getWidth() * scale) / 2;
            float top = (getHeight() - frame.getHeight() * scale) / 2;
            frameRect.set(left, top, left + frame.getWidth() * scale, top + frame.getHeight() * scale);
            canvas.drawBitmap(frame, null, frameRect, paint);
        }
    }
}
