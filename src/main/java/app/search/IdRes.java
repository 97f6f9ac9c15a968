package app.search;

public final class IdRes {
    public static final int flipper = R.id.flipper;
    public static final int background = R.id.background;
    public static final int titlebar = R.id.titlebar;
    public static final int bookList = R.id.bookList;
    public static final int chapterGrid = R.id.chapterGrid;
    public static final int backButton = R.id.backButton;
    public static final int contentContainer = R.id.contentContainer;
    public static final int verseList = R.id.verseList;
    public static final int navigation = R.id.navigation;
    public static final int menuBookmark = R.id.menuBookmark;
    public static final int menuFavourite = R.id.menuFavourite;
    public static final int menuShareFacebook = R.id.menuShareFacebook;
    public static final int menuShareTwitter = R.id.menuShareTwitter;
    public static final int menuShareMore = R.id.menuShareMore;
    public static final int buttonPrevious = R.id.buttonPrevious;
    public static final int buttonNext = R.id.buttonNext;
    public static final int viewFlipper = R.id.viewFlipper;
    public static final int buttonAbout = R.id.buttonAbout;
    public static final int menuChangeTestament = R.id.menuChangeTestament;
    public static final int menuChangeTheme = R.id.menuChangeTheme;
    public static final int menuSearch = R.id.menuSearch;
    public static final int menuRate = R.id.menuRate;
    public static final int menuOtherApp = R.id.menuOtherApp;
    public static final int noteItem = R.id.noteItem;
    public static final int favoriteItem = R.id.favoriteItem;
    public static final int tweetItem = R.id.tweetItem;
    public static final int shareItem = R.id.shareItem;
    public static final int textSizeUp = R.id.textSizeUp;
    public static final int textSizeDown = R.id.textSizeDown;
    public static final int keepScreenOn = R.id.keepScreenOn;
}
