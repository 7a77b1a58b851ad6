/*
 * Drives a view's vertical offset from a ValueAnimator whose fraction runs from 0 to 1, and
 * sin(pi·fraction) turns that into one rise and fall. initIfNecessary starts the animator once,
 * and later calls do nothing until teardown clears it and resets the offset.
 */
package com.ixvotec.util;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * An icon's jump: index * startDelay ms after initIfNecessary(), the view rises by jumpHeight times
 * its height and falls back, over duration ms. teardown() stops it and puts the view back.
 */
public class JumpAnimator {
    private final View mView;
    private final int mDuration;
    private final int mIndex;
    private final int mStartDelay;
    private final float mJumpHeight;
    private ValueAnimator mAnimator;

    public JumpAnimator(View view, int duration, int index, int startDelay, float jumpHeight) {
        mView = view;
        mDuration = duration;
        mIndex = index;
        mStartDelay = startDelay;
        mJumpHeight = jumpHeight;
    }

    public void initIfNecessary() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        // Staggers a row of icons. Example: with startDelay 100, index 3 starts after 300 ms. The
        // long cast does the multiplication in long, so a large product cannot overflow int.
        mAnimator.setStartDelay((long) mIndex * mStartDelay);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // sin is 0 at both ends and 1 at the midpoint. Example: at fraction 0.5, a
                // 40-pixel-tall view with jumpHeight 0.5 sits 20 pixels up, since a negative
                // translation moves the view up.
                float jump = (float) Math.sin(Math.PI * animation.getAnimatedFraction());
                mView.setTranslationY(-mJumpHeight * mView.getHeight() * jump);
            }
        });
        // No repeat is set, so each init gives exactly one jump.
        mAnimator.start();
    }

    public void teardown() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mView.setTranslationY(0);
    }
}
