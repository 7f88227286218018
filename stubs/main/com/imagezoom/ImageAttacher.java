/*
 * Stand-in for the ImageAttacher zoom helper (com.imagezoom), written for this project: it
 * reports taps on the image; the zoom bounds are kept but no zoom is done.
 */
package com.imagezoom;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageAttacher implements View.OnTouchListener {

    public static float MAX_ZOOM = 3.0f;
    public static float MIN_ZOOM = 1.0f;

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private OnMatrixChangedListener matrixChangeListener;
    private OnPhotoTapListener photoTapListener;

    public ImageAttacher(ImageView imageView) {
        this.imageView = imageView;
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null && ImageAttacher.this.imageView.getWidth() > 0
                        && ImageAttacher.this.imageView.getHeight() > 0) {
                    // The tap is given as a fraction of the view's width and height, unlike the
                    // library, which measures it within the drawable's shown bounds and reports no
                    // tap outside them.
                    photoTapListener.onPhotoTap(ImageAttacher.this.imageView,
                            e.getX() / ImageAttacher.this.imageView.getWidth(),
                            e.getY() / ImageAttacher.this.imageView.getHeight());
                }
                return true;
            }
        });
        imageView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /** Stored; told the drawable's bounds once now, since the matrix never changes here. */
    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
        Drawable d = imageView.getDrawable();
        if (listener != null && d != null) {
            listener.onMatrixChanged(new RectF(d.getBounds()));
        }
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }
}
