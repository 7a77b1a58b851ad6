/*
 * Looks up the ad for a type and reports whether it can show.
 */
package com.ixvotec.ad;

import android.app.Activity;

public interface IFactory {
    IAds getAdInstance( Activity activity,int adType,IAdListener listener );
    boolean isSomeoneReady( Activity activity,int adType );
}
