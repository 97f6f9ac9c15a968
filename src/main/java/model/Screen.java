package model;

/**
 * The screens of the app, as the fragments report them.
 */
public enum Screen {
    BookList, Chapter, Search, Bookmarks, Favourites
}
