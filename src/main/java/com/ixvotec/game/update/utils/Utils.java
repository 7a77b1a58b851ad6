/*
 * Static helpers for the update flow: network and device queries, app metadata cached in static
 * fields, channel-based routing to an app store, APK install intents, byte and key handling, and a
 * table-driven 64-bit CRC. Version code, version name, package name, Android ID and channel id are
 * read once and kept in public static fields, so later calls skip the Context lookup. The static
 * initializer fills the CRC table when the class loads, before any method can run.
 */
package com.ixvotec.game.update.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

public class Utils {
    /**
     * Channel ids compared against sChannelId, which getChannelId fills from manifest meta-data.
     */
    public static int CHANNEL_MI = 100003;
    public static int CHANNEL_YYB = 100002;
    /**
     * Start value with all 64 bits set. No final inversion is applied to the result.
     */
    private static final long INITIALCRC = -1;
    private static String MI_APK_URL = "http://app.xiaomi.com/detail/111494";
    private static String MI_PKG = "com.xiaomi.market";
    private static String PIANO_MI = "com.ixvotec.tiles2_cn.mi";
    private static String PIANO_YYB = "com.tencent.tmgp.tiles2";
    private static final long POLY64REV = -7661587058870466123L;
    private static String YYB_ACTIVITY = "com.tencent.pangu.link.LinkProxyActivity";
    private static String YYB_APK_URL = "http://app.qq.com/#id=detail&appid=1104838410";
    private static String YYB_PKG = "com.tencent.android.qqdownloader";
    public static boolean bIsMultiProc = false;
    private static long[] sCrcTable = new long[256];
    /**
     * -1 means the channel has not been read yet. getChannelId caches only positive values.
     */
    public static int sChannelId = -1;
    public static String sAndroidId = null;
    public static String sPkg = null;
    public static int sVerCode = -1;
    public static String sVerName = null;

    // Builds the CRC-64 lookup table.
    static {
        int i = 0;
        while (i < 256) {
            // Each entry takes eight rounds: shift right by one, and XOR in the polynomial when
            // the bit shifted out was 1. Index 0 never triggers an XOR and stays 0.
            long part = i;
            int j = 8;
            while (true) {
                if (j <= 0) {
                    break;
                }
                part = (part >> 1) ^ ((part & 1) != 0 ? POLY64REV : 0L);
                j--;
            }
            sCrcTable[i] = part;
            i++;
        }
        bIsMultiProc = IsMultiProcessor();
    }

    private static boolean IsMultiProcessor() {
        // A second CPU directory in sysfs means more than one core is present.
        if (new File("/sys/devices/system/cpu/cpu1").isDirectory()) {
            return true;
        }
        return false;
    }

