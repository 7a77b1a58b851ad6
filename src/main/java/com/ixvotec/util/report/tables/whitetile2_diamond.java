/*
 * Sets the diamond count, product id and action columns, then passes the row straight to
 * LogReporter, which writes it to the log.
 */
package com.ixvotec.util.report.tables;

import com.ixvotec.util.report.BaseTracker;
import com.ixvotec.util.report.LogReporter;

/**
 * One "whitetile2_diamond" row: a diamond count, the product and the action.
 */
public class whitetile2_diamond extends BaseTracker {

    public whitetile2_diamond() {
        super("whitetile2_diamond");
    }

    public void report(int diamond, String productId, int action) {
        setValue("diamond", diamond);
        setValue("product_id", productId);
        setValue("action", action);
        LogReporter.report(this);
    }
}
