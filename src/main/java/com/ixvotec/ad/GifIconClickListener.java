/*
 * Forwards a tap on the GIF icon to the Orion config's onIconClick, passing the activity of the
 * task that showed the icon.
 */
package com.ixvotec.ad;

import com.ixvotec.PublicMethodUtil;
import com.ixvotec.base.util.GifIconInterface;

class GifIconClickListener implements GifIconInterface {
    final GifIconShowTask task;

    GifIconClickListener(GifIconShowTask task) {
        this.task = task;
    }

    @Override
    public void OnClick() {
        PublicMethodUtil.getInst().getOrionConfig().onIconClick(task.act);
    }
}
