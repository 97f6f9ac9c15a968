/*
 * Tests of the saved data. They cover Database return counts and ordering for bookmarks and
 * favourites, and the static settings in BookmarkDatabase that are clamped and read back by
 * init(). They also run upgrade() and migrate(), which bring saved rows in line with the verse
 * text after the stored textVersion is reset. verseText() reads the stored column with raw SQL, so
 * the checks see the table itself and not the model.
 */
package util;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import db.Database;
import model.Annotation;
import model.Bible;

@RunWith(RobolectricTestRunner.class)
public class SavedDataTest {

    private final Database db = BookmarkDatabase.getDatabase();

    // Jobs 4, 5, 10 and 11: saved rows are inserted once, changed, removed and listed in Bible order.
    @Test
    public void bookmarksAndFavouritesAreSavedChangedRemovedAndListedInOrder() {
        // The first insert returns a positive row id. A second one for the same verse returns -1,
        // so each verse holds at most one bookmark.
        assertTrue(db.insertBookmark(43, 3, 16, "text", "note", 2) > 0);
        assertEquals(-1, db.insertBookmark(43, 3, 16, "text", "again", 4));
        // A null note and colour 0 are accepted.
        db.insertBookmark(1, 1, 1, "text", null, 0);
        // The count of rows changed is 1 for a bookmarked verse and 0 for a verse with none.
        assertEquals(1, db.updateBookmark(43, 3, 16, "changed", 7));
        assertEquals(0, db.updateBookmark(43, 3, 17, "none", 7));
        List<Annotation> bookmarks = db.getBookmarks();
        assertEquals(2, bookmarks.size());
        // Listed in Bible order, so Genesis 1:1 (book 1) comes first although it was inserted
        // second.
        assertEquals(1, bookmarks.get(0).getBookNo());
        assertEquals(7, bookmarks.get(1).getColor());
        assertEquals("changed", bookmarks.get(1).getText());
        assertEquals("John 3:16", ReferenceFormatter.format(bookmarks.get(1).getBookName(), 3, 16));
        assertEquals(1, db.deleteBookmark(43, 3, 16));
        // A second delete finds nothing and returns 0.
        assertEquals(0, db.deleteBookmark(43, 3, 16));
        assertEquals(1, db.getBookmarks().size());

        db.addFavourite(46, 13, 4, "Love suffereth long");
        db.addFavourite(19, 23, 1, "The Lord is my shepherd");
        List<Annotation> favourites = db.getFavourites();
        // Psalms (book 19) comes before 1 Corinthians (book 46) whatever the insertion order.
        assertEquals(19, favourites.get(0).getBookNo());
        assertEquals("Love suffereth long", favourites.get(1).getText());
        assertEquals(1, db.removeFavourite(19, 23, 1));
        assertEquals(0, db.removeFavourite(19, 23, 1));
        assertEquals(1, db.getFavourites().size());
    }

    // Jobs 8 and 14: theme, text size within -4..5 and keep-screen-on are kept across starts.
    @Test
    public void settingsStayWithinBoundsAndSurviveInit() {
        assertEquals(0, BookmarkDatabase.getTheme());
        BookmarkDatabase.toggleTheme();
        // Eight steps up reach the upper bound of 5 and stop there. Twelve steps down reach the
        // lower bound of -4.
        for (int i = 0; i < 8; i++) {
            BookmarkDatabase.increaseTextSize();
        }
        assertEquals(5, BookmarkDatabase.getTextSize());
        for (int i = 0; i < 12; i++) {
            BookmarkDatabase.decreaseTextSize();
        }
        assertEquals(-4, BookmarkDatabase.getTextSize());
        BookmarkDatabase.setKeepScreenOn(true);
        // Re-running init reads the stored values back unchanged.
        BookmarkDatabase.init(RuntimeEnvironment.getApplication());
        assertEquals(1, BookmarkDatabase.getTheme());
        assertEquals(-4, BookmarkDatabase.getTextSize());
        assertTrue(BookmarkDatabase.isKeepScreenOn());
        BookmarkDatabase.toggleTheme();
        assertEquals(0, BookmarkDatabase.getTheme());
    }

    // Job 12: upgrade() refreshes stale saved texts; migrate() drops rows for verses the text lacks.
    @Test
    public void savedRowsFollowTheTextAfterAVersionChange() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the stored version to 0 makes the saved rows older than the current text, so
        // needsUpgrade becomes true.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("textVersion", 0).commit();
        Bible bible = Bible.getInstance();
        db.insertBookmark(43, 3, 16, "stale", "note", 1);
        db.addFavourite(19, 23, 1, "stale");
        // John 4:1 and Genesis 2:1 have no verse in the text, so these rows make needsMigration
        // true.
        db.insertBookmark(43, 4, 1, "gone", null, 1);
        db.addFavourite(1, 2, 1, "gone");
        assertTrue(bible.needsUpgrade());
        assertTrue(bible.needsMigration());

        // Rewrites each saved verse_text from the current verse and stores version 1.
        BookmarkDatabase.upgrade();
        assertEquals(bible.getVerse(43, 3, 16).getText(), verseText("bookmarks", 43, 3, 16));
        assertEquals(bible.getVerse(19, 23, 1).getText(), verseText("favourites", 19, 23, 1));
        assertEquals(1, BookmarkDatabase.getTextVersion());
        assertFalse(bible.needsUpgrade());

        // Deletes the two rows whose verses are missing, leaving one bookmark and one favourite.
        BookmarkDatabase.migrate();
        assertFalse(bible.needsMigration());
        assertNull(verseText("bookmarks", 43, 4, 1));
        assertNull(verseText("favourites", 1, 2, 1));
        assertEquals(1, db.getBookmarks().size());
        assertEquals(1, db.getFavourites().size());
    }

    private static String verseText(String table, int bookNo, int chapterNo, int verseNo) {
        Cursor cursor = BookmarkDatabase.getDatabase().getReadableDatabase().rawQuery("SELECT verse_text FROM " + table
                + " WHERE book = ? AND chapter = ? AND verse = ?", new String[] {"" + bookNo, "" + chapterNo, "" + verseNo});
        try {
            // Returns null when no row matches.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
