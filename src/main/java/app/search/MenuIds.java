package app.search;

public final class MenuIds {
    public static final int verseContextMenu = R.menu.verse_context_menu;
    public static final int bookListMenu = R.menu.book_list_menu;
    public static final int chapterOptions = R.menu.chapter_options;
    public static final int verseContext = R.menu.verse_context;
}
