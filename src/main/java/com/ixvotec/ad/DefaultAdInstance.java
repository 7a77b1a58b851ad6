/*
 * Base AdInstance whose every hook is a no-op, with show and canShow returning false, so
 * subclasses override only what they use. It also holds the ad type constants used by AdRouter,
 * mediation type codes, and a mapping from those codes to report ids. Its volume helpers lower the
 * music stream and later restore the saved level, so reduceVolume must run before recoverVolume on
 * the same object.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

public class DefaultAdInstance implements AdInstance {

    /**
     * Music volume read by the last reduceVolume call. It starts at 0 and is restored by
     * recoverVolume.
     */
    private int savedVolume;

    private boolean logEnabled = false;

    public void showLog(String msg) {
        if(logEnabled) System.out.println(this.getClass().getName() + "    " + msg);
    }

    /**
     * Ad type codes matched in AdRouter.getAdInstance.
     */
    public static final int TYPE_AD_VIDEO = 1;
    public static final int TYPE_AD_IMAGE = 2;

    /**
     * ReportId
     * 1:GDT
     * 2:picks
     * 3:baidu
     * 4:xiaomi
     * 5:gionee
     * 6:meizu
     * 7:oppo
     */

    public static final int MEDIATION_TYPE_GDT = 2001;
    public static final int MEDIATION_TYPE_PICKS = 2002;
    public static final int MEDIATION_TYPE_BAIDU = 2003;
    public static final int MEDIATION_TYPE_XIAOMI = 2004;
    public static final int MEDIATION_TYPE_GIONEE = 2005;
    public static final int MEDIATION_TYPE_MEIZU = 2006;
    public static final int MEDIATION_TYPE_OPPO = 2007;
    public static final int MEDIATION_TYPE_ZHANG_YOU = 2008;
    public static final int MEDIATION_TYPE_Tencent = 2009;
    public static final int MEDIATION_TYPE_XIAOMI_VIDEO = 2010;
    public static final int MEDIATION_TYPE_UC = 2011;


    public static final String GDT_MEDIATION_ADAPTER_CLASS_NAME = "com.qq.e.mediation.AdmobAdapter";

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPaused(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Base default reports nothing shown.
     */
    @Override
    public boolean show(Activity activity) {
        return false;
    }

    @Override
    public void prepare() {

    }

    @Override
    public void setListener(AdEventListener listener) {
    }

    @Override
    public boolean onBackPressed() {

        return false;
    }

    /**
     * Base default is never ready, so isSomeoneReady is false for a type that does not override
     * this.
     */
    @Override
    public boolean canShow() {
        return false;
    }

    public static int sMediationType = -1;
    /**
     * Maps 2001 to 2007 onto 1 to 7 in order, so MEDIATION_TYPE_MEIZU (2006) gives 6. Codes 2008
     * to 2011 and any unknown value give 0.
     */
    public static int reportId(int mediationType) {
        if(mediationType == MEDIATION_TYPE_GDT) {
            return 1;
        } else if(mediationType == MEDIATION_TYPE_PICKS) {
            return 2;
        } else if(mediationType == MEDIATION_TYPE_BAIDU) {
            return 3;
        } else if(mediationType == MEDIATION_TYPE_XIAOMI) {
            return 4;
        } else if(mediationType == MEDIATION_TYPE_GIONEE) {
            return 5;
        } else if(mediationType == MEDIATION_TYPE_MEIZU) {
            return 6;
        } else if(mediationType == MEDIATION_TYPE_OPPO) {
            return 7;
        }
        return 0;
    }

    /**
     * Lowers the music stream by 2 but not below 1. For example, 5 becomes 3, while 2 and 1 both
     * become 1. At 0 nothing is changed, though 0 is still saved. Failures, such as a missing
     * service, are swallowed.
     */
    public void reduceVolume(Context context) {
        try {
            //改变系统静音的另一种方式：修改Volume的值
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if(savedVolume > 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(savedVolume - 2, 1), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                );
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the music stream back to the saved level, or to 0 if reduceVolume never ran on this
     * object. Exceptions are swallowed.
     */
    public void recoverVolume(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } catch (Exception e) {
        }
    }

}
