/*
 * Supplies test helpers: solid-colour pictures written as PNG files, small GIFs written with a GIF
 * encoder, a decoder to read GIFs back, and a wait that keeps the main looper running. The files
 * go to the system temp directory and their paths go to the screens under test. await lets work
 * posted from other threads reach the main thread while a test checks the outcome.
 */
package com.pelledex.gif.maker.pro;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pictures and GIFs that the tests make, and a wait for work on other threads.
 */
public class TestFiles {

    /**
     * Runs the main looper until the condition holds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Up to 600 rounds of 50 ms, about 30 seconds of sleep, and the check runs before each
        // round.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(50);
            // Each round runs the main looper's due tasks so results posted from background
            // threads get handled.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last check after the loop fails the test if the condition never held.
        assertTrue(condition.call());
    }

    public static Bitmap solid(int color) {
        // 40 x 30 gives 1200 pixels, all the same colour.
        int[] pixels = new int[40 * 30];
        Arrays.fill(pixels, color);
        return Bitmap.createBitmap(pixels, 40, 30, Bitmap.Config.ARGB_8888);
    }

    /**
     * One 40x30 PNG file of each colour.
     */
    public static ArrayList<String> pictures(int... colors) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int color : colors) {
            // Each picture gets its own temp file, and paths come back in the order of the
            // colours.
            File file = File.createTempFile("picture", ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                solid(color).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        return paths;
    }

    public static File gif(File file, int frames, int delayMs) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // Every GIF is 4 x 4 pixels.
            GifEncoder encoder = new GifEncoder(out, 4, 4, 0);
            for (int i = 0; i < frames; i++) {
                // Each frame is the same 16 zero-valued pixels; only the count and the delay vary.
                encoder.addImage(new int[16], 4, new ImageOptions().setDelay(delayMs, TimeUnit.MILLISECONDS));
            }
            // Without finishEncoding the file would lack its trailer and not read as a complete
            // GIF.
            encoder.finishEncoding();
        }
        return file;
    }

    public static GifDecoder decode(String path) throws Exception {
        byte[] data = Files.readAllBytes(new File(path).toPath());
        // Every frame gets a new bitmap and release keeps nothing, which is enough for reading a
        // few small test GIFs.
        GifDecoder decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            public void release(Bitmap bitmap) {
            }
        });
        // The header is parsed first and handed over with the raw bytes; callers then call advance
        // before reading each frame.
        decoder.setData(new GifHeaderParser().setData(data).parseHeader(), data);
        return decoder;
    }
}
