/*
 * Maps a float range onto the SeekBar's integer progress at 100 steps per unit. It reads its
 * bsb_min, bsb_max and bsb_progress attributes once, draws the current value above the thumb, and
 * forwards changes to one OnProgressChangedListener through its own inner SeekBar listener.
 */
package com.pelledex.gif.maker.pro.lib.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.pelledex.gif.maker.pro.R;

import java.util.Locale;

/**
 * A seek bar whose value is a float from bsb_min to bsb_max in steps of 0.01, shown above the
 * thumb.
 */
public class BubbleSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }

    /**
     * For example, bsb_min 1 and bsb_max 5 give setMax(400); bsb_progress 2.5 gives progress 150,
     * and getProgressFloat returns 1 + 150/100 = 2.5.
     */
    private static final int STEPS_PER_UNIT = 100;

    private final float min;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleSeekBar);
        min = a.getFloat(R.styleable.BubbleSeekBar_bsb_min, 0f);
        float max = a.getFloat(R.styleable.BubbleSeekBar_bsb_max, 100f);
        float progress = a.getFloat(R.styleable.BubbleSeekBar_bsb_progress, min);
        a.recycle();
        setMax(Math.round((max - min) * STEPS_PER_UNIT));
        // Runs before the inner listener is set, so the starting value is reported to no one.
        setProgress(Math.round((progress - min) * STEPS_PER_UNIT));

        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);

        // super is used here, so this inner listener is the one the SeekBar calls.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user and programmatic changes alike, since fromUser is not checked.
                if (listener != null) listener.onProgressChanged(progress, getProgressFloat());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // Both release callbacks get the same values, action-up first.
                    listener.getProgressOnActionUp(getProgress(), getProgressFloat());
                    listener.getProgressOnFinally(getProgress(), getProgressFloat());
                }
            }
        });
    }

    public float getProgressFloat() {
        return min + (float) getProgress() / STEPS_PER_UNIT;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getPaddingLeft() + getThumb().getBounds().centerX() - getThumbOffset();
        // The baseline sits one descent above the top padding edge, so the text is drawn in the
        // top padding; Locale.US keeps the decimal point a dot.
        canvas.drawText(String.format(Locale.US, "%.2f", getProgressFloat()), x, getPaddingTop() - textPaint.descent(), textPaint);
    }
}
