package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import db.Database;
import model.Annotation;
import model.Bible;
import model.Verse;

/**
 * The saved bookmarks and favourites, and the settings kept across starts.
 */
public final class BookmarkDatabase {

    private static final String THEME = "theme";
    private static final String TEXT_SIZE = "textSize";
    private static final String KEEP_SCREEN_ON = "keepScreenOn";
    private static final String TEXT_VERSION = "textVersion";
    private static final int MIN_TEXT_SIZE = -4;
    private static final int MAX_TEXT_SIZE = 5;

    /**
     * The ten bookmark colours, by colour index.
     */
    private static final int[] COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF00897B,
            0xFF1E88E5, 0xFF3949AB, 0xFF8E24AA, 0xFFD81B60, 0xFF6D4C41};

    private static Context context;
    private static Database database;
    private static SharedPreferences settings;

    private BookmarkDatabase() {
    }

    /**
     * Opens the database and the settings once for the running application.
     */
    public static void init(Context aContext) {
        Context app = aContext.getApplicationContext();
        if (context == app) {
            return;
        }
        context = app;
        database = new Database(app);
        settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static Database getDatabase() {
        return database;
    }

    /**
     * 0 light, 1 dark.
     */
    public static int getTheme() {
        return settings.getInt(THEME, 0);
    }

    /**
     * The text colour that reads on the theme's background.
     */
    public static int getTextColor() {
        return getTheme() == 0 ? 0xFF000000 : 0xFFFFFFFF;
    }

    public static void toggleTheme() {
        settings.edit().putInt(THEME, 1 - getTheme()).apply();
    }

    /**
     * From -4 to 5; 0 is the normal size.
     */
    public static int getTextSize() {
        return settings.getInt(TEXT_SIZE, 0);
    }

    public static void increaseTextSize() {
        settings.edit().putInt(TEXT_SIZE, Math.min(getTextSize() + 1, MAX_TEXT_SIZE)).apply();
    }

    public static void decreaseTextSize() {
        settings.edit().putInt(TEXT_SIZE, Math.max(getTextSize() - 1, MIN_TEXT_SIZE)).apply();
    }

    public static boolean isKeepScreenOn() {
        return settings.getBoolean(KEEP_SCREEN_ON, false);
    }

    public static void setKeepScreenOn(boolean keepScreenOn) {
        settings.edit().putBoolean(KEEP_SCREEN_ON, keepScreenOn).apply();
    }

    /**
     * The ARGB of a bookmark colour 0..9.
     */
    public static int getColor(int color) {
        return COLORS[color];
    }

    /**
     * The text version the saved rows were last written against.
     */
    public static int getTextVersion() {
        return settings.getInt(TEXT_VERSION, 0);
    }

    /**
     * The saved bookmarks followed by the saved favourites.
     */
    public static List<Annotation> getSavedRows() {
        List<Annotation> rows = database.getBookmarks();
        rows.addAll(database.getFavourites());
        return rows;
    }

    /**
     * Rewrites the saved rows' verse texts from the current text and records its version.
     */
    public static void upgrade() {
        Bible bible = Bible.getInstance();
        for (Annotation row : getSavedRows()) {
            Verse verse = bible.getVerse(row.getBookNo(), row.getChapterNo(), row.getVerseNo());
            if (verse != null) {
                database.updateVerseText(row.getBookNo(), row.getChapterNo(), row.getVerseNo(), verse.getText());
            }
        }
        settings.edit().putInt(TEXT_VERSION, bible.getTextVersion()).apply();
    }

    /**
     * Deletes the saved rows whose verse the text lacks.
     */
    public static void migrate() {
        Bible bible = Bible.getInstance();
        for (Annotation row : database.getBookmarks()) {
            if (bible.getVerse(row.getBookNo(), row.getChapterNo(), row.getVerseNo()) == null) {
                database.deleteBookmark(row.getBookNo(), row.getChapterNo(), row.getVerseNo());
            }
        }
        for (Annotation row : database.getFavourites()) {
            if (bible.getVerse(row.getBookNo(), row.getChapterNo(), row.getVerseNo()) == null) {
                database.removeFavourite(row.getBookNo(), row.getChapterNo(), row.getVerseNo());
            }
        }
    }
}
