/*
 * Supplies ViewPager pages for a list of image URLs. Each page inflates a layout, downloads its
 * bitmap on a background AsyncTask while a progress dialog shows, and then sets the bitmap on a
 * TouchImageView. Each page's close button finishes the host activity. The view returned by
 * instantiateItem is the key object that isViewFromObject and destroyItem receive back.
 */
package com.pridevio.aakaaraa;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class FullScreenImageAdapter extends PagerAdapter {


    private AppCompatActivity _activity;
    /**
     * getCount reads the list's size on every call, so the list must not change without the
     * adapter being notified.
     */
    private List<String> _imagePaths;
    private LayoutInflater inflater;



    public FullScreenImageAdapter(AppCompatActivity activity,
                                  List<String> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page root in the inflated layout must be a RelativeLayout, or this cast throws.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                false);

        final  TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
        Button btnClose = (Button) viewLayout.findViewById(R.id.btnClose);


        // Each page gets its own task and dialog. ViewPager creates neighbouring pages ahead of
        // time, so downloads and dialogs can start for pages not yet on screen.
        new AsyncTask<Void, Void, Void>() {
            private Bitmap bitmap;
            private ProgressDialog pDialog;



            @Override
            protected void onPreExecute() {
                pDialog = new ProgressDialog(_activity);
                pDialog.setMessage("Loading ....");
                pDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    // Each entry must be a full URL. A malformed address or a failed read is
                    // caught, and bitmap stays null.
                    URL url = new URL(_imagePaths.get(position));
                    InputStream input = url.openStream();
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The dialog is dismissed whether or not the download produced a bitmap.
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // When the download failed, the image view keeps whatever the layout gave it.
                if(bitmap!=null){

                    imgDisplay.setImageBitmap(bitmap);
                }

            }
        }.execute();



        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the whole screen, not just this page.
                _activity.finish();
            }
        });

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;


    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }

}
