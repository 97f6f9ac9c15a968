/*
 * Holds one book's chapters, created empty and numbered from 1, which add fills verse by verse.
 * getChapter copies the saved bookmarks and favourites onto a chapter's verses the first time that
 * chapter is asked for with verses present. Chapter numbers are 1-based and map to array index
 * chapterNo - 1.
 */
package model;

import db.Database;
import util.BookmarkDatabase;

public class Book {

    private final int number;
    private final String name;
    private final String shortName;
    final String title;
    private final Chapter[] chapters;
    /**
     * A chapter is marked from the saved bookmarks and favourites the first time it is asked for.
     */
    private final boolean[] marked;

    /**
     * chapterCount fixes both arrays for good. Chapter i+1 sits at index i, so a count of 21
     * accepts chapter numbers 1 to 21.
     */
    Book(int number, String name, String shortName, String title, int chapterCount) {
        this.number = number;
        this.name = name;
        this.shortName = shortName;
        this.title = title;
        chapters = new Chapter[chapterCount];
        marked = new boolean[chapterCount];
        for (int i = 0; i < chapterCount; i++) {
            chapters[i] = new Chapter(i + 1);
        }
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public int getChapterCount() {
        return chapters.length;
    }

    /**
     * The flag is set after the check, so each chapter's saved rows are scanned at most once. A
     * number outside 1..count throws from the array access.
     */
    public Chapter getChapter(int chapterNo) {
        Chapter chapter = chapters[chapterNo - 1];
        if (!marked[chapterNo - 1] && !chapter.getVerses().isEmpty()) {
            Database db = BookmarkDatabase.getDatabase();
            for (Annotation row : db.getBookmarks()) {
                Verse verse = find(chapter, row);
                if (verse != null) {
                    verse.setAnnotation(row);
                }
            }
            for (Annotation row : db.getFavourites()) {
                Verse verse = find(chapter, row);
                if (verse != null) {
                    verse.setFavourite(true);
                }
            }
        }
        marked[chapterNo - 1] = true;
        return chapter;
    }

    void add(int chapterNo, Verse verse) {
        chapters[chapterNo - 1].getVerses().add(verse);
    }

    /**
     * A row matches only when both its book and chapter equal this chapter's. Even then null comes
     * back if the chapter lacks the verse.
     */
    private Verse find(Chapter chapter, Annotation row) {
        return row.getBookNo() == number && row.getChapterNo() == chapter.getNumber()
                ? chapter.find(row.getVerseNo()) : null;
    }
}
