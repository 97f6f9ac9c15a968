/*
 * Gives its base class the bookmark row layout, the saved bookmarks from the database and the
 * bookmark context menu, and names itself the Bookmarks screen.
 */
package app.search;

import java.util.List;

import model.Annotation;
import model.Screen;
import util.BookmarkDatabase;

/**
 * The saved bookmarks, with their context menu.
 */
public class BookmarksFragment extends BookmarkFragment {

    @Override
    public Screen getScreen() {
        return Screen.Bookmarks;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.row_bookmark;
    }

    @Override
    protected List<Annotation> loadItems() {
        return BookmarkDatabase.getDatabase().getBookmarks();
    }

    @Override
    protected int getContextMenuRes() {
        return R.menu.bookmark_context;
    }
}
