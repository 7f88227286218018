/*
 * Backs a ViewPager with one page per image address in the list. instantiateItem inflates a page,
 * has Glide load the image with a placeholder, and adds the page to the container. It returns the
 * page itself as the key, which isViewFromObject matches and destroyItem removes. Tapping an image
 * shows a toast with its page number counted from 1.
 */
package com.pridevio.aakaaraa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pridevio.aakaaraa.R;

import java.util.ArrayList;

public class MyCustomPagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater layoutInflater;
    ArrayList<String> imageslist;
    public MyCustomPagerAdapter(Context context, ArrayList<String> imageList) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageslist = imageList;
    }

    @Override
    public int getCount() {
        return imageslist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is cast to LinearLayout, so image_item's root must be a LinearLayout or this
        // method and destroyItem throw ClassCastException.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = layoutInflater.inflate(R.layout.image_item, container, false);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageview5);


        // The image is decoded as a Bitmap and set directly on the view once loaded; until then
        // the default placeholder shows.
        Glide.with(context)
                .load(imageslist.get(position))
                .asBitmap()
                .placeholder(R.drawable.default_img2)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        imageView.setImageBitmap(resource);
                    }
                });

        // The page must be added to the container here, because the pager does not add the
        // returned object itself.
        container.addView(itemView);

        //listening to image click
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Toast.makeText(context, "you clicked image " + (position+1), Toast.LENGTH_LONG).show();
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
