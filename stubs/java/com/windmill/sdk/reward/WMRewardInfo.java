/*
 * STAND-IN for the Windmill ad SDK's reward result (com.windmill.sdk.reward.WMRewardInfo), which
 * can't be had here: whether the play earned the reward.
 */
package com.windmill.sdk.reward;

public class WMRewardInfo {
    private final boolean reward;

    public WMRewardInfo(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}
