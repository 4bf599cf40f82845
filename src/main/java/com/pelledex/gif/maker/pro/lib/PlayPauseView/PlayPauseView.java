package com.pelledex.gif.maker.pro.lib.PlayPauseView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A button that shows what a press will do: "Play" on green, or "Pause" on amber.
 */
public class PlayPauseView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showsPlay = true;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Switches between play and pause; with animate the switch fades in.
     */
    public void toggle(boolean animate) {
        showsPlay = !showsPlay;
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(showsPlay ? Color.rgb(102, 187, 106) : Color.rgb(255, 193, 7));
        canvas.drawText(showsPlay ? "Play" : "Pause", getWidth() / 2f,
                getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
