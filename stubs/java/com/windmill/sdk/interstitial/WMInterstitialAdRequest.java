/*
 * STAND-IN for the Windmill ad SDK's interstitial request
 * (com.windmill.sdk.interstitial.WMInterstitialAdRequest), which can't be had here: the placement
 * to load, with a user id and options the stand-in ignores.
 */
package com.windmill.sdk.interstitial;

import java.util.Map;

public class WMInterstitialAdRequest {
    private final String placementId;

    public WMInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
