package app.search;

import android.app.Application;

import core.Ads;
import core.AdsConfig;
import model.Bible;
import share.ShareHelper;
import util.AppInit;
import util.BookmarkDatabase;

/**
 * The application: opens the saved data and the text once, and hands the ads configuration and
 * the main activity to the ads library.
 */
public abstract class BaseApp extends Application {

    private static BaseApp instance;

    private final ShareHelper shareHelper = new ShareHelper();

    public static BaseApp getInstance() {
        return instance;
    }

    public ShareHelper getShareHelper() {
        return shareHelper;
    }

    protected abstract Class<?> getMainActivityClass();

    protected abstract AdsConfig createAdsConfig();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInit.init(this);
        BookmarkDatabase.init(this);
        Bible.init(this);
        Ads.init(createAdsConfig(), getMainActivityClass());
    }
}
