/*
 * Reports memory figures for the running app: this process's total PSS from ActivityManager, the
 * system's available memory as a formatted string, and the raw first line of /proc/meminfo. The
 * methods are static and independent and keep no state.
 */
package com.ixvotec.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemUtil {

    public static void log(String string, Context context) {
    }

    /**
     * Measures only this process and returns its total PSS in kilobytes, or 0 when the activity
     * service or its memory info is unavailable.
     */
    public static int getTotalPssUsed(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        int[] pids = new int[] { android.os.Process.myPid() };

        Debug.MemoryInfo[] processMemoryInfo = manager
                .getProcessMemoryInfo(pids);
        if (processMemoryInfo == null || processMemoryInfo.length < 1) {
            return 0;
        }
        return processMemoryInfo[0].getTotalPss();
    }

    public static String getAvailMemory(Context context) {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Formatter turns the available byte count into a readable size string, so callers get
        // text rather than a number.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem; 当前系统的可用内存
        return Formatter.formatFileSize(context, mi.availMem);
	}

    /**
     * Returns the first line of /proc/meminfo unparsed, or "unknow" when the file cannot be read;
     * the split fields are only logged, with the line itself as the log tag.
     */
    public static String getTotalMemory(Context context) {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine="";       
        try{
        	FileReader fr = new FileReader(memInfoPath);
        	BufferedReader reader = new BufferedReader(fr, 8192);
        	try{
        		firstLine=reader.readLine();
                String[] fields = firstLine.split("\\s+");
                for (String num : fields) {
                    Log.i(firstLine, num + "\t");
                }
        	}finally {
        		reader.close();
			}
         }catch (IOException e) {
         	firstLine = "unknow";
         }
		return firstLine;
    }
}
