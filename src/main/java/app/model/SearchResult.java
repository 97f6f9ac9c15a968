/*
 * Holds one search hit as an immutable value: the book, chapter and verse numbers that locate it,
 * and the verse text that the result rows show and mark.
 */
package app.model;

/**
 * One verse a search found.
 */
public class SearchResult {

    private final int bookNo;
    private final int chapterNo;
    private final int verseNo;
    private final String text;

    public SearchResult(int bookNo, int chapterNo, int verseNo, String text) {
        this.bookNo = bookNo;
        this.chapterNo = chapterNo;
        this.verseNo = verseNo;
        this.text = text;
    }

    public int getBookNo() {
        return bookNo;
    }

    public int getChapterNo() {
        return chapterNo;
    }

    public int getVerseNo() {
        return verseNo;
    }

    public String getText() {
        return text;
    }
}
