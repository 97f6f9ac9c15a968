package core;

import android.util.Log;

import ads.AdUnit;
import com.ikstools.iksToolsLib.rewardedads.RewardedAd;

/**
 * Stand-in for the ads library's entry point (ads are not rebuilt here). It takes the app's
 * configuration, reads every enabled unit the way the library would, logs them, and shows no ad.
 */
public final class Ads {

    private static final String TAG = "Ads";

    private Ads() {
    }

    public static void init(AdsConfig config, Class<?> mainActivity) {
        Log.i(TAG, "app " + config.getAppInfo().getVersionCode() + " " + config.getAppInfo().getLanguage()
                + " network " + config.getNetwork() + " main " + mainActivity.getName());
        if (config.getOpenAd().isEnabled()) {
            AdUnit ad = config.getOpenAd().getAd();
            Log.i(TAG, ad.getType() + " " + ad.getUnitId());
        }
        if (config.getBanner().isEnabled()) {
            for (AdsConfig.Provider provider : config.getBanner().getProviders()) {
                Log.i(TAG, "BANNER " + provider.network + " " + provider.unitId);
            }
        }
        if (config.getInterstitial().isEnabled()) {
            Log.i(TAG, "INTERSTITIAL " + config.getInterstitial().getUnit().getUnitId());
        }
        if (config.getReward().isEnabled()) {
            for (RewardedAd ad : config.getReward().getAds()) {
                Log.i(TAG, "REWARD " + ad.getType() + " " + ad.getUnitId());
            }
        }
    }
}
