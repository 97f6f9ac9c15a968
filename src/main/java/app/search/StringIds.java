package app.search;

public final class StringIds {
    public static final int appName = R.string.app_name;
    public static final int oldTestament = R.string.oldTestament;
    public static final int newTestament = R.string.newTestament;
    public static final int bookListTitle = R.string.bookListTitle;
    public static final int removeFromFavourites = R.string.removeFromFavourites;
    public static final int chapterLabel = R.string.chapterLabel;
    public static final int storeWebUrlPrefix = R.string.storeWebUrlPrefix;
    public static final int storeUrlPrefix = R.string.storeUrlPrefix;
    public static final int appStoreId = R.string.appStoreId;
    public static final int otherAppStoreId = R.string.otherAppStoreId;
    public static final int shareText = R.string.shareText;
    public static final int shareChooserTitle = R.string.shareChooserTitle;
}
