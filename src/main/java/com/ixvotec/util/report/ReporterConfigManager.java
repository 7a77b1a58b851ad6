/*
 * A single shared accessor maps report bookkeeping values onto fixed keys in
 * SharePreferenceHelper. These cover service report times, reboot and charge counters, battery
 * readings and serials, GPU GL strings, a gamebox did and an anti flag. Each getter reads one key
 * with a fixed default (0, 0L, "" or false), and each setter writes that same key. A value
 * therefore round-trips only when the setter and getter agree on both the key and the type.
 */
package com.ixvotec.util.report;

import com.ixvotec.util.SharePreferenceHelper;

public class ReporterConfigManager {
    /**
     * Public, so other code can reach the same stored values through SharePreferenceHelper with
     * these keys.
     */
    public static final String GAMEBOX_USER_DID = "gamebox_user_did";
    public static final String GAME_IS_ANTI = "game_is_anti";

    /**
     * Backs only getSrvReportTime and setSrvReportTime, separate from the nti_eat report time key.
     */
    private static final String REPORT_SERVICE = "report_service";

    private static final String CURRENT_BATTERY_PERCENTAGE = "current_battery_percentage";

    private static final String CURRENT_BATTERY_VOLTAGE = "current_battery_voltage";

    private static final String NTI_EAT_LAST_SRV_REPORT_TIME = "nti_eat_srv_report_time";

    private static final String NTI_EAT_PERMANENT_SERVICE_START_TIME = "nti_eat_permanent_service_start_time";

    private static final String NTI_EAT_DEVICE_REBOOT_TIMES = "nti_eat_device_reboot_times";

    private static final String NTI_EAT_DEVICE_REBOOT_TIME = "nti_eat_reboot_time";

    private static final String NTI_EAT_DEVICE_CHARGE_TIMES = "nti_eat_charge_times";

    private static final String NTI_EAT_BATTERY_VOLTAGE_SERIAL = "nti_eat_voltage_serial";

    private static final String NTI_EAT_BATTERY_PERCENT_SERIAL = "nti_eat_percent_serial";

    private static final String NTI_EAT_DEBUG_MODE_SERIAL = "nti_eat_debug_mode_serial";

    /**
     * The GPU keys use short stored names; renaming any key string here leaves values stored under
     * the old name unread.
     */
    private static final String GPU_GL_RENDERER = "r_g_RENDERER";
    private static final String GPU_GL_VENDOR = "r_g_vendo";
    private static final String GPU_GL_VERSION = "r_g_versi";
    
    // singleton
    private static ReporterConfigManager manager;

    /**
     * Double-checked creation: the outer check skips locking once built, and the inner check under
     * the class lock stops two threads from both constructing.
     */
    public static ReporterConfigManager getInstanse() {
        if (null == manager) {
            synchronized (ReporterConfigManager.class) {
                if (null == manager) {
                    manager = new ReporterConfigManager();
                }
            }

        }
        return manager;
    }

    /**
     * Private, so getInstanse is the only way in; the object holds no fields, and all values live
     * in SharePreferenceHelper.
     */
    private ReporterConfigManager() {

    }

    public long getSrvReportTime() {
        // 0L until setSrvReportTime has stored a value.
        return SharePreferenceHelper.getLong(REPORT_SERVICE, 0L);
    }

    public void setSrvReportTime(long timeMillis) {
        SharePreferenceHelper.setLong(REPORT_SERVICE, timeMillis);
    }

    /**
     * 获取最新一次上报电池电量，单位：百分比。
     *
     * @return
     */
    public int getCurrentBatteryPercentage() {
        // Gives 0 when nothing is stored, which cannot be told apart from a stored reading of 0.
        return SharePreferenceHelper.getInt(CURRENT_BATTERY_PERCENTAGE, 0);
    }

    /**
     * 设置最新一次上报电池电量，单位：百分比
     *
     * @param percent
     */
    public void setCurrentBatteryPercentage(int percent) {
        SharePreferenceHelper.setInt(CURRENT_BATTERY_PERCENTAGE, percent);
    }

    /**
     * 上一次上报时间
     *
     * @return
     */
    public long getLastNtiEatSrvReportTime() {
        // 0L until setLastNtiEatSrvReportTime has stored a value.
        return SharePreferenceHelper.getLong(NTI_EAT_LAST_SRV_REPORT_TIME, 0L);
    }

    public void setLastNtiEatSrvReportTime(long time) {
        SharePreferenceHelper.setLong(NTI_EAT_LAST_SRV_REPORT_TIME, time);
    }

    public long getPermanentServiceStartTime() {
        return SharePreferenceHelper.getLong(NTI_EAT_PERMANENT_SERVICE_START_TIME, 0L);
    }

    public void setPermanentServiceStartTime(long startMillis) {
        SharePreferenceHelper.setLong(NTI_EAT_PERMANENT_SERVICE_START_TIME, startMillis);
    }

    /**
     * Counting is left to callers as a get followed by a set, and that pair is not atomic across
     * threads.
     */
    public int getDeviceRebootTimes() {
        return SharePreferenceHelper.getInt(NTI_EAT_DEVICE_REBOOT_TIMES, 0);
    }

    public void setDeviceRebootTimes(int num) {
        SharePreferenceHelper.setInt(NTI_EAT_DEVICE_REBOOT_TIMES, num);
    }

