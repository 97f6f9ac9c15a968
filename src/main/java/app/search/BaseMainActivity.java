/*
 * Keeps the book selection as the tagged base fragment in one container and places every other
 * screen over it with replace and a back-stack entry. Fragment callbacks arrive here as listener
 * calls: a chosen chapter or search result opens a chapter screen at that verse, and a missing
 * book pops one screen back. Back goes first to the shown fragment, which may step back through
 * its own pages, and only then to the back stack and the activity.
 */
package app.search;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import model.Book;
import util.BookmarkDatabase;

/**
 * Hosts the screens in one container: the book selection first, then a chapter, the search, the
 * bookmarks or the favourites above it.
 */
public class BaseMainActivity extends Activity implements BookSelectionFragment.BookSelectionListener,
        ChapterFragment.BookMissingListener, SearchFragment.ResultListener {

    /**
     * The first screen is added under this tag so it can be found again after other screens
     * replace it.
     */
    private static final String BOOKS = "books";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fragment is added only on the first start. After a restore, the manager already
        // holds the recreated fragment, and adding again would create a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new BookSelectionFragment(), BOOKS).commit();
        }
    }

    /**
     * Also reached for the fragments the system recreates, so their listeners are set again.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof BookSelectionFragment) {
            ((BookSelectionFragment) fragment).setListener(this);
        } else if (fragment instanceof ChapterFragment) {
            ((ChapterFragment) fragment).setListener(this);
        } else if (fragment instanceof SearchFragment) {
            ((SearchFragment) fragment).setResultListener(this);
        }
    }

    private void show(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        // Each screen gets its own back-stack entry, so Back restores the screen beneath it.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    private void showChapter(int bookNo, int chapterNo, int verseNo) {
        Bundle args = new Bundle();
        args.putInt("bookNo", bookNo);
        args.putInt("chNo", chapterNo);
        args.putInt("verseNo", verseNo);
        show(new ChapterFragment(), args);
    }

    private BookSelectionFragment bookSelection() {
        return (BookSelectionFragment) getFragmentManager().findFragmentByTag(BOOKS);
    }

    /**
     * Closes the screens above the book selection and returns it.
     */
    private BookSelectionFragment showBookSelection() {
        // Popping with a null name and the inclusive flag clears the whole back stack at once.
        // This leaves the book selection, which was added outside any entry.
        getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return bookSelection();
    }

    @Override
    public void onChapterSelected(int bookNo, int chapterNo) {
        // Verse 0 is passed when a chapter is opened without a chosen verse.
        showChapter(bookNo, chapterNo, 0);
    }

    @Override
    public void onResultSelected(int bookNo, int chapter, int verse) {
        showChapter(bookNo, chapter, verse);
    }

    @Override
    public void onBackRequested() {
        onBackPressed();
    }

    @Override
    public void onBookMissing() {
        getFragmentManager().popBackStack();
    }

    /**
     * The screen shown uses Back first (a page back); then the previous screen is shown.
     */
    @Override
    public void onBackPressed() {
        BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentById(R.id.container);
        // A built Back key-down event lets the screen reuse its key handling. True means the
        // screen went back a page within itself.
        if (fragment != null && fragment.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
            return;
        }
        // With nothing left to pop, the activity's own Back handling runs.
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuSearch) {
            Bundle args = new Bundle();
            // The search is limited to the book chosen on the selection screen; with no book
            // chosen, no bookNo is passed.
            Book book = bookSelection().getSelectedBook();
            if (book != null) {
                args.putInt("bookNo", book.getNumber());
            }
            show(new SearchFragment(), args);
        } else if (id == R.id.menuBookmarks) {
            show(new BookmarksFragment(), null);
        } else if (id == R.id.menuFavourites) {
            show(new FavouritesFragment(), null);
        } else if (id == R.id.menuChangeTestament) {
            showBookSelection().returnToBookList();
        } else if (id == R.id.menuChangeTheme) {
            // The theme is flipped first, and then the book selection is shown and reloaded so it
            // picks up the new colours.
            BookmarkDatabase.toggleTheme();
            showBookSelection().reload();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
