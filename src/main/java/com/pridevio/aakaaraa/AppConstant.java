/*
 * Shared settings for a photo grid: column count, padding, album name and the image file
 * extensions it accepts.
 */
package com.pridevio.aakaaraa;

import java.util.Arrays;
import java.util.List;

public class AppConstant {

    // Column number
    public static final int NUM_OF_COLUMNS = 3;

    public static final int GRID_PADDING = 8;

    public static final String PHOTO_ALBUM = "NAT";

    // supported file formats
    public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");
}