    /**
     * 开机时间
     *
     * @return
     */
    public int getDeviceRebootTime() {
        // Kept as an int, unlike the long report and service start times above.
        return SharePreferenceHelper.getInt(NTI_EAT_DEVICE_REBOOT_TIME, 0);
    }

    public void setDeviceRebootTime(int time) {
        SharePreferenceHelper.setInt(NTI_EAT_DEVICE_REBOOT_TIME, time);
    }

    /***
     * 电池充电次数
     *
     * @return
     */
    public int getDeviceChargeTimes() {
        // Same get-then-set counting pattern as the reboot count; nothing here increments it.
        return SharePreferenceHelper.getInt(NTI_EAT_DEVICE_CHARGE_TIMES, 0);
    }

    public void setDeviceChargeTimes(int times) {
        SharePreferenceHelper.setInt(NTI_EAT_DEVICE_CHARGE_TIMES, times);
    }

    /**
     * 获取上一次电池电压流水
     *
     * @return String
     */
    public String getBatteryVotageSerial() {
        // "" until setBatteryVotageSerial has stored a serial.
        return SharePreferenceHelper.getString(NTI_EAT_BATTERY_VOLTAGE_SERIAL, "");
    }

    /**
     * 设置电池电压流水
     *
     * @param serial 上一次的流水
     */
    public void setBatteryVotageSerial(String serial) {
        SharePreferenceHelper.setString(NTI_EAT_BATTERY_VOLTAGE_SERIAL, serial);
    }

    /**
     * 获取上一次电池电量流水
     *
     * @return String
     */
    public String getBatteryPercentSerial() {
        // "" until setBatteryPercentSerial has stored a serial.
        return SharePreferenceHelper.getString(NTI_EAT_BATTERY_PERCENT_SERIAL, "");
    }

    /**
     * 设置电池电量流水
     *
     * @param serial 上一次的流水
     */
    public void setBatteryPercentSerial(String serial) {
        SharePreferenceHelper.setString(NTI_EAT_BATTERY_PERCENT_SERIAL, serial);
    }

    /**
     * 获取debugmode流水
     * 
     * @return String
     */
    public String getDebugModeSerial() {
        // "" until setDebugModeSerial has stored a serial.
        return SharePreferenceHelper.getString(NTI_EAT_DEBUG_MODE_SERIAL, "");
    }

    /**
     * 设置debugmode流水
     * 
     * @param serial 上一次的流水
     */
    public void setDebugModeSerial(String serial) {
        SharePreferenceHelper.setString(NTI_EAT_DEBUG_MODE_SERIAL, serial);
    }

    /**
     * 获取最新一次上报电池电压
     *
     * @return
     */
    public int getCurrentBatteryVoltage() {
        // Gives 0 when nothing is stored, like the percentage getter.
        return SharePreferenceHelper.getInt(CURRENT_BATTERY_VOLTAGE, 0);
    }

    /**
     * 设置最新一次上报电池电压
     *
     * @param voltage
     */
    public void setCurrentBatteryVoltage(int voltage) {
        SharePreferenceHelper.setInt(CURRENT_BATTERY_VOLTAGE, voltage);
    }

    /**
     * 获取gamebox did
     *
     * @return
     */
    public String getGameboxUserDid() {
        // "" until setGameboxUserDid is called.
        return SharePreferenceHelper.getString(GAMEBOX_USER_DID, "");
    }

    /**
     * 设置gamebox did
     *
     * @param did
     */
    public void setGameboxUserDid(String did) {
        SharePreferenceHelper.setString(GAMEBOX_USER_DID, did);
    }

    public void setGameIsAnti(boolean isAnti) {
        SharePreferenceHelper.setBoolean(GAME_IS_ANTI, isAnti);
    }

    public boolean getGameIsAnti() {
        // false unless setGameIsAnti(true) has been stored.
        return SharePreferenceHelper.getBoolean(GAME_IS_ANTI, false);
    }

    /**
     * 设置GPU的 version
     *
     * @param version
     */
    public void setGpuGlVersion(String version) {
        SharePreferenceHelper.setString(GPU_GL_VERSION, version);
    }

    /**
     * 获取 GPU_GL_VERSION
     * @return
     */
    public String getGpuGlVersion() {
        // Each GPU getter returns "" until its matching setter has run.
        return SharePreferenceHelper.getString(GPU_GL_VERSION, "");
    }
    /**
     * 设置GPU的 vendor
     *
     * @param vendor
     */
    public void setGpuGlVendor(String vendor) {
        SharePreferenceHelper.setString(GPU_GL_VENDOR, vendor);
    }

    /**
     * 获取 GPU_GL_VENDOR
     * @return
     */
    public String getGpuGlVendor() {
        return SharePreferenceHelper.getString(GPU_GL_VENDOR, "");
    }

    /**
     * 设置GPU的 renderer
     *
     * @param renderer
     */
    public void setGpuGlRenderer(String renderer) {
        SharePreferenceHelper.setString(GPU_GL_RENDERER, renderer);
    }

    /**
     * 获取 GPU_GL_RENDERER
     * @return
     */
    public String getGpuGlRenderer() {
        return SharePreferenceHelper.getString(GPU_GL_RENDERER, "");
    }
}
