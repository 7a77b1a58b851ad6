/*
 * Keeps at most one push icon on an Activity through static state. showGifIcon drops the current
 * icon and makes a fresh ImageView current. It then asks a shared ImagePool for the image,
 * attaching the view only if it is still current when the image arrives. hideGifIcon detaches the
 * current view and clears the reference, which also cancels an attach that is still pending.
 */
package com.ixvotec.internalpush;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvotec.game.update.utils.ImagePool;

/**
 * The floating gift icon over the game: one image at a time, shown once it has been fetched, that
 * opens its click URL when tapped. Called on the UI thread.
 */
public class InternalPushIcon {
    /**
     * Created on the first show and reused after that.
     */
    private static ImagePool sImagePool;
    /**
     * The most recently requested icon, attached or still waiting for its image; the image
     * callback checks it by identity.
     */
    private static ImageView sIcon;

    /**
     * x is the icon's centre (AdControlUtil puts it against the right edge), y its distance from the
     * bottom of the screen. A newer call replaces the icon; a failed fetch shows nothing.
     */
    public static void showGifIcon(final Activity activity, final int x, final int y, final int width, final int height, String imageUrl, final String clickUrl) {
        // Clears sIcon first, so a late image for the previous request fails the identity check.
        hideGifIcon(activity);
        final ImageView icon = new ImageView(activity);
        sIcon = icon;
        if (sImagePool == null) {
            sImagePool = new ImagePool();
        }
        sImagePool.requestImage(imageUrl, new ImagePool.ICallback() {
            public void onImageResponse(Bitmap bitmap) {
                // Hidden or replaced while the image was on its way.
                if (bitmap == null || sIcon != icon) {
                    return;
                }
                icon.setImageBitmap(bitmap);
                icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // A failure to open the link, such as no app handling the URL, is
                            // ignored.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
                        } catch (Exception e) {
                        }
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.BOTTOM);
                // LEFT|BOTTOM gravity makes the margins offsets from the bottom-left corner; x=600
                // with width=100 gives leftMargin 550, so the icon spans 550 to 650.
                params.leftMargin = x - width / 2;
                params.bottomMargin = y;
                // Added above the activity's existing content.
                activity.addContentView(icon, params);
            }
        });
    }

    public static void hideGifIcon(Activity activity) {
        // An icon still waiting for its image has no parent, so only the reference is dropped.
        if (sIcon != null && sIcon.getParent() != null) {
            ((ViewGroup) sIcon.getParent()).removeView(sIcon);
        }
        sIcon = null;
    }
}
