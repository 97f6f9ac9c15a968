package model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import util.BookmarkDatabase;

/**
 * The whole text, loaded once from the asset: a header line (text version, alphabet id), the 66
 * books (name, short name, heading, chapter count) and the verses (book, chapter, verse, text).
 * Books 1..39 are the Old Testament and 40..66 the New.
 */
public class Bible {

    private static final String TEXT = "asv.tsv";
    private static final int OT_BOOKS = 39;
    private static final int ALL_BOOKS = 66;

    private static Bible instance;

    private final Context context;
    private final int textVersion;
    private final int alphabetId;
    private final List<Book> books = new ArrayList<Book>();
    private Testament available;
    private Testament testament = Testament.OT;

    private Bible(Context context) throws IOException {
        this.context = context;
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(TEXT), StandardCharsets.UTF_8));
        try {
            String[] header = reader.readLine().split("\t");
            textVersion = Integer.parseInt(header[0]);
            alphabetId = Integer.parseInt(header[1]);
            for (int bookNo = 1; bookNo <= ALL_BOOKS; bookNo++) {
                String[] fields = reader.readLine().split("\t");
                books.add(new Book(bookNo, fields[0], fields[1], fields[2], Integer.parseInt(fields[3])));
            }
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t", 4);
                int bookNo = Integer.parseInt(fields[0]);
                books.get(bookNo - 1).add(Integer.parseInt(fields[1]), new Verse(Integer.parseInt(fields[2]), fields[3]));
                Testament of = getTestamentOfBook(bookNo);
                available = (available == null || available == of) ? of : Testament.OTNT;
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Loads the text once for the running application.
     */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        if (instance != null && instance.context == app) {
            return;
        }
        try {
            instance = new Bible(app);
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + TEXT, e);
        }
    }

    public static Bible getInstance() {
        return instance;
    }

    /**
     * The books of the current testament.
     */
    public List<Book> getBooks() {
        return testament == Testament.NT ? getNewTestamentBooks() : getOldTestamentBooks();
    }

    public List<Book> getOldTestamentBooks() {
        return books.subList(0, OT_BOOKS);
    }

    public List<Book> getNewTestamentBooks() {
        return books.subList(OT_BOOKS, ALL_BOOKS);
    }

    public Testament getTestament() {
        return testament;
    }

    public void toggleTestament() {
        testament = testament == Testament.OT ? Testament.NT : Testament.OT;
    }

    /**
     * The testaments the text holds verses of.
     */
    public Testament getAvailableTestament() {
        return available;
    }

    public Testament getTestamentOfBook(int bookNo) {
        return bookNo <= OT_BOOKS ? Testament.OT : Testament.NT;
    }

    /**
     * The book with this number, or null when there is none.
     */
    public Book getBook(int bookNo) {
        return bookNo >= 1 && bookNo <= ALL_BOOKS ? books.get(bookNo - 1) : null;
    }

    /**
     * The heading of the book with this name; an unknown name is returned as it is.
     */
    public String getBookTitle(String name) {
        for (Book book : books) {
            if (book.getName().equals(name)) {
                return book.title;
            }
        }
        return name;
    }

    public int getAlphabetId() {
        return alphabetId;
    }

    public int getTextVersion() {
        return textVersion;
    }

    /**
     * The verse as every screen shares it, or null when the text lacks it.
     */
    public Verse getVerse(int bookNo, int chapterNo, int verseNo) {
        Book book = getBook(bookNo);
        if (book == null || chapterNo < 1 || chapterNo > book.getChapterCount()) {
            return null;
        }
        return book.getChapter(chapterNo).find(verseNo);
    }

    /**
     * The saved rows were written against an older text version than this one.
     */
    public boolean needsUpgrade() {
        return BookmarkDatabase.getTextVersion() < textVersion;
    }

    /**
     * Some saved row points at a verse the text lacks.
     */
    public boolean needsMigration() {
        for (Annotation row : BookmarkDatabase.getSavedRows()) {
            if (getVerse(row.getBookNo(), row.getChapterNo(), row.getVerseNo()) == null) {
                return true;
            }
        }
        return false;
    }
}
