/*
 * Collects crop options through chained calls and turns them into an intent only in getIntent, so
 * options changed later don't touch an intent already built.
 */
package com.ixvotec.util.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A crop request for an image, as the intent the system's crop activity takes: the source, the
 * output file, a square aspect and a maximum size.
 */
public class Crop {
    private final Uri mSource;
    private final Uri mOutput;
    private boolean mSquare;
    private int mMaxWidth;
    private int mMaxHeight;

    private Crop(Uri source, Uri output) {
        mSource = source;
        mOutput = output;
    }

    public static Crop of(Uri source, Uri output) {
        return new Crop(source, output);
    }

    public Crop asSquare() {
        mSquare = true;
        return this;
    }

    /**
     * Both sizes must be above zero for a size to be sent; withMaxSize(300, 0) leaves the output
     * size to the crop activity.
     */
    public Crop withMaxSize(int width, int height) {
        mMaxWidth = width;
        mMaxHeight = height;
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(mSource, "image/*");
        intent.putExtra("crop", "true");
        if (mSquare) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        if (mMaxWidth > 0 && mMaxHeight > 0) {
            intent.putExtra("outputX", mMaxWidth);
            intent.putExtra("outputY", mMaxHeight);
        }
        intent.putExtra("scale", true);
        // No bitmap is asked for in the result intent. The cropped image is written to the output
        // Uri as JPEG, so the caller reads that file once the activity returns.
        intent.putExtra("return-data", false);
        intent.putExtra("output", mOutput);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }
}
