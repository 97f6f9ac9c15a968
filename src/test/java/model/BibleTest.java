/*
 * Unit tests of the Bible singleton. They cover the testament toggle that changes getBooks,
 * lookups by book number and name, and chapter verse lists that share objects with getVerse. They
 * also check that bookmark and favourite rows saved through BookmarkDatabase mark the verses of a
 * chapter when it is read.
 */
package model;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import db.Database;
import util.BookmarkDatabase;

@RunWith(RobolectricTestRunner.class)
public class BibleTest {

    private final Bible bible = Bible.getInstance();

    // Jobs 1, 2 and 7: the books of each testament, the toggle and the lookups by number and name.
    @Test
    public void testamentsHoldTheirBooksAndUnknownBooksAreNull() {
        assertEquals(Testament.OT, bible.getTestament());
        assertEquals(39, bible.getBooks().size());
        // Toggling switches the current testament, so getBooks then returns the 27 New Testament
        // books.
        bible.toggleTestament();
        assertEquals(Testament.NT, bible.getTestament());
        assertEquals(27, bible.getBooks().size());
        assertEquals("Matthew", bible.getBooks().get(0).getName());
        // Books 1 to 39 are Old Testament and book 40 onward New Testament.
        assertEquals(Testament.OT, bible.getTestamentOfBook(39));
        assertEquals(Testament.NT, bible.getTestamentOfBook(40));
        assertEquals(Testament.OTNT, bible.getAvailableTestament());
        // Numbers outside 1..66 give null rather than throwing.
        assertNull(bible.getBook(0));
        assertNull(bible.getBook(67));
        assertEquals("The Gospel According to John", bible.getBookTitle("John"));
    }

    // Job 3: a chapter lists its verses, shared with getVerse; missing chapters and verses.
    @Test
    public void chapterListsItsVersesSharedWithGetVerse() {
        Chapter john3 = bible.getBook(43).getChapter(3);
        assertEquals(36, john3.getVerses().size());
        Verse verse = bible.getVerse(43, 3, 16);
        // The same object, so a mark set through either path is seen by the other, as the next two
        // lines show.
        assertSame(john3.getVerses().get(15), verse);
        assertTrue(verse.getText().startsWith("For God so loved the world"));
        verse.setFavourite(true);
        assertTrue(bible.getBook(43).getChapter(3).getVerses().get(15).isFavourite());
        // John 4 exists but has no verses in this text, so getVerse on it gives null.
        assertTrue(bible.getBook(43).getChapter(4).getVerses().isEmpty());
        assertNull(bible.getVerse(43, 3, 37));
        assertNull(bible.getVerse(43, 4, 1));
        assertNull(bible.getVerse(43, 22, 1));
        assertNull(bible.getVerse(99, 1, 1));
    }

    // Jobs 4 and 5: loading a chapter marks its verses from the saved bookmarks and favourites.
    @Test
    public void loadingAChapterMarksItsVersesFromSavedRows() {
        Database db = BookmarkDatabase.getDatabase();
        db.insertBookmark(43, 3, 16, "text", "love", 3);
        db.addFavourite(43, 3, 17, "text");
        // These rows are in Genesis 3 with the same chapter and verse numbers, so they must not
        // mark John 3:16 or 3:18.
        db.insertBookmark(1, 3, 18, "text", "other book", 5);
        db.addFavourite(1, 3, 16, "text");
        Chapter john3 = bible.getBook(43).getChapter(3);
        Annotation bookmark = john3.getVerses().get(15).getAnnotation();
        assertEquals(3, bookmark.getColor());
        assertEquals("love", bookmark.getText());
        assertFalse(john3.getVerses().get(15).isFavourite());
        assertTrue(john3.getVerses().get(16).isFavourite());
        assertNull(john3.getVerses().get(16).getAnnotation());
        assertNull(john3.getVerses().get(17).getAnnotation());
    }
}
