/*
 * Base activity that the app's screens extend. onCreate builds the shared Vtil, Vads, Handler and
 * Random, and initializes Settings, and both onCreate and onDestroy call Vtil's freeMemory.
 * Subclasses must call super.onCreate before using these fields.
 */
package com.pelledex.gif.maker.pro;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.pelledex.gif.maker.pro.settings.Settings;
import com.pelledex.gif.maker.pro.util.Vads;
import com.pelledex.gif.maker.pro.util.Vtil;

import java.util.Random;

public class Application extends AppCompatActivity{

    public Handler handler;

    public Vtil vtil;

    public Vads vads;

    Random random;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vtil = new Vtil(this);
        vtil.freeMemory();

        vads = new Vads(this);

        handler = new Handler();

        random = new Random();

        Settings.InitializeSettings(this);
    }

    @Override
    protected void onDestroy() {
        vtil.freeMemory();
        super.onDestroy();
    }

    /**
     * Returns 0 or 1 with equal odds.
     */
    public int getrnd() {
        return random.nextInt(2);
    }
}
