package core;

import java.util.List;

import ads.AdUnit;
import com.ikstools.iksToolsLib.rewardedads.RewardedAd;
import interstitial.InterstitialUnit;
import language.Language;

/**
 * Stand-in for the ads library's configuration (the ads library can't be had here). It holds only
 * the shape the app fills in; {@link Ads} reads it and shows no ad.
 */
public abstract class AdsConfig {

    public enum AdNetwork { MA }

    public static abstract class AppInfo {
        public abstract int getVersionCode();

        public abstract Language getLanguage();
    }

    public static abstract class OpenAdConfig {
        public abstract boolean isEnabled();

        public abstract AdUnit getAd();
    }

    public static class Provider {
        public final String network;
        public final String unitId;

        public Provider(String network, String unitId) {
            this.network = network;
            this.unitId = unitId;
        }
    }

    public static abstract class BannerConfig {
        public String label;

        public abstract boolean isEnabled();

        public abstract List<Provider> getProviders();
    }

    public static abstract class InterstitialConfig {
        public abstract boolean isEnabled();

        public abstract InterstitialUnit getUnit();
    }

    public static abstract class RewardConfig {
        public abstract boolean isEnabled();

        public abstract List<RewardedAd> getAds();
    }

    public abstract AppInfo getAppInfo();

    public abstract OpenAdConfig getOpenAd();

    public abstract BannerConfig getBanner();

    public abstract AdNetwork getNetwork();

    public abstract InterstitialConfig getInterstitial();

    public abstract RewardConfig getReward();
}
