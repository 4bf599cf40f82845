package com.pelledex.gif.maker.pro.lib.encoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pelledex.gif.maker.pro.activity.Final_Activity;
import com.pelledex.gif.maker.pro.helpers.IOHelper;
import com.pelledex.gif.maker.pro.helpers.ImageHelper;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;
import com.squareup.gifencoder.MedianCutQuantizer;
import com.squareup.gifencoder.NearestColorDitherer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Encodes the pictures, in order, as the frames of one looping GIF in the created-GIF folder, and
 * reports each frame done and the new file's path (null when no GIF could be written) to the
 * activity. A picture that can't be decoded is left out.
 */
public class EncodeGifTask extends AsyncTask<List<String>, Integer, String> {

    /**
     * The GIF's screen fits the first picture into this square, so a phone photo doesn't make a
     * huge file.
     */
    private static final int MAX_GIF_SIZE = 480;

    private Final_Activity activity;
    private final int frameDelayMs;

    public EncodeGifTask(Final_Activity activity, int frameDelayMs) {
        this.activity = activity;
        this.frameDelayMs = frameDelayMs;
    }

    /**
     * Points the running task at a new activity, after a configuration change.
     */
    public void attach(Final_Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(List<String>... params) {
        File gifFile = new File(IOHelper.getCreategifDirectory(), "GIF_" + System.currentTimeMillis() + ".gif");
        GifEncoder encoder = null;
        int width = MAX_GIF_SIZE, height = MAX_GIF_SIZE, framesDone = 0, framesWritten = 0;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(gifFile))) {
            for (String path : params[0]) {
                Bitmap picture = BitmapFactory.decodeFile(path);
                if (picture != null) {
                    Bitmap frame = ImageHelper.scaleBitmapAndKeepRation(picture, width, height);
                    if (encoder == null) {
                        // The GIF's screen takes the first frame's size.
                        width = frame.getWidth();
                        height = frame.getHeight();
                        encoder = new GifEncoder(out, width, height, 0);
                    }
                    int[] pixels = new int[frame.getWidth() * frame.getHeight()];
                    frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
                    encoder.addImage(pixels, frame.getWidth(), new ImageOptions()
                            .setLeft((width - frame.getWidth()) / 2)
                            .setTop((height - frame.getHeight()) / 2)
                            .setColorQuantizer(MedianCutQuantizer.INSTANCE)
                            .setDitherer(NearestColorDitherer.INSTANCE)
                            .setDelay(frameDelayMs, TimeUnit.MILLISECONDS));
                    framesWritten++;
                }
                publishProgress(++framesDone);
            }
            if (encoder != null) {
                encoder.finishEncoding();
            }
        } catch (Exception e) {
            e.printStackTrace();
            framesWritten = 0;
        }
        if (framesWritten == 0) {
            gifFile.delete();
            return null;
        }
        return gifFile.getAbsolutePath();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        activity.updateEncoderProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String path) {
        activity.finishedDecodingGif(path);
    }
}
