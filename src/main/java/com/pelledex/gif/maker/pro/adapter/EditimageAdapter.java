/*
 * Shows a grid of image files from a list of paths, each with a delete button that removes only
 * that entry from the list. Every item-count query also refreshes the empty-state view and the
 * floating button. The button shows an add icon for one image or fewer and a check icon from two
 * up.
 */
package com.pelledex.gif.maker.pro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelledex.gif.maker.pro.R;

import java.io.File;
import java.util.List;

public class EditimageAdapter extends RecyclerView.Adapter<EditimageAdapter.RecyclerViewHolders> {

    /**
     * The caller's list, held by reference; removals made here change it directly.
     */
    private List<String> itemList;
    private Context context;
    private View view_nodata;
    private FloatingActionButton fab;

    public EditimageAdapter(Context context, List<String> itemList,View view_nodata, FloatingActionButton fab) {
        this.itemList = itemList;
        this.context = context;
        this.view_nodata = view_nodata;
        this.fab = fab;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_list, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        Glide.with(context).load(new File(itemList.get(position))).centerCrop().into(holder.iv_photo);
    }

    @Override
    public int getItemCount() {
        // RecyclerView asks for the count after every change notification, so running check_data
        // here keeps the empty view and button in step with the list.
        check_data();
        return this.itemList.size();
    }
    private void check_data(){
        view_nodata.setVisibility(itemList.size()<=0?View.VISIBLE:View.INVISIBLE);
        // For example, 1 image gives the add icon and 2 images give the check icon.
        fab.setImageResource(itemList.size()<=1?R.drawable.ic_add_black_24dp:R.drawable.ic_check_black_24dp);
        // The white tint is reapplied each time the icon is swapped.
        fab.setColorFilter(Color.WHITE);
    }
    class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_photo, iv_delete;

        RecyclerViewHolders(View itemView) {
            super(itemView);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            iv_delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition();
            switch (v.getId()) {
                case R.id.iv_delete:
                    try {
                        // A stale position past the end is ignored; any other exception from the
                        // removal is caught and logged.
                        if (position < getItemCount()) {
                            itemList.remove(position);
                            // Only the list entry is removed, never the file on disk. The removal
                            // notification triggers a new getItemCount, which updates the icon and
                            // empty view.
                            notifyItemRemoved(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
