/*
 * Holds the SDK version name and numeric code as mutable statics.
 */
package com.ixvotec.internalpush;

public class SdkVersion {

    public static String VERSION = "2.4.1";
    public static int VERSION_CODE = 20309;
}
