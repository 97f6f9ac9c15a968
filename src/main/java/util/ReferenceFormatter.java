package util;

import android.content.Context;

import app.search.R;

public final class ReferenceFormatter {

    private ReferenceFormatter() {
    }

    /**
     * For example "John 3:16".
     */
    public static String format(String bookName, int chapterNo, int verseNo) {
        return bookName + " " + chapterNo + ":" + verseNo;
    }

    /**
     * The app's name, followed by the translation's full name when full is set.
     */
    public static String getAppTitle(Context context, boolean full) {
        String name = context.getString(R.string.app_name);
        return full ? name + " - " + context.getString(R.string.translation_name) : name;
    }
}
