/*
 * Supplies the default do-nothing ad that concrete ads extend: its lifecycle hooks are empty, and
 * canShow, show and onBackPressed all answer false. It also holds the type and mediation codes
 * shared with the factory and a table from mediation code to report number. Its two volume helpers
 * work as a pair: reduceVolume saves the music volume that recoverVolume later restores.
 */
package com.ixvotec.ad;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

public class BaseAds implements IAds {
    private boolean isshowlog = false;
    public static final int TYPE_AD_VIDEO = 0x1;
    public static final int TYPE_AD_IMAGE = 0x2;
    //gdt广点通
    public static final int MEDIATION_TYPE_GDT = 2001;
    public static final int MEDIATION_TYPE_PICKS = 2002;
    //百度
    public static final int MEDIATION_TYPE_BAIDU = 2003;
    //小米
    public static final int MEDIATION_TYPE_XIAOMI = 2004;
    public static final int MEDIATION_TYPE_XIAOMI_VIDEO = 2010;
    //金立
    public static final int MEDIATION_TYPE_GIONEE = 2005;
    //魅族
    public static final int MEDIATION_TYPE_MEIZU = 2006;
    //oppo广告
    public static final int MEDIATION_TYPE_OPPO = 2007;
    //掌游广告
    public static final int MEDIATION_TYPE_ZHANG_YOU = 2008;
    //腾讯广告
    public static final int MEDIATION_TYPE_Tencent = 2009;
    //UC广告
    public static final int MEDIATION_TYPE_UC = 2011;
    /**
     * Static and mutable; its start value of -1 has no case in reportId, which maps it to 0.
     */
    public static int sMediationType = -1;
    public static final String GDT_MEDIATION_ADAPTER_CLASS_NAME = "com.qq.e.mediation.AdmobAdapter";
    //保存系统当前媒体音量
    private int mOriVolume;
    @Override
    public void onCreate( Activity activity ) {

    }

    /**
     * 恢复当前媒体声音
     */
    public void recoverVolume(Context context){
        // Any failure, such as a missing audio service, is swallowed and the volume stays as it
        // was.
        try {
            AudioManager audioManager = (AudioManager) ( context.getSystemService(Context.AUDIO_SERVICE) );
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mOriVolume, AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {
        }
    }

    /**
     * 降低当前媒体声音（容错）
     */
    public void reduceVolume(Context context){
        try {
            AudioManager audioManager = (AudioManager) ( context.getSystemService(Context.AUDIO_SERVICE) );
            mOriVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if(mOriVolume>0){
                // Lowers by two steps but not below 1, e.g. 5 becomes 3 and 2 or 1 becomes 1; a
                // volume of 0 is saved and left alone.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,Math.max(mOriVolume-2,1), AudioManager.FLAG_SHOW_UI);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps GDT through OPPO to 1 through 7, i.e. the code minus 2000, e.g. MEDIATION_TYPE_OPPO
     * (2007) gives 7; XIAOMI_VIDEO, ZHANG_YOU, Tencent, UC and any other value give 0.
     */
    public static int reportId( int type ){
        int reportId=0;
        switch ( type ){
            case MEDIATION_TYPE_GDT:
                reportId=1;
                break;
            case MEDIATION_TYPE_PICKS:
                reportId=2;
                break;
            case MEDIATION_TYPE_BAIDU:
                reportId=3;
                break;
            case MEDIATION_TYPE_XIAOMI:
                reportId=4;
                break;
            case MEDIATION_TYPE_GIONEE:
                reportId=5;
                break;
            case MEDIATION_TYPE_MEIZU:
                reportId=6;
                break;
            case MEDIATION_TYPE_OPPO:
                reportId=7;
                break;
        }
        return reportId;
    }

    @Override
    public void onStart( Activity activity ) {

    }

    @Override
    public void onResume( Activity activity ) {

    }

    @Override
    public void onPaused( Activity activity ) {

    }

    @Override
    public void onStop( Activity activity ) {

    }
    @Override
    public void onDestroy( Activity activity ) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setListener( IAdListener listener ) {

    }
    @Override
    public boolean canShow() {
        return false;
    }

    @Override
    public void prepare() {

    }

    @Override
    public boolean show( Activity activity ) {
        return false;
    }

    /**
     * Prints the class name and message to standard output only while isshowlog is true, and it
     * starts false.
     */
    public void showLog( String log ){
        if( isshowlog ){
            System.out.println( getClass().getName() + "    "+log );
        }
    }
}
