/*
 * Holds device and build facts as public fields with no behavior of its own; each string stays
 * null until something sets it.
 */
package com.ixvotec.util.report;

/**
 * The device and app facts that KInfocCommon.getDeviceInfo fills in for reports.
 */
public class DeviceInfo {
    public String strAppFlags;
    public String strBoard;
    public String strBootLoader;
    public String strBrand;
    public String strChannel;
    public String strCodeName;
    public String strCpuAbi;
    public String strCpuAbi2;
    public String strDebug;
    public String strDevice;
    public String strDisplay;
    public String strFingerprint;
    public String strHardware;
    public String strHost;
    public String strImei;
    public String strIncremental;
    public String strManufacturer;
    public String strModel;
    public String strNid;
    public String strProduct;
    public String strRadio;
    public String strRelease;
    public String strSdk;
    public String strTags;
    public String strType;
    public String strUser;
    public String strVersionCode;
    public String strVersionName;
    /**
     * The only int field, so it reads 0 rather than null when never set.
     */
    public int sdk;
}
