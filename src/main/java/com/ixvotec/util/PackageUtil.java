/*
 * Asks the package manager for the package's info and turns the not-found exception into false, so
 * callers get a plain yes or no.
 */
package com.ixvotec.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed-package checks.
 */
public class PackageUtil {

    public static boolean isHasPackage(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
