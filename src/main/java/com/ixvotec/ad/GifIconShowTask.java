/*
 * A Runnable that reports an icon show to the Orion config, fetches the icon URL and displays a
 * square GIF icon whose side is dpWidthInPx, with clicks wired to GifIconClickListener.
 */
package com.ixvotec.ad;

import android.app.Activity;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.base.util.GifIconUtil;

class GifIconShowTask implements Runnable {
    final Activity act;
    final int dpWidthInPx;
    final int bottomMargin;
    final AdControlUtil adControl;
    GifIconShowTask(AdControlUtil adControl, Activity act, int dpWidthInPx, int bottomMargin) {
        this.adControl = adControl;
        this.act = act;
        this.dpWidthInPx = dpWidthInPx;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void run() {
        PublicMethodUtil.getInst().getOrionConfig().onIconShow();
        String imageUrl = PublicMethodUtil.getInst().getOrionConfig().getIconUrl();
        // The first position is pmWidth minus half the side, using integer division, so 1080 and
        // 201 give 980.
        GifIconUtil.show(act,adControl.pmWidth - dpWidthInPx / 2,
                bottomMargin, dpWidthInPx, dpWidthInPx, imageUrl, new GifIconClickListener(this));
    }
}
