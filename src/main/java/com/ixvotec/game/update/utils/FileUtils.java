/*
 * Manages the update folder on external storage and the APK files downloaded into it, plus helpers
 * for size text and MIME types. getSDPath resolves and creates the "gameupdate" folder, getApkPath
 * joins it with a name from getApkName, and renameTempFile moves a finished ".temp" download to
 * its ".apk" name in that same folder. Deletion goes through delete, which picks deleteFile or the
 * recursive deleteDirectory.
 */
package com.ixvotec.game.update.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvotec.game.update.model.UpdateInfo;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class FileUtils {
    private static final String GAME_ROOT = "gameupdate";

    /**
     * Returns false for a missing path. Otherwise it returns the result of deleting the path as
     * one file or as a whole directory tree.
     */
    public static boolean delete(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return file.isFile() ? deleteFile(filePath) : deleteDirectory(filePath);
    }

    public static boolean isApkExist(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return false;
        }
        File file = new File(apkPath);
        return file.exists() && file.isFile();
    }

    public static void deleteLoaclUpdate(Context context) {
        delete(new File(context.getExternalFilesDir(null), GAME_ROOT).getAbsolutePath());
    }

    /**
     * Returns null when external storage is unavailable or the folder can't be created, so callers
     * must check before building a File.
     */
    public static String getApkPath(Context context, UpdateInfo info, boolean isTmp) {
        String sdPath = getSDPath(context);
        if (!TextUtils.isEmpty(sdPath)) {
            return sdPath + File.separator + getApkName(info, isTmp);
        }
        return null;
    }

    /**
     * Returns the absolute path of the update folder under the app's external files directory and
     * creates any missing directories. Each of the three failure branches logs and returns null.
     */
    public static String getSDPath(Context context) {
        if (Environment.getExternalStorageState().equals("mounted")) {
            File externalFile = context.getExternalFilesDir(null);
            if (externalFile == null) {
                // Used when the platform gives no external files directory; it rebuilds the usual
                // app-specific path from the storage root.
                externalFile = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/files");
            }
            if (externalFile.exists() || externalFile.mkdirs()) {
                File updateDir = new File(externalFile, GAME_ROOT);
                if (updateDir.exists() || updateDir.mkdirs()) {
                    return updateDir.getAbsolutePath();
                }
                LogUtil.d("null == gameupdate");
                return null;
            }
            LogUtil.d("null == externalFile");
            return null;
        }
        LogUtil.d("sd is not Environment.MEDIA_MOUNTED");
        return null;
    }

    /**
     * For apkName "tiles" and newVerName "2.1" this gives "tiles-2.1.temp" while downloading and
     * "tiles-2.1.apk" once complete.
     */
    public static String getApkName(UpdateInfo info, boolean isTmp) {
        return isTmp ? info.apkName + "-" + info.newVerName + ".temp" : info.apkName + "-" + info.newVerName + ".apk";
    }

    /**
     * Both names come from getApkPath, so the temp file and the final file share one folder.
     * Returns false if a path is unavailable, the temp file is absent or the rename fails.
     */
    public static boolean renameTempFile(Context context, UpdateInfo info) {
        String tmpPath = getApkPath(context, info, true);
        if (TextUtils.isEmpty(tmpPath)) {
            return false;
        }
        File file = new File(tmpPath);
        if (file.exists()) {
            String filePath = getApkPath(context, info, false);
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            return file.renameTo(new File(filePath));
        }
        return false;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.isFile() && file.delete();
    }

    /**
     * Deletes the children first and the directory last, because a non-empty directory can't be
     * removed. It stops at the first child that fails and leaves the rest in place. An empty or
     * unreadable directory is not removed and gives false.
     */
    public static boolean deleteDirectory(String path) {
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        if (dirFile.exists() && dirFile.isDirectory()) {
            boolean deleted = false;
            File[] files = dirFile.listFiles();
            if (files == null || files.length < 1) {
                return false;
            }
            int i = 0;
            while (i < files.length) {
                if (files[i].isFile()) {
                    deleted = deleteFile(files[i].getAbsolutePath());
                    if (!deleted) {
                        break;
                    }
                } else {
                    deleted = deleteDirectory(files[i].getAbsolutePath());
                    if (!deleted) {
                        break;
                    }
                }
                i++;
            }
            if (!deleted) {
                return false;
            }
            return dirFile.delete();
        }
        return false;
    }

    /**
     * Both divisions keep two decimals, rounded up. 2097152 bytes gives "2.0MB". 524288 bytes is
     * 0.5 MB, which is not above 1, so it gives "512.0KB". Exactly 1048576 bytes gives "1024.0KB".
     */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        float returnValue = filesize.divide(new BigDecimal(1048576), 2, RoundingMode.UP).floatValue();
        if (returnValue > 1.0f) {
            return returnValue + "MB";
        }
        return filesize.divide(new BigDecimal(1024), 2, RoundingMode.UP).floatValue() + "KB";
    }

    public static String getMIMEType(String path) {
        return getMIMEType(new File(path));
    }

    public static String getMIMEType(File f) {
        String type = "";
        String fileName = f.getName();
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // With no dot, lastIndexOf gives -1, so the whole name becomes the extension: "a.PNG"
        // gives "png" and "readme" gives "readme".
        String end = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        if (TextUtils.isEmpty(end)) {
            return "";
        }
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
            type = "image";
        } else if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        if (!end.equals("apk")) {
            return type + "/*";
        }
        return type;
    }
}
