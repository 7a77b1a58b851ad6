/*
 * A lazily created singleton that offers remote-config reads, analytics events and setup hooks,
 * all of which do nothing here. Each typed getter hands back the caller's defaultValue unchanged,
 * so callers only ever see their own defaults. The event, init and collection methods have empty
 * bodies.
 */
package com.ixvotec.util;

/**
 * FirebaseUtil
 * 统一管理参数配置工具类
 */
public class FirebaseUtil {

    private static FirebaseUtil sInstance;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static FirebaseUtil getInstance() {
        if (sInstance == null) {
            synchronized (FirebaseUtil.class) {
                if (sInstance == null) {
                    sInstance = new FirebaseUtil();
                }
            }
        }
        return sInstance;
    }

    public int getFireBaseIntValue(String remoteConfigName, String key, int defaultValue) {
        return defaultValue;
    }

    public long getFireBaseLongValue(String remoteConfigName, String key, long defaultValue) {
        return defaultValue;
    }

    public double getFireBaseDoubleValue(String remoteConfigName, String key, double defaultValue) {
        return defaultValue;
    }

    public boolean getFireBaseBoolValue(String remoteConfigName, String key, boolean defaultValue) {
        return defaultValue;
    }

    public String getFireBaseStringValue(String remoteConfigName, String key, String defaultValue) {
        return defaultValue;
    }

    public String getFireBaseJsonStringValue(String remoteConfigName, String key) {
        return key;
    }

    public void doFirebaseCustomEvent(String key, String value) {
    }

    /**
     * 初始化firebase
     *
     * @param firebaseNum 统计事件开关
     * @param debug       是否调试状态
     */
    public void initializeFireBase(double firebaseNum, boolean debug) {
    }

    public void setFireBaseAnalyticsCollectionEnabled(boolean enabled) {
    }

}
