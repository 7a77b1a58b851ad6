/*
 * STAND-IN for the Windmill ad SDK's ad description (com.windmill.sdk.models.AdInfo), which can't
 * be had here. The ad code only passes it along and reads nothing from it.
 */
package com.windmill.sdk.models;

public class AdInfo {
}
