/*
 * Collects key/value pairs for one report row in a ContentValues and flattens them into a
 * query-style string. Subclasses fix the table name, call the protected setValue overloads, and
 * then buildToReportStr serialises whatever has been set.
 */
package com.ixvotec.util.report;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseTracker {
    protected String tableName;
    protected ContentValues values;

    public BaseTracker(String tableName) {
        this.tableName = tableName;
        values = new ContentValues();
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Joins each entry as key=value with "&", in valueSet iteration order and without escaping.
     * For example, int 3 under "a" and "x" under "b" give "a=3&b=x" (or the reverse order), and
     * nothing set gives "".
     */
    public String buildToReportStr() {
        if (values != null && values.valueSet() != null) {
            List<String> strList = new ArrayList<>();
            Set<Map.Entry<String, Object>> set = values.valueSet();
            for (Map.Entry<String, Object> entry : set) {
                strList.add(entry.getKey() + "=" + entry.getValue());
            }
            return TextUtils.join("&", strList);
        }
        return "";
    }

    /**
     * Putting a key that is already present replaces its earlier value, so each key appears at
     * most once in the report string.
     */
    protected void setValue(String key, int value) {
        values.put(key, Integer.valueOf(value));
    }

    protected void setValue(String key, long value) {
        values.put(key, Long.valueOf(value));
    }


    protected void setValue(String key, float value) {
        values.put(key, Float.valueOf(value));
    }

    protected void setValue(String key, byte value) {
        values.put(key, Byte.valueOf(value));
    }

    protected void setValue(String key, String value) {
        values.put(key, value);
    }
}
