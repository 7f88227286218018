package com.pridevio.aakaaraa.utils;

import java.util.List;

public class ListUtils {

    /** The list's size; null counts as empty. */
    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
