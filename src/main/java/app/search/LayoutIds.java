package app.search;

public final class LayoutIds {
    public static final int bookList = R.layout.book_list;
    public static final int fragmentChapter = R.layout.fragment_chapter;
    public static final int activityBookList = R.layout.activity_book_list;
}
