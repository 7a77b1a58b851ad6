/*
 * A plain TextView subclass with only the two-argument constructor, which is what inflation from
 * layout XML uses.
 */
package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the dialogs' titles.
 */
public class MsgTextView extends TextView {

    public MsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
