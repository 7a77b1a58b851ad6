/*
 * Static helpers read app, channel, device and network details from PackageManager, Settings,
 * TelephonyManager, Build and the wifi and Bluetooth services for reporting. Identifiers are
 * left-padded with '0' to fixed widths. The channel number is cached in a static field and backed
 * by a Chanel.dat file in the app's files directory. getDeviceInfo gathers many of these readings
 * into one DeviceInfo. Many methods swallow lookup failures and return "", null, "0", 0 or false
 * instead of throwing, so callers must be ready for those values.
 */
package com.ixvotec.util.report;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixvotec.util.CMLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

public class KInfocCommon {
    /**
     * Cached channel; while it holds "0" or null, getChannel treats it as unresolved and reads the
     * file again.
     */
    private static String mChanelNum = "0";
    private static final String TAG = "KInfocCommon";

    /**
     * Target width of getUUID's zero padding; UUID_LENGTH_CLOUD3 is the width used by
     * getUUIDForCloud3.
     */
    public static final int UUID_LENGTH = 32;
    public static final int UUID_LENGTH_CLOUD3 = 16;
    public static final int IMEI_LENGTH = 20;
    /**
     * Target width of getIMSI's zero padding.
     */
    public static final int IMSI_LENGTH = 20;

    /**
     * 获取应用版本号
     *
     * @param context :Context
     * @return String
     */
    public static String getVersionCode(Context context) {
        // A null context gives "" here, whereas getVersionName gives null for the same case.
        if (null == context)
            return "";

        // Any failure, including an unknown package name, falls through to the final "".
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            if (null != packageInfo) {
                return Integer.toString(packageInfo.versionCode);
            }
        } catch (Exception e) {
        }

