/*
 * STAND-IN for the Windmill ad SDK's reward video request (com.windmill.sdk.reward.WMRewardAdRequest),
 * which can't be had here: the placement to load, with a user id and options the stand-in ignores.
 */
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {
    private final String placementId;

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