    /**
     * Counts Wi-Fi as available while it is still connecting. Returns false when the service or
     * the Wi-Fi info is absent, or when the query throws.
     */
    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connManager == null) {
            return false;
        }
        try {
            NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                NetworkInfo.State wifiState = info.getState();
                return wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING;
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtil.e(e);
            return false;
        }
    }

    public static boolean isNetConnected(Context context) {
        NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        if (netInfo.isConnected() || netInfo.getState() == NetworkInfo.State.CONNECTING) {
            return true;
        }
        return false;
    }

    public static int getVersionCode(Context context) {
        try {
            // Because of the -1 sentinel, a failed lookup is tried again on the next call, and a
            // successful one stays cached for the life of the process.
            if (sVerCode == -1) {
                sVerCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            }
            return sVerCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getVersionName(Context context) {
        try {
            // The value is cached only once it is non-empty. An exception returns "" and caches
            // nothing.
            if (TextUtils.isEmpty(sVerName)) {
                sVerName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
            return sVerName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        try {
            if (TextUtils.isEmpty(sPkg)) {
                sPkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            }
            return sPkg;
        } catch (Exception e) {
            LogUtil.e(e);
            return "";
        }
    }

    public static int getSDKVersion() {
        int sdkVersion = 0;
        try {
            // Build.VERSION.SDK holds the API level as a string. If parsing fails, the result
            // stays 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return sdkVersion;
    }

    public static String getAndroidID(Context context) {
        try {
            if (TextUtils.isEmpty(sAndroidId)) {
                sAndroidId = Settings.System.getString(context.getContentResolver(), "android_id");
            }
            return sAndroidId;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isMIChannel() {
        return sChannelId == CHANNEL_MI;
    }

    public static boolean isYYBChannel() {
        return sChannelId == CHANNEL_YYB;
    }

    /**
     * The MIME type comes from FileUtils.getMIMEType, which gives
     * "application/vnd.android.package-archive" for an ".apk" path. FLAG_ACTIVITY_NEW_TASK lets
     * this start from a Context that is not an Activity. An exception from startActivity is passed
     * to the caller.
     */
    public static void install(Context context, String apkPath) {
        File apkFile = new File(apkPath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(apkFile), FileUtils.getMIMEType(apkFile));
        context.startActivity(intent);
    }

    /**
     * Returns true only for one of the two known channels, after opening that store. With the
     * shown ids at most one branch runs, and any other channel opens nothing.
     */
    public static boolean openStoreUpdate(Context context) {
        boolean start = false;
        if (sChannelId == CHANNEL_MI) {
            start = true;
            jumpStoreDownload(context, MI_APK_URL, MI_PKG, "");
        }
        if (sChannelId != CHANNEL_YYB) {
            return start;
        }
        jumpStoreDownload(context, YYB_APK_URL, YYB_PKG, YYB_ACTIVITY);
        return true;
    }

    // Tries the store app first and falls back to opening the URL.
    public static void jumpStoreDownload(Context context, String url, String pkg, String strPage) {
        boolean storeInstalled = isHasPackage(context, pkg);
        // The store app is tried only when it is installed and url is non-empty. If it is
        // missing or fails to start, url opens as a plain URL. An empty url does nothing.
        if (!(storeInstalled && !TextUtils.isEmpty(url)) || !startStoreByUrl(context, url, pkg, strPage)) {
            if (!TextUtils.isEmpty(url)) {
                Intent it = new Intent("android.intent.action.VIEW", Uri.parse(url));
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(context, it);
            }
        }
    }

    public static boolean isHasPackage(Context context, String pPkg) {
        if (context == null || pPkg == null) {
            return false;
        }
        try {
            // getPackageInfo throws when the package is not installed, and the catch turns that
            // into false.
            context.getPackageManager().getPackageInfo(pPkg, PackageManager.GET_GIDS);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the store app's details page for this game's channel package through a market URI. An
     * empty pPage lets the system choose an activity inside pkg. Otherwise the named activity is
     * targeted.
     */
    public static boolean startStoreByUrl(Context context, String strUrl, String pkg, String pPage) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            if (TextUtils.isEmpty(pPage)) {
                intent.setPackage(pkg);
            } else {
                intent.setClassName(pkg, pPage);
            }
            // Starting from a Context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK. From
            // an Activity, the store joins the current task and is cleared when that task is
            // reset.
            if (context instanceof Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            String pianoPkg = "";
            if (sChannelId == CHANNEL_MI) {
                pianoPkg = PIANO_MI;
            } else if (sChannelId == CHANNEL_YYB) {
                pianoPkg = PIANO_YYB;
            }
            intent.setData(Uri.parse("market://details?id=" + pianoPkg));
            return startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Turns any launch failure, such as no matching activity, into false instead of an exception.
     */
    public static boolean startActivity(Context context, Intent it) {
        try {
            context.startActivity(it);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the external cache path when storage is mounted and the internal cache otherwise, then
     * appends uniqueName. No directory is created.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            cacheDir = getExternalCacheDir(context);
        } else {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir.getPath() + File.separator + uniqueName);
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // Counts padded row bytes, not width times pixel size. rowBytes 400 and height 50 give
        // 20000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static File getExternalCacheDir(Context context) {
        return new File(Environment.getExternalStorageDirectory().getPath() + ("/Android/data/" + context.getPackageName() + "/cache/"));
    }

    public static long getUsableSpace(File path) {
        try {
            StatFs stats = new StatFs(path.getPath());
            // The first factor is widened to long, so the product is computed in long, since
            // 4096-byte blocks times 1,000,000 blocks exceeds int range. Returns -1 on failure.
            return ((long) stats.getBlockSize()) * stats.getAvailableBlocks();
        } catch (Exception e) {
            LogUtil.e(e);
            return -1;
        }
    }

    public static boolean isEmpty(String str) {
        // The literal text "null", in any case such as "NULL", also counts as empty.
        return str == null || str.length() == 0 || str.equalsIgnoreCase("null");
    }

    public static int getChannelId(Context context) {
        // Only positive ids are cached. Missing meta-data throws inside the try and leaves -1. A
        // bundle without "channel_id" gives 0, so the lookup repeats on each call.
        if (sChannelId > 0) {
            return sChannelId;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            sChannelId = appInfo.metaData.getInt("channel_id");
        } catch (Exception e) {
        }
        return sChannelId;
    }

    public static String getPhoneCpu(Context context) {
        String cpu = "";
        CacheUtils cache = CacheUtils.get(context);
        if (cache == null) {
            return cpu;
        }
        cpu = cache.getAsString("cpu");
        if (!TextUtils.isEmpty(cpu)) {
            return cpu;
        }
        cpu = getCpuName();
        // Only names containing "armv7" or "x86" are normalized and stored. Any other name is
        // returned as read and not cached, so the file is read again next time. A null name
        // returns "".
        if (!TextUtils.isEmpty(cpu)) {
            if (cpu.toLowerCase().contains("armv7")) {
                cpu = "ARMv7";
                cache.put("cpu", "ARMv7");
            } else if (cpu.toLowerCase().contains("x86")) {
                cpu = "x86";
                cache.put("cpu", "x86");
            }
            return cpu;
        }
        return "";
    }

    public static String getDayConcatYear() {
        Calendar calendar = Calendar.getInstance();
        // Year digits followed by the day of the year, with no padding or separator, so a
        // four-digit year gives 5 to 7 characters.
        return String.valueOf(calendar.get(Calendar.YEAR)) + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Reads only the first line of /proc/cpuinfo and returns the text after its first colon and
     * the whitespace that follows. "Processor\t: ARMv7 rev 1" yields "ARMv7 rev 1". Returns null
     * when the file can't be opened or read.
     */
    public static String getCpuName() {
        int i = 0;
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String[] pairs = br.readLine().split(":\\s+", 2);
                while (i < pairs.length) {
                    i++;
                }
                return pairs[1];
            } finally {
                br.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static byte[] getBytes(String str) {
        // Encodes each char as two bytes, low byte first, so the output is twice the string
        // length. "A" (0x0041) becomes {0x41, 0x00}.
        byte[] bt = new byte[(str.length() * 2)];
        int i = 0;
        for (char value : str.toCharArray()) {
            bt[i++] = (byte) (value & 255);
            bt[i++] = (byte) (value >> 8);
        }
        return bt;
    }

    /**
     * Prefix match: resKey may be longer, and only its first key.length bytes are compared.
     */
    public static boolean isSameKey(byte[] key, byte[] resKey) {
        int intKeyLen = key.length;
        if (resKey.length < intKeyLen) {
            return false;
        }
        for (int i = 0; i < intKeyLen; i++) {
            if (key[i] != resKey[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bytes past the end of the source stay zero. With source length 4, start 2 and end 6, the
     * result holds the bytes at 2 and 3 followed by two zeros.
     */
    public static byte[] copyOfRange(byte[] original, int start, int end) {
        int len = end - start;
        if (len < 0) {
            throw new IllegalArgumentException(start + " > " + end);
        }
        byte[] cpRange = new byte[len];
        System.arraycopy(original, start, cpRange, 0, Math.min(original.length - start, len));
        return cpRange;
    }

    public static byte[] makeKey(String key) {
        return getBytes(key);
    }

    public static final long crc64Long(String buf) {
        // A null or empty string gives 0, but an empty byte array passed to the other overload
        // gives the start value -1.
        if (buf == null || buf.length() == 0) {
            return 0;
        }
        return crc64Long(getBytes(buf));
    }

    public static final long crc64Long(byte[] buf) {
        long crc = INITIALCRC;
        int len = buf.length;
        for (int i = 0; i < len; i++) {
            // Folds in one byte per step. The low byte of crc XOR the input byte picks a table
            // entry, which is XORed into crc shifted right by 8. The & 0xff keeps the index in
            // 0..255 for negative bytes.
            crc = (crc >> 8) ^ sCrcTable[(((int) crc) ^ buf[i]) & 0xff];
        }
        return crc;
    }

    public static int getNetworkType(Context context) {
        // 6 is returned for a null context, no active network, any exception, or a mobile type not
        // listed below. Wi-Fi gives 1, and the listed mobile types give 2 through 5.
        int netType = 6;
        if (context == null) {
            return 6;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
            if (manager != null) {
                NetworkInfo networkinfo = manager.getActiveNetworkInfo();
                if (networkinfo != null) {
                    if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        netType = 1;
                    } else {
                        TelephonyManager telManager = (TelephonyManager) context.getSystemService("phone");
                        if (telManager != null) {
                            switch (telManager.getNetworkType()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    netType = 2;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    netType = 3;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    netType = 4;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    netType = 5;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return netType;
    }
}
