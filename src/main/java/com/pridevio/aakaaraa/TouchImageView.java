/*
 * ImageView subclass with only two pass-through constructors, so it behaves exactly like
 * ImageView.
 */
package com.pridevio.aakaaraa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
