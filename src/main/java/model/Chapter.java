package model;

import java.util.ArrayList;
import java.util.List;

public class Chapter {

    private final int number;
    private final List<Verse> verses = new ArrayList<Verse>();

    public Chapter(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public List<Verse> getVerses() {
        return verses;
    }

    /**
     * The verse with this number, or null when the text lacks it.
     */
    Verse find(int verseNo) {
        for (Verse verse : verses) {
            if (verse.getNumber() == verseNo) {
                return verse;
            }
        }
        return null;
    }
}
