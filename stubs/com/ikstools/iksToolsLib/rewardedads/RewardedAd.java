package com.ikstools.iksToolsLib.rewardedads;

/**
 * Stand-in for the ads library's rewarded ad unit.
 */
public class RewardedAd {

    public enum RewardType { NoAds_10M }

    private final RewardType type;
    private final String unitId;

    public RewardedAd(RewardType type, String network, String unitId) {
        this.type = type;
        this.unitId = unitId;
    }

    public RewardType getType() {
        return type;
    }

    public String getUnitId() {
        return unitId;
    }
}
