// Stand-in for the Taku/AnyThink ad info: it carries the placement id the ad was made with.
package com.anythink.core.api;

public class ATAdInfo {
    private final String mPlacementId;

    public ATAdInfo(String placementId) {
        mPlacementId = placementId;
    }

    public String getNetworkPlacementId() {
        return mPlacementId;
    }

    public String getAdsourceId() {
        return mPlacementId;
    }

    public String getNetworkName() {
        return "Taku";
    }

    public double getEcpmPrecision() {
        return 0;
    }

    public String getCurrency() {
        return "CNY";
    }

    @Override
    public String toString() {
        return "ATAdInfo{placement=" + mPlacementId + "}";
    }
}
