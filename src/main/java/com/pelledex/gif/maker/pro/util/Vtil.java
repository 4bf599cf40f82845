/*
 * Holds helpers for one activity: tinting toolbar icons, formatting seconds, playing an animation
 * resource on a view, asking for garbage collection, and opening an app's store page. Only
 * open_playstore is static and works with any Context; the rest use the activity given to the
 * constructor.
 */
package com.pelledex.gif.maker.pro.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class Vtil {

    /**
     * animate loads animation resources through this activity.
     */
    public Activity context;

    public Vtil(Activity context) {
        this.context = context;
    }

    public void freeMemory() {
        // Finalizers run first so objects they release can be collected by the gc call that
        // follows.
        System.runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Gives the toolbar's icons (the back arrow, the overflow and menu icons) the colour.
     */
    public void colorizeToolbar(Toolbar toolbar, int color) {
        // SRC_ATOP paints the colour only where the icon is opaque, so each icon keeps its shape
        // and alpha.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        colorize(toolbar.getNavigationIcon(), filter);
        colorize(toolbar.getOverflowIcon(), filter);
        Menu menu = toolbar.getMenu();
        // Only items already in the menu are tinted, so a menu inflated after this call keeps its
        // own colours.
        for (int i = 0; i < menu.size(); i++) {
            colorize(menu.getItem(i).getIcon(), filter);
        }
    }

    private void colorize(Drawable drawable, PorterDuffColorFilter filter) {
        if (drawable != null) {
            // mutate gives the icon its own state, so the filter does not tint other users of the
            // same drawable resource; null icons are skipped.
            drawable.mutate().setColorFilter(filter);
        }
    }

    /**
     * Seconds as "mm:ss": 75 gives "01:15".
     */
    public String get_time(int seconds) {
        // Minutes are not wrapped into hours: 3725 seconds gives 62 and 5, so "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void animate(int animRes, View view, Animation.AnimationListener listener) {
        // Each call loads a new Animation, so the listener belongs to this run alone.
        Animation animation = AnimationUtils.loadAnimation(context, animRes);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Opens the store page of the package, on the web where nothing handles market: links.
     */
    public static void open_playstore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Reached only when no app takes the market: Uri; this second start is not caught.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
