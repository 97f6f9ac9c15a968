/*
 * A base screen that lists Annotation entries and lets the user edit or delete them from a
 * long-press context menu. Subclasses supply the items, the row layout and the menu resource. Each
 * change goes first to BookmarkDatabase and touches memory only if that call reports at least one
 * affected row. The list entry and the matching in-memory Verse are then updated, and the shared
 * BookmarkAdapter is refreshed. selectedInfo carries the pressed row from the menu handler to the
 * edit and delete paths, including the dialog callback that runs later.
 */
package app.search;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import analytics.Analytics;
import util.BookmarkDatabase;
import util.ReferenceFormatter;
import dialog.BookmarkDialog;
import model.Annotation;
import model.Bible;
import model.Verse;
import app.ui.BookmarkAdapter;

public abstract class BookmarkFragment extends BaseFragment {

    protected ListView listView;
    private List<Annotation> bookmarks;
    /**
     * Row chosen by the last accepted context-menu item. It is read both at once and when the edit
     * dialog reports back, so it must still point at the same row then.
     */
    private AdapterView.AdapterContextMenuInfo selectedInfo = null;

    public BookmarkFragment() {
        super(R.layout.activity_bookmark);
    }

    /**
     * Removes the favourite flag in the database, then the list row, then the Verse flag. If the
     * database reports 0 rows or fewer, it returns before anything in memory changes.
     */
    private void deleteBookmark() {
        Annotation annotation = bookmarks.get(selectedInfo.position);
        if (BookmarkDatabase.getDatabase().removeFavourite(annotation.getBookNo(), annotation.getChapterNo(), annotation.getVerseNo()) <= 0) {
            return;
        }

        // bookmarks is the same list handed to the adapter in loadList, so removing by position
        // here is what the refresh below displays.
        bookmarks.remove(selectedInfo.position);
        Verse verse = Bible.getInstance().getVerse(annotation.getBookNo(), annotation.getChapterNo(), annotation.getVerseNo());
        if (verse != null) {
            verse.setFavourite(false);
        }

        refreshAdapter();

        Analytics.getInstance().getTracker().logEvent("favourite", "action", "remove");
    }

    @Override
    protected String getTitle() {
        Context ctx = requireContext();
        return ctx.getResources().getString(R.string.app_name);
    }

    protected abstract int getLayoutId();

    @Override
    protected ViewGroup marginViewGroup() {
        return null;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every fragment in the activity receives context-item callbacks. Menus raised from a view
        // whose parent is not this listView are passed to super unhandled.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (info == null || info.targetView.getParent() != listView) {
            return super.onContextItemSelected(item);
        }

        // Stored before dispatch because editBookmark, deleteBookmark and the later applyEdit all
        // index bookmarks with it.
        selectedInfo = info;
        if (item.getItemId() == R.id.edit) {
            editBookmark();
            return true;
        } else if (item.getItemId() == R.id.delete) {
            deleteBookmark();
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_bookmark, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is assigned before any view lookup below.
        rootView = view;

        ViewGroup container = (ViewGroup) findViewById(R.id.rootLyt);
        // Theme 0 gives a light blue background, and any other value gives pink.
        container.setBackgroundColor(getResources().getColor(BookmarkDatabase.getTheme() == 0 ? R.color.light_blue : R.color.pink));

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                // The menu resource is asked of the subclass each time a menu opens.
                requireActivity().getMenuInflater().inflate(getContextMenuRes(), menu);
            }
        });

        // Runs last because loadList needs listView to be assigned.
        loadList();
    }

    protected abstract List<Annotation> loadItems();

    protected abstract int getContextMenuRes();

    /**
     * Requires loadList to have installed the BookmarkAdapter; the cast fails on any other
     * adapter.
     */
    protected void refreshAdapter() {
        ((BookmarkAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Opens the dialog preset with the entry's reference, colour and note. Its callback applies
     * the choice through applyEdit and logs an update event tagged with this screen's name.
     */
    protected void editBookmark() {
        final Annotation annotation = bookmarks.get(selectedInfo.position);
        String reference = ReferenceFormatter.format(annotation.getBookName(), annotation.getChapterNo(), annotation.getVerseNo());
        BookmarkDialog dlg = new BookmarkDialog(requireContext(), reference, annotation.getColor(), annotation.getText());
        dlg.setListener(new BookmarkDialog.BookmarkListener() {

            @Override
            public void onBookmarkChanged(int selectedColor, String selectedNote) {
                applyEdit(annotation, selectedColor, selectedNote);

                Bundle eventBundle = new Bundle();
                eventBundle.putString("action", "update");
                eventBundle.putString("screen_name", getScreen().name());
                Analytics.getInstance().getTracker().logEvent("bookmark", eventBundle);
            }
        });
        dlg.show();

        Analytics.getInstance().getTracker().logEvent("screen_open", "screen_name", "bookmark_dlg");
    }

    protected void loadList() {
        bookmarks = loadItems();

        // The adapter is given the bookmarks list itself, which later removals and updates rely
        // on.
        listView.setAdapter(new BookmarkAdapter(requireContext(), bookmarks, getLayoutId()));
    }

    // a color of -1 removes the bookmark
    protected void applyEdit(Annotation annotation, int selectedColor, String noteText) {
        // Delete path: removes the database row, the list row at selectedInfo.position, and the
        // Verse's annotation.
        if (selectedColor == -1) {
            if (BookmarkDatabase.getDatabase().deleteBookmark(annotation.getBookNo(), annotation.getChapterNo(), annotation.getVerseNo()) <= 0) {
                return;
            }

            bookmarks.remove(selectedInfo.position);
            Verse verse = Bible.getInstance().getVerse(annotation.getBookNo(), annotation.getChapterNo(), annotation.getVerseNo());
            if (verse != null) {
                verse.setAnnotation(null);
            }
        } else {
            if (BookmarkDatabase.getDatabase().updateBookmark(annotation.getBookNo(), annotation.getChapterNo(), annotation.getVerseNo(), noteText, selectedColor) <= 0) {
                return;
            }

            // Update path: changes this list's Annotation in place. If the Verse carries an
            // annotation, that object is updated too and then replaced by this one, so both views
            // share a single object.
            annotation.update(selectedColor, noteText);
            Verse verse = Bible.getInstance().getVerse(annotation.getBookNo(), annotation.getChapterNo(), annotation.getVerseNo());
            if (verse != null) {
                Annotation a = verse.getAnnotation();
                if (a != null) {
                    a.update(selectedColor, noteText);
                    verse.setAnnotation(annotation);
                }
            }
        }
        refreshAdapter();
    }
}
