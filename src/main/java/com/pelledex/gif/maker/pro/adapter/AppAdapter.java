/*
 * Fills an AdapterView with one row per App, showing its name and an icon loaded by Glide. Tapping
 * a row calls Vtil.open_playstore with that app's package.
 */
package com.pelledex.gif.maker.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelledex.gif.maker.pro.R;
import com.pelledex.gif.maker.pro.data.App;
import com.pelledex.gif.maker.pro.util.Vtil;

import java.util.ArrayList;

public class AppAdapter extends BaseAdapter {

    private ArrayList<App> apps;
    private Context context;

    public AppAdapter(Context context, ArrayList<App> apps) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through getItem; every row reads apps by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vChild = convertView;
        // A recycled row is reused as is, and a new one is inflated only when none is offered.
        if (vChild == null) {
            vChild = inflater.inflate(R.layout.app_layout, null);
        }

        TextView tv_android = (TextView) vChild.findViewById(R.id.tv_android);
        ImageView img_android = (ImageView) vChild.findViewById(R.id.img_android);

        tv_android.setSelected(true);
        tv_android.setText(apps.get(position).getApp_name());
        // The launcher icon shows until Glide finishes loading the app image.
        Glide.with(context).load(apps.get(position).getApp_img()).placeholder(R.mipmap.ic_launcher).into(img_android);
        System.gc();
        // The listener is set again on every bind, so a recycled row opens the package at its
        // current position and not the old one.
        vChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vtil.open_playstore(context,apps.get(position).getApp_pkg());
            }
        });
        return vChild;
    }
}
