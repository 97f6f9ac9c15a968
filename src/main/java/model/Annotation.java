package model;

/**
 * A bookmark's colour (0..9) and note. The rows of the bookmark and favourite lists also carry
 * the verse they belong to; a favourite row's text is the verse text.
 */
public class Annotation {

    private int bookNo;
    private int chapterNo;
    private int verseNo;
    private int color;
    private String text;

    public Annotation(int color, String text) {
        this.color = color;
        this.text = text;
    }

    public Annotation(int bookNo, int chapterNo, int verseNo, int color, String text) {
        this(color, text);
        this.bookNo = bookNo;
        this.chapterNo = chapterNo;
        this.verseNo = verseNo;
    }

    public void update(int color, String text) {
        this.color = color;
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public int getBookNo() {
        return bookNo;
    }

    public String getBookName() {
        return Bible.getInstance().getBook(bookNo).getName();
    }

    public int getChapterNo() {
        return chapterNo;
    }

    public int getVerseNo() {
        return verseNo;
    }
}
