/*
 * Plain ImageView subclass whose two constructors only pass their arguments through, so it adds no
 * behaviour of its own.
 */
package com.pridevio.aakaaraa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DynamicImageView extends ImageView {

    public DynamicImageView(Context context) {
        super(context);
    }

    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
