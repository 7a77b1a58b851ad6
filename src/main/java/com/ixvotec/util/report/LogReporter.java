/*
 * Turns each report row into one debug log line under the KInfoc tag. The static report helper
 * reads the row's table name and built string and hands them to a new instance.
 */
package com.ixvotec.util.report;

import android.util.Log;

import com.ixvotec.game.update.report.UpdateReporter;

/**
 * The one sink for report rows. The analytics service can't be had, so each row is written to the
 * log as "tablename:NAME = CONTENT"; nothing is uploaded.
 */
public class LogReporter implements UpdateReporter {
    public static final String TAG = "KInfoc";

    @Override
    public void reportData(String tableName, String content, boolean cache) {
        Log.d(TAG, "tablename:" + tableName + " = " + content);
    }

    public static void report(BaseTracker row) {
        new LogReporter().reportData(row.getTableName(), row.buildToReportStr(), true);
    }
}
