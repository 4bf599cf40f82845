/*
 * Lists the GIF files found in the create-gif directory as a three-column grid. The grid is backed
 * by the photos list, which is shared by reference with MygifAdapter. onCreate sets up the toolbar
 * and banner, then calls findViews, init and init_folder in that order. That order lets the
 * adapter receive the empty-state view and exist before the list is first filled and announced.
 * Each onResume calls recheck, which rebuilds the list whenever the number of files on disk
 * differs from the number shown.
 */
package com.pelledex.gif.maker.pro.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.pelledex.gif.maker.pro.Application;
import com.pelledex.gif.maker.pro.R;
import com.pelledex.gif.maker.pro.adapter.MygifAdapter;
import com.pelledex.gif.maker.pro.helpers.IOHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * vads and vtil are not declared here and come from the Application base class.
 */
public class My_Gif_Activity extends Application {
    MygifAdapter mygifAdapter;
    View view_nodata;
    /**
     * The same list object is handed to MygifAdapter, so any change here must be followed by a
     * notify call for the grid to show it.
     */
    List<String> photos=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_gif);

        /**------------------------------------
         * |-------Top toolber code start-------|
         * ------------------------------------*/
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("My GIF");
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        /**----------------------------------
         * |-------Smart ad view code start-------|
         * ----------------------------------*/
        vads.setOnLoadSmartBanner(R.id.ad_view, null);

        vtil.colorizeToolbar(toolbar, Color.BLACK);
        // findViews must run before init because the adapter is built with view_nodata, and init
        // must run before init_folder, which calls the adapter.
        findViews();
        init();
        init_folder();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Home is handled by going back, and the event is still passed on to the superclass for
        // its result.
        return super.onOptionsItemSelected(item);
    }

    private void init_folder() {
        try {
            // Directory path to store image
            File file = IOHelper.getCreategifDirectory();
            // File.list returns null when the path is not a readable directory; the loop then
            // throws, the catch below logs it, and the list stays empty.
            String[] data = file.list();
            for (String s : data) {
                // Path to directory
                photos.add(IOHelper.getCreategifDirectory() + "/" + s);
            }
            mygifAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        view_nodata = findViewById(R.id.view_nodata);
    }

    private void init() {
        GridLayoutManager lLayout = new GridLayoutManager(vtil.context, 3);
        RecyclerView rView = (RecyclerView) findViewById(R.id.dynamic_grid);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);
        mygifAdapter = new MygifAdapter(vtil.context, photos, view_nodata);
        rView.setAdapter(mygifAdapter);
    }

    @Override
    public void onResume() {
        // On first launch init_folder has already filled the list, so the sizes match and recheck
        // changes nothing.
        recheck();
        super.onResume();
    }

    private void recheck() {
        try {
            // Directory path to store image
            File file = IOHelper.getCreategifDirectory();
            String[] data = file.list();

            // Only the counts are compared, so a change that keeps the number of files the same
            // leaves the shown list as it is.
            if (photos.size() != data.length) {
                photos.clear();
                mygifAdapter.notifyDataSetChanged();
                for (String s : data) {
                    // Path to directory
                    photos.add(IOHelper.getCreategifDirectory() + "/" + s);
                }
                mygifAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
