/*
 * Names MainFragmentActivity as the main activity and builds the advertising configuration passed
 * to the base app. The config reports version code 211 and English, and enables all four ad kinds
 * it defines: an open ad, a banner with one admob provider, an interstitial unit and a rewarded ad
 * of type NoAds_10M. Each unit id is read from string resources through AppContext.current() when
 * its getter runs. The app info and banner are created once per config, while the open ad,
 * interstitial and reward configs and their units are rebuilt on every call.
 */
package com.zenlelor.android.BibleEN_asv;

import java.util.ArrayList;
import java.util.List;

import ads.AdType;
import ads.AdUnit;
import app.search.BaseApp;
import interstitial.InterstitialUnit;
import com.ikstools.iksToolsLib.rewardedads.RewardedAd;
import language.Language;
import core.AdsConfig;
import core.AppContext;

public class App extends BaseApp {
    @Override
    protected Class<?> getMainActivityClass() {
        return MainFragmentActivity.class;
    }

    @Override
    protected AdsConfig createAdsConfig() {
        AdsConfig config = new AdsConfig() {
            // Created once with the config, so getAppInfo returns the same object each time.
            private final AdsConfig.AppInfo appInfo = new AppInfo() {
                @Override
                public int getVersionCode() {
                    return 211;
                }

                @Override
                public Language getLanguage() {
                    return Language.EN;
                }
            };

            @Override
            public AppInfo getAppInfo() {
                return appInfo;
            }

            @Override
            public OpenAdConfig getOpenAd() {
                return new OpenAdConfig() {
                    @Override
                    public boolean isEnabled() {
                        return true;
                    }

                    @Override
                    public AdUnit getAd() {
                        // The anonymous subclass fixes the unit's type as OPEN_AD. The id string
                        // is read when getAd runs, so a current AppContext must exist then.
                        return new AdUnit("admob", AppContext.current().getString(R.string.app_admob_openad)) {
                            @Override
                            public AdType getType() {
                                return AdType.OPEN_AD;
                            }
                        };
                    }
                };
            }

            @Override
            public BannerConfig getBanner() {
                return banner;
            }

            private final BannerConfig banner = new BannerConfig() {
                @Override
                public boolean isEnabled() {
                    return true;
                }

                @Override
                public List<Provider> getProviders() {
                    // Builds a new one-element provider list on every call.
                    return new ArrayList<Provider>() {{
                        add(new Provider("admob", AppContext.current().getString(R.string.app_admob_banner)));
                    }};
                }
            };

            @Override
            public AdNetwork getNetwork() {
                return AdNetwork.MA;
            }

            @Override
            public InterstitialConfig getInterstitial() {
                return new InterstitialConfig() {
                    @Override
                    public boolean isEnabled() {
                        return true;
                    }

                    @Override
                    public InterstitialUnit getUnit() {
                        return new InterstitialUnit("admob-int", AppContext.current().getString(R.string.app_admob_interstitial), "default");
                    }
                };
            }

            @Override
            public RewardConfig getReward() {
                return new RewardConfig() {
                    @Override
                    public boolean isEnabled() {
                        return true;
                    }

                    @Override
                    public List<RewardedAd> getAds() {
                        return new ArrayList<RewardedAd>() {{
                            add(new RewardedAd(RewardedAd.RewardType.NoAds_10M, "admob-rv", AppContext.current().getString(R.string.app_admob_reward_10min)));
                        }};
                    }
                };
            }
        };

        // Sets the label on the shared banner instance; the change persists because getBanner
        // returns the same object each time.
        config.getBanner().label = "";

        return config;
    }
}
