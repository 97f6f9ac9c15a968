/*
 * Gives its base class the favourite row layout, the saved favourites (each carrying its verse
 * text rather than a note) and the favourite context menu, and names itself the Favourites screen.
 */
package app.search;

import java.util.List;

import model.Annotation;
import model.Screen;
import util.BookmarkDatabase;

/**
 * The saved favourites, with their context menu.
 */
public class FavouritesFragment extends BookmarkFragment {

    @Override
    public Screen getScreen() {
        return Screen.Favourites;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.row_favourite;
    }

    @Override
    protected List<Annotation> loadItems() {
        return BookmarkDatabase.getDatabase().getFavourites();
    }

    @Override
    protected int getContextMenuRes() {
        return R.menu.favourite_context;
    }
}
