/*
 * Holds the base address of the game's web API as one shared constant.
 */
package com.ixvotec.util;

public class HostHolder {

    public static final String HOST = "http://tiles-api.example";
}
