/*
 * Turns every progress change into a 300 ms animation from the value shown to the new one. When a
 * new value comes mid-animation, the next animation starts from the current point.
 */
package com.pelledex.gif.maker.pro.lib.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar from 0 to 100 that moves to each new progress with a short animation.
 */
public class AnimatedProgressBar extends ProgressBar {

    private ValueAnimator animator;

    public AnimatedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
        setMax(100);
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (animator != null) {
            // Cancelling stops an older animation from overwriting the new target.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getProgress(), progress).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Calls the superclass setter, so each animated step is drawn without starting a
                // new animation.
                AnimatedProgressBar.super.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