        return "";
    }

    /** 获取应用信息 **/
    public static String getVersionName(Context context) {
        // A null context or NameNotFoundException gives null, while a null PackageInfo gives "".
        if (context == null) {
            return null;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            if (null == packageInfo) {
                return "";
            }

            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 获取设备id
     *
     * @param context :Context
     * @return String
     */
    public static String getUUIDForCloud3(final Context context) {
        if (null == context) {
            return null;
        }

        // The Android ID may be null or empty; then no ID is appended and the result is 16 zeros.
        final String androidId = getAndroidId(context);
        int nUuidLength = 0;
        if (!TextUtils.isEmpty(androidId)) {
            nUuidLength = androidId.length();
        }

        StringBuilder sb = new StringBuilder();
        // Pads on the left only: a 12-char ID becomes "0000" plus the ID, a 16-char ID is
        // unchanged, and a longer one is returned whole, not cut.
        if (UUID_LENGTH_CLOUD3 > nUuidLength) {
            int nSurpLength = UUID_LENGTH_CLOUD3 - nUuidLength;
            for (int i = 0; i < nSurpLength; ++i) {
                sb.append('0');
            }
        }

        if (!TextUtils.isEmpty(androidId)) {
            sb.append(androidId);
        }

        return sb.toString();
    }

    /**
     * 获取设备id
     *
     * @param context :Context
     * @return String
     */
    public static String getUUID(final Context context) {
        if (null == context) {
            return null;
        }

        // Same steps as getUUIDForCloud3 but to 32 chars: a 16-char Android ID gets 16 leading
        // zeros, and a missing ID gives 32 zeros.
        final String androidId = getAndroidId(context);
        int nUuidLength = 0;
        if (!TextUtils.isEmpty(androidId)) {
            nUuidLength = androidId.length();
        }

        StringBuilder sb = new StringBuilder();
        if (UUID_LENGTH > nUuidLength) {
            int nSurpLength = UUID_LENGTH - nUuidLength;
            for (int i = 0; i < nSurpLength; ++i) {
                sb.append('0');
            }
        }

        if (!TextUtils.isEmpty(androidId)) {
            sb.append(androidId);
        }

        return sb.toString();
    }

    /**
     * 获取IMSI
     *
     * @param context :Context
     * @return String
     */
    public static String getIMSI(final Context context) {
        String strIMSI = "";
        if (null == context) {
            return strIMSI;
        }

        final TelephonyManager telephonyManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getSubscriberId may also return null; TextUtils.isEmpty below treats null and ""
            // alike.
            strIMSI = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            // No right to read phone state: no subscriber ID.
        }

        int nIMSILength = 0;
        if (!TextUtils.isEmpty(strIMSI)) {
            nIMSILength = strIMSI.length();
        }

        StringBuilder sb = new StringBuilder();
        // Example: a 15-digit IMSI gets 5 leading zeros to reach 20 chars; no IMSI gives 20 zeros;
        // anything longer than 20 is left as is.
        if (IMSI_LENGTH > nIMSILength) {
            int nSurpLength = IMSI_LENGTH - nIMSILength;
            for (int i = 0; i < nSurpLength; ++i) {
                sb.append('0');
            }
        }

        if (!TextUtils.isEmpty(strIMSI)) {
            sb.append(strIMSI);
        }

        return sb.toString();
    }

    /**
     * Unpadded subscriber ID; "" when the context is null, the permission is missing or no ID is
     * available.
     */
    public static String getOriginalIMSI(final Context context) {
        String strIMSI = "";
        if (null == context) {
            return strIMSI;
        }

        final TelephonyManager telephonyManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            strIMSI = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            // No right to read phone state: no subscriber ID.
        }

        // Maps a null from getSubscriberId to "".
        if (!TextUtils.isEmpty(strIMSI)) {
            return strIMSI;
        }

        return "";
    }

    /**
     * 获取渠道号
     *
     * @param context :Context
     * @return String
     */
    public synchronized  static String getChannel(Context context) {
        // Synchronized so concurrent callers do not read and create Chanel.dat at the same time.
        // An empty file makes readLine give null, which is cached and returned; the next call then
        // retries.
        if (mChanelNum == null || "0".equals(mChanelNum)) {
            mChanelNum = getChannelInFile(context);
        }
        return mChanelNum;
    }

    /**
     * 获得安装文件Chanel.dat中的渠道号
     *
     * @param context
     * @return
     */
    private static String getChannelInFile(Context context) {
        String ret_val = "0";
        // Returns "0" without touching the file, so getChannel will try again on its next call.
        if (null == context || null == context.getFilesDir()) {
            return ret_val;
        }
        final String strFilePath = context.getFilesDir().getAbsolutePath()
                + File.separatorChar + "Chanel.dat";

        final File file = new File(strFilePath);

        // First run: writes the code from getApplicationCode into the file and returns it. If
        // opening the stream fails, ret_val stays "0"; if only the write fails, the code is still
        // returned.
        if (!file.exists()) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                ret_val = new String(getApplicationCode(context));
                // getBytes here and new String above both use the platform default charset.
                fos.write(ret_val.getBytes(), 0, ret_val.getBytes().length);
                fos.flush();
            } catch (IOException e) {
                CMLog.printStackTrace(TAG, e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
            return ret_val;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            // Only the first line counts; an empty file yields null.
            ret_val = reader.readLine();
            // The close in finally repeats this one and covers the exception path.
            reader.close();
        } catch (Exception e) {
            CMLog.printStackTrace(TAG, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    CMLog.printStackTrace(TAG, e);
                }
            }
        }

        return ret_val;
    }

    /**
     * 获得应用meta-data中的渠道号
     *
     * @param context :Context
     * @return String
     */
    public static String getAppInfoChanel(Context context) {
        int channel = 0;
        String channelStr = "0";
        try {
            // Reads integer meta-data "channel"; Bundle.getInt gives 0 for a missing key. A
            // missing meta-data bundle or null context throws, is caught, and also yields "0".
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getInt("channel");
            channelStr = String.valueOf(channel);
        } catch (Exception e) {
            CMLog.printStackTrace(TAG, e);
            channelStr = String.valueOf(channel);
        }
        return channelStr;
    }

    /**
     * 获取渠道号
     *
     * @param context :Context
     * @return byte[]
     */
    public static byte[] getApplicationCode(Context context) {
        // Always yields the bytes of "10001"; the "0" fallback applies only if that conversion
        // throws.
        byte[] retVal = "0".getBytes();
        try {
            int chanelNum = 10001;
            retVal = String.valueOf(chanelNum).getBytes();
        } catch (Exception e) {
            CMLog.printStackTrace(TAG, e);
            retVal = "0".getBytes();
        }

        return retVal;
    }

    
    /**
     * 获取设备信息
     *
     * @param context
     * @return DeviceInfo
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo infoDev = new DeviceInfo();
        infoDev.strVersionCode = getVersionCode(context);
        infoDev.strVersionName = getVersionName(context);
        infoDev.strChannel = getChannel(context);

        // App flags and debug are fixed at "0" and "false", not read from the app.
        infoDev.strAppFlags = String.valueOf(0);
        infoDev.strDebug = String.valueOf(false);

        // strImei receives the Android ID, not a telephony IMEI.
        infoDev.strImei = getAndroidId(context);

        infoDev.strBoard = Build.BOARD;
        infoDev.strBrand = Build.BRAND;
        infoDev.strCpuAbi = Build.CPU_ABI;
        infoDev.strDevice = Build.DEVICE;
        infoDev.strDisplay = Build.DISPLAY;
        infoDev.strFingerprint = Build.FINGERPRINT;
        infoDev.strHost = Build.HOST;
        infoDev.strNid = Build.ID;
        // 厂商
        infoDev.strManufacturer = Build.MANUFACTURER;
        // 型号
        infoDev.strModel = Build.MODEL;
        infoDev.strProduct = Build.PRODUCT;
        infoDev.strTags = Build.TAGS;
        infoDev.strType = Build.TYPE;
        infoDev.strUser = Build.USER;
        // 系统版本号
        infoDev.strCodeName = Build.VERSION.CODENAME;
        infoDev.strIncremental = Build.VERSION.INCREMENTAL;
        infoDev.strRelease = Build.VERSION.RELEASE;
        // SDK is the string form of the level; SDK_INT, stored in sdk, is the int form.
        infoDev.strSdk = Build.VERSION.SDK;
        infoDev.sdk = Build.VERSION.SDK_INT;
        // 获取不同api开关的设置信息
        KInfocCommon.getInfoByApi(infoDev);
        return infoDev;
    }

    /**
     * 获取不同api的设备信息
     *
     * @param infoDev
     */
    static void getInfoByApi(DeviceInfo infoDev) {
        // These four fields are set only on FROYO or newer; on older devices they are left
        // untouched.
        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            infoDev.strBootLoader = Build.BOOTLOADER;
        }

        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            infoDev.strCpuAbi2 = Build.CPU_ABI2;
        }

        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            infoDev.strHardware = Build.HARDWARE;
        }

        if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
            infoDev.strRadio = Build.RADIO;
        }
    }

    /**
     * 获取IP地址
     *
     * @param hostName :String
     * @return String
     */
    public static String getHostIP(String hostName) {
        InetAddress address;
        try {
            // May block on a DNS lookup; an unknown host is logged and the method returns null.
            address = InetAddress.getByName(hostName);
        } catch (UnknownHostException e) {
            address = null;
            CMLog.error(TAG, e.getMessage());
        }

        if (address != null)
        {
            return address.getHostAddress();
        }

        return null;
    }

    public static String getApplicationName(Context context) {
        PackageManager packageManager;
        String applicationName = null;
        try {
            packageManager = context.getPackageManager();
            // Returns null if the app's own package cannot be found.
            applicationName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return applicationName;
    }

    /**
     * 获取ANDROID_ID
     *
     * @param context :Context
     * @return String
     */
    public static String getAndroidId(Context context) {
        // Settings.Secure.getString returns null when the value is absent; the padding methods
        // treat that as empty.
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取语言
     *
     * @param context
     * @return String
     */
    public static String getLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        return locale.getLanguage();
    }

    /**
     * 获取显示分辨率
     *
     * @param context :Context
     * @return String
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (null != metrics) {

            // Locale.US keeps the digits ASCII; a display 1080 wide and 1920 tall gives
            // "1080x1920".
            return String.format(Locale.US, "%dx%d", metrics.widthPixels, metrics.heightPixels);
        }

        return "";
    }

    /**
     * 获取安装时间
     *
     * @param context
     * @return long
     */
    public static long firstInstallTime(Context context) {
        long installTime = 0;
        PackageManager pm = context.getPackageManager();
        try {
            // Above FROYO this reads PackageInfo.firstInstallTime in milliseconds; otherwise it
            // uses the APK file's last-modified time. NameNotFoundException leaves 0.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                installTime = pm.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            } else {
                String appFile = pm.getApplicationInfo(context.getPackageName(), 0).sourceDir;
                installTime = new File(appFile).lastModified();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installTime;
    }

    /***
     * 获取屏幕方向
     *
     * @return
     */
    public static int getOrientation(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // One of the Configuration.ORIENTATION_* constants.
        return configuration.orientation;
    }

    /**
     * 检查是否安装指定包名的程序
     *
     * @param context
     * @param pkgname 所要检查的程序包名
     * @return
     */
    public static boolean isApplicationExsit(Context context, String pkgname) {
        boolean isInstalled = false;

        // Null arguments give false, as does any exception from the package lookup below.
        if ((null == context) || (null == pkgname)) {
            return isInstalled;
        }

        try {
            context.getPackageManager().getPackageInfo(pkgname, 0);
            isInstalled = true;
        } catch (Exception e) {
        }

        return isInstalled;
    }

    /**
     * 获取mac地址
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        // With no address this returns the four-letter text "null", not a null reference.
        return wifiInfo.getMacAddress() != null ? wifiInfo.getMacAddress() : "null";
    }

    public static String getBluetoothMacAddress() {
        String mac = null;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // No adapter gives null; any exception from the lookup also leaves null.
            if (bluetoothAdapter == null) return null;
            mac = bluetoothAdapter.getAddress();
        } catch (Exception e) {
        }
        return mac;
    }
}
