/*
 * Holds a verse's fixed number and text plus two mutable marks, a favourite flag and a bookmark
 * row, which Book.getChapter fills from the saved rows.
 */
package model;

public class Verse {

    private final int number;
    private final String text;
    /**
     * False until set; Book only ever sets it to true.
     */
    private boolean favourite;
    private Annotation annotation;

    public Verse(int number, String text) {
        this.number = number;
        this.text = text;
    }

    public int getNumber() {
        return number;
    }

    public String getText() {
        return text;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    /**
     * The verse's bookmark, or null when it has none.
     */
    public Annotation getAnnotation() {
        return annotation;
    }

    public void setAnnotation(Annotation annotation) {
        this.annotation = annotation;
    }
}
