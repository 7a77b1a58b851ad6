/*
 * Drains queued work on the main looper and on any live looper whose thread is named GLThread, so
 * tests can check results posted across both threads.
 */
package com.ixvotec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

/** Runs what is queued on the main thread and on the engine's GL-thread stand-in, until both are idle. */
public final class TestSupport {
    private TestSupport() {}

    public static void idle() {
        // Five rounds are run because work run on one looper can post more work to the other, and
        // a single pass would leave that work queued.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if ("GLThread".equals(looper.getThread().getName()) && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }
}
