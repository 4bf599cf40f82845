/*
 * Shows saved GIF files as a grid of still thumbnails, backed by a path list shared with the
 * caller. Tapping a thumbnail opens Gifview_Activity with ACTION_VIEW and the path as data.
 * Tapping delete asks for confirmation, then deletes the file and removes its row. When the list
 * is empty, the empty-state view is shown with the no-GIF message.
 */
package com.pelledex.gif.maker.pro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelledex.gif.maker.pro.R;
import com.pelledex.gif.maker.pro.activity.Gifview_Activity;

import java.io.File;
import java.util.List;

public class MygifAdapter extends RecyclerView.Adapter<MygifAdapter.RecyclerViewHolders> {

    /**
     * Shared with the activity that owns it, so removals here also shrink that activity's list.
     */
    private List<String> itemList;
    private Context context;
    private View view_nodata;

    public MygifAdapter(Context context, List<String> itemList, View view_nodata) {
        this.itemList = itemList;
        this.context = context;
        this.view_nodata = view_nodata;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_list, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        // asBitmap makes Glide decode a single still image instead of playing the GIF in the cell.
        Glide.with(context).load(new File(itemList.get(position))).asBitmap().centerCrop().into(holder.iv_photo);
    }

    @Override
    public int getItemCount() {
        check_data();
        // check_data runs on every count query, so the empty view updates right after the last GIF
        // is deleted.
        return this.itemList.size();
    }

    private void check_data() {
        if (itemList.size() <= 0) {
            view_nodata.setVisibility(View.VISIBLE);
            ((TextView) view_nodata.findViewById(R.id.txt_no_data)).setText(context.getString(R.string.nogifdata));
        } else {
            view_nodata.setVisibility(View.INVISIBLE);
        }
    }
    private void viewGif(String newGifPath) {
        Intent viewGifIntent = new Intent(context, Gifview_Activity .class);
        // The plain file path is parsed into the intent's data Uri for the viewer to read.
        viewGifIntent.setData(Uri.parse(newGifPath));
        viewGifIntent.setAction(Intent.ACTION_VIEW);
        context.startActivity(viewGifIntent);
    }

    class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_photo, iv_delete;

        RecyclerViewHolders(View itemView) {
            super(itemView);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            iv_delete.setOnClickListener(this);
            iv_photo.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Captured at tap time for the dialog callback, so it deletes the GIF that was tapped.
            final int position = getLayoutPosition();
            // The dialog callback finds the row by this path instead of by position, so it removes
            // the right entry even if rows shift while the dialog is open.
            final String path = itemList.get(position);
            switch (v.getId()) {
                case R.id.iv_photo:
                    viewGif(itemList.get(position));
                    break;
                case R.id.iv_delete:
                    new AlertDialog.Builder(context)
                            .setTitle("Are you sure??")
                            .setMessage("if you want delete then press ok other wise cancel.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    File fileDelete = new File(path);
                                    // If the file is already gone nothing happens, and its row
                                    // stays in the list.
                                    if (fileDelete.exists()) {
                                        if (fileDelete.delete()) {
                                            // indexOf finds the first entry with this path, which
                                            // is the one removed and announced.
                                            int index = itemList.indexOf(path);
                                            itemList.remove(index);
                                            notifyItemRemoved(index);
                                        } else {
                                            // When the delete fails, the list and grid stay
                                            // unchanged.
                                            Toast.makeText(context, "File can't delete. Please try agian later.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            })
                            .setNegativeButton("Cancel", null).show();
            }
        }
    }
}
