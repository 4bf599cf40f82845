package com.pelledex.gif.maker.pro.helpers;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;

/**
 * A looping frame animation in which every frame shows for the same time, set by setDuration,
 * also while it runs.
 */
public class VariableAnimationDrawable extends AnimationDrawable {

    private int duration = 1000;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * AnimationDrawable schedules its next frame (itself as the Runnable) through here; the
     * frame's own duration is replaced by the current one.
     */
    @Override
    public void scheduleSelf(Runnable what, long when) {
        super.scheduleSelf(what, what == this ? SystemClock.uptimeMillis() + duration : when);
    }
}
