/*
 * Lets the user build an ordered list of picture file paths for a GIF, starting from any paths
 * given in the "data" extra. EditimageAdapter shows the list in a grid and works on the same list
 * object. While there is at most one picture, the FAB opens the system picker. Picked content is
 * copied into the app's tmp folder, the copies' paths are appended, and the grid is refreshed.
 * With two or more pictures, the FAB passes the whole list on to Final_Activity under "data".
 */
package com.pelledex.gif.maker.pro.activity;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.pelledex.gif.maker.pro.Application;
import com.pelledex.gif.maker.pro.R;
import com.pelledex.gif.maker.pro.adapter.EditimageAdapter;
import com.pelledex.gif.maker.pro.helpers.IOHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the chosen pictures as a three-column grid with a delete button on each cell. The FAB
 * adds pictures while there is at most one, and goes on to the preview with two or more. The
 * "data" extra, when given, is a List<String> of picture paths.
 */
public class Edit_Image_Activity extends Application {

    /**
     * Request code that ties onActivityResult to the picker started by the FAB; a result with any
     * other code is ignored.
     */
    private static final int PICK_IMAGES = 1;

    EditimageAdapter editimageAdapter;
    View view_nodata;
    FloatingActionButton fab;
    /**
     * EditimageAdapter holds this same list and removes entries from it.
     */
    List<String> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_image);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Images");
        toolbar.setTitleTextColor(Color.BLACK);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        vtil.colorizeToolbar(toolbar, Color.BLACK);

        Serializable data = getIntent().getSerializableExtra("data");
        if (data != null) {
            // Paths from the extra come first, and pictures picked later are appended after them.
            photos.addAll((List<String>) data);
        }

        view_nodata = findViewById(R.id.view_nodata);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        RecyclerView rView = (RecyclerView) findViewById(R.id.dynamic_grid);
        rView.setHasFixedSize(true);
        // Three pictures per row.
        rView.setLayoutManager(new GridLayoutManager(vtil.context, 3));
        editimageAdapter = new EditimageAdapter(vtil.context, photos, view_nodata, fab);
        rView.setAdapter(editimageAdapter);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter shows the add icon up to one picture and the check icon from two.
                if (photos.size() <= 1) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    // A picker that supports this extra can return several pictures at once, and
                    // they arrive in ClipData.
                    pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(pick, PICK_IMAGES);
                } else {
                    // photos is an ArrayList, so the cast to Serializable holds; the list goes as
                    // it stands, after any deletions made in the grid.
                    startActivity(new Intent(Edit_Image_Activity.this, Final_Activity.class).putExtra("data", (Serializable) photos));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or no returned Intent leaves the list unchanged.
        if (requestCode != PICK_IMAGES || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<Uri> picked = new ArrayList<>();
        // Several pictures come back as ClipData, while a single pick may come only as getData(),
        // so both are read, ClipData first.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                picked.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        // Copied, because the preview decodes file paths.
        for (int i = 0; i < picked.size(); i++) {
            // The loop index is part of the name, so copies made within the same millisecond get
            // different files, ending in _0, _1 and so on.
            File copy = new File(IOHelper.getTmpDirectory(), "IMG_" + System.currentTimeMillis() + "_" + i);
            try (InputStream in = getContentResolver().openInputStream(picked.get(i));
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop; each chunk of up
                // to 8192 bytes is written as it is read.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The path is added only after the whole copy succeeds; a Uri that fails is logged
                // and skipped, and the rest are still copied.
                photos.add(copy.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One refresh after all copies, so the grid shows every new picture at once.
        editimageAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home acts like Back, and the result of super is still returned.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
