/*
 * Contract for passing an activity's onActivityResult call on to another object.
 */
package com.ixvotec.share;

import android.content.Intent;

/**
 * Receives the host activity's results.
 */
public interface IActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
