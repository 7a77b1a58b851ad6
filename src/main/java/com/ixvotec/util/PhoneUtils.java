/*
 * Classifies the device as a pad by its screen size class.
 */
package com.ixvotec.util;

import android.content.Context;
import android.content.res.Configuration;

public class PhoneUtils {


    private PhoneUtils() {

    }


    /**
     * 判断是否为Pad
     */
    public static boolean isPad(Context context) {
        // Masking keeps only the size bits; LARGE or XLARGE means pad.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_XLARGE || size == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
