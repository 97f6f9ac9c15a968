/*
 * Keeps bookmarks and favourites in two SQLite tables, each keyed by book, chapter and verse, so a
 * verse has at most one row in each. Inserts use ContentValues built by row, and updates and
 * deletes match rows with the VERSE clause and the arguments from verse. Both list queries return
 * Annotation rows in the same column order; favourites fill the colour column with -1 and the note
 * column with the verse text.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.Annotation;

/**
 * The saved bookmarks (verse, verse text, note, colour) and favourites (verse, verse text).
 */
public class Database extends SQLiteOpenHelper {

    private static final String NAME = "bookmarks.db";
    private static final String BOOKMARKS = "bookmarks";
    private static final String FAVOURITES = "favourites";
    /**
     * This selection is shared by updates and deletes. Its three placeholders take the strings
     * from verse, in this order.
     */
    private static final String VERSE = "book = ? AND chapter = ? AND verse = ?";

    public Database(Context context) {
        // Opens the file at schema version 1, whose tables onCreate makes on first open.
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + BOOKMARKS + " (book INTEGER NOT NULL, chapter INTEGER NOT NULL, verse INTEGER NOT NULL, "
                + "verse_text TEXT, note TEXT, color INTEGER NOT NULL, PRIMARY KEY (book, chapter, verse))");
        db.execSQL("CREATE TABLE " + FAVOURITES + " (book INTEGER NOT NULL, chapter INTEGER NOT NULL, verse INTEGER NOT NULL, "
                + "verse_text TEXT, PRIMARY KEY (book, chapter, verse))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Selection arguments are bound as strings, so the numbers are turned into text. For book 1,
     * chapter 2, verse 3, this gives "1", "2", "3".
     */
    private static String[] verse(int bookNo, int chapterNo, int verseNo) {
        return new String[] {String.valueOf(bookNo), String.valueOf(chapterNo), String.valueOf(verseNo)};
    }

    private static ContentValues row(int bookNo, int chapterNo, int verseNo, String verseText) {
        ContentValues values = new ContentValues();
        values.put("book", bookNo);
        values.put("chapter", chapterNo);
        values.put("verse", verseNo);
        values.put("verse_text", verseText);
        return values;
    }

    /**
     * Returns the new row id, or -1 when the verse already has a bookmark.
     */
    public long insertBookmark(int bookNo, int chapterNo, int verseNo, String verseText, String note, int color) {
        ContentValues values = row(bookNo, chapterNo, verseNo, verseText);
        values.put("note", note);
        values.put("color", color);
        // SQLiteDatabase.insert returns -1 on a constraint failure rather than throwing, so
        // callers must check the result.
        return getWritableDatabase().insert(BOOKMARKS, null, values);
    }

    public int updateBookmark(int bookNo, int chapterNo, int verseNo, String note, int color) {
        ContentValues values = new ContentValues();
        values.put("note", note);
        values.put("color", color);
        // Returns the number of rows changed: 0 when the verse has no bookmark, otherwise 1, since
        // the key allows one row per verse.
        return getWritableDatabase().update(BOOKMARKS, values, VERSE, verse(bookNo, chapterNo, verseNo));
    }

    public int deleteBookmark(int bookNo, int chapterNo, int verseNo) {
        return getWritableDatabase().delete(BOOKMARKS, VERSE, verse(bookNo, chapterNo, verseNo));
    }

    public long addFavourite(int bookNo, int chapterNo, int verseNo, String verseText) {
        // A second favourite for the same verse is refused by the key and yields -1.
        return getWritableDatabase().insert(FAVOURITES, null, row(bookNo, chapterNo, verseNo, verseText));
    }

    public int removeFavourite(int bookNo, int chapterNo, int verseNo) {
        return getWritableDatabase().delete(FAVOURITES, VERSE, verse(bookNo, chapterNo, verseNo));
    }

    /**
     * Writes the verse's current text into its bookmark and favourite rows.
     */
    public void updateVerseText(int bookNo, int chapterNo, int verseNo, String verseText) {
        ContentValues values = new ContentValues();
        values.put("verse_text", verseText);
        // Both tables are updated with the same values; a verse missing from either table simply
        // changes 0 rows there.
        getWritableDatabase().update(BOOKMARKS, values, VERSE, verse(bookNo, chapterNo, verseNo));
        getWritableDatabase().update(FAVOURITES, values, VERSE, verse(bookNo, chapterNo, verseNo));
    }

    /**
     * The bookmarks in Bible order, each with its colour and note.
     */
    public List<Annotation> getBookmarks() {
        return list("SELECT book, chapter, verse, color, note FROM " + BOOKMARKS + " ORDER BY book, chapter, verse");
    }

    /**
     * The favourites in Bible order, each with its verse text (colour -1: none).
     */
    public List<Annotation> getFavourites() {
        // The constant -1 fills the colour position so that list can read both queries the same
        // way.
        return list("SELECT book, chapter, verse, -1, verse_text FROM " + FAVOURITES + " ORDER BY book, chapter, verse");
    }

    private List<Annotation> list(String sql) {
        List<Annotation> rows = new ArrayList<Annotation>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                // Columns are read by position, so each query must select book, chapter, verse,
                // colour and text in this order. A NULL note comes back from getString as null.
                rows.add(new Annotation(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4)));
            }
        } finally {
            // The cursor is closed in finally so it is released even when reading a row throws.
            cursor.close();
        }
        return rows;
    }
}
