/*
 * Fills the row's four columns from narrow integer types and logs it at once. A type of 200 cast
 * to byte is logged as -56.
 */
package com.ixvotec.util.report.tables;

import com.ixvotec.util.report.BaseTracker;
import com.ixvotec.util.report.LogReporter;

/**
 * One "whitetile2_ad" row: an ad's source, type, the user's action and a count.
 */
public class whitetile2_ad extends BaseTracker {

    public whitetile2_ad() {
        super("whitetile2_ad");
    }

    public void report(byte source, byte type, short action, byte count) {
        setValue("source", source);
        setValue("type", type);
        setValue("action", action);
        setValue("count", count);
        LogReporter.report(this);
    }
}
