/*
 * Fills a list with showcase posts, one freshly inflated row per position and no convertView
 * reuse. Each row shows the post's title and loads the model's picture URL through Glide, with a
 * default drawable while it loads. Only posts of category "3" get a tap listener, which opens a
 * YouTube watch URL built from the post's video id. The images list given to the constructor is
 * stored, but getView does not read it.
 */
package com.pridevio.aakaaraa.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridevio.aakaaraa.Models.ShowCase_model;
import com.pridevio.aakaaraa.R;

import java.util.ArrayList;

/**
 * Showcase posts: picture and title. A video post (category "3") opens on YouTube when tapped.
 */
public class ShoeCase_adapter extends BaseAdapter {
    Context context;
    ArrayList<ShowCase_model> showCase_models;
    ArrayList<String> images;
    LayoutInflater inflater;

    public ShoeCase_adapter(Context context, ArrayList<ShowCase_model> showCase_models, ArrayList<String> images) {
        this.context = context;
        this.showCase_models = showCase_models;
        this.images = images;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return showCase_models.size();
    }

    @Override
    public Object getItem(int position) {
        return showCase_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShowCase_model showCase_model = showCase_models.get(position);
        // Because each row is new, non-video posts never inherit a listener from a recycled video
        // row.
        View rowView = inflater.inflate(R.layout.showcase_item, parent, false);
        ImageView showcase_image = (ImageView) rowView.findViewById(R.id.showcase_image);
        TextView showcase_title = (TextView) rowView.findViewById(R.id.showcase_title);

        showcase_title.setText(showCase_model.getShowCase_title());
        // The model holds the full picture URL (images holds the raw file-name list for pictures).
        Glide.with(context).load(showCase_model.getShowCase_image())
                .placeholder(R.drawable.default_img2).into(showcase_image);

        // Only category "3" posts are clickable; every other post has no listener at all.
        if (showCase_model.getCategory().equals("3")) {
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.youtube.com/watch?v=" + showCase_model.getVideo_id()));
                    // NEW_TASK is needed because the stored context may not be an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
        return rowView;
    }
}
