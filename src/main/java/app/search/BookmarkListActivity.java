/*
 * A deprecated Activity form of the same annotation list as the fragment version, doing the same
 * edit and delete work without analytics. onCreate sets the layout, colours the background,
 * registers the subclass menu and loads items. A context-menu pick records the pressed row in
 * selectedInfo and then runs editNote or deleteItem. Database changes come first, and memory and
 * the adapter change only when the database reports rows affected.
 */
package app.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import util.BookmarkDatabase;
import util.ReferenceFormatter;
import dialog.BookmarkDialog;
import model.Annotation;
import model.Bible;
import model.Verse;
import app.ui.BookmarkAdapter;

@Deprecated
public abstract class BookmarkListActivity extends Activity {

    protected ListView listView;
    private List<Annotation> items;
    /**
     * Row from the most recent context-menu item. editNote, deleteItem and the dialog callback
     * into applyEdit all read it.
     */
    private AdapterView.AdapterContextMenuInfo selectedInfo = null;

    /**
     * Clears the favourite flag in the database. Only if at least one row was affected does it
     * drop the list row, clear the Verse flag and refresh.
     */
    private void deleteItem() {
        Annotation annotation = items.get(selectedInfo.position);
        if (BookmarkDatabase.getDatabase().removeFavourite(annotation.getBookNo(), annotation.getChapterNo(), annotation.getVerseNo()) <= 0) {
            return;
        }

        items.remove(selectedInfo.position);
        Verse verse = Bible.getInstance().getVerse(annotation.getBookNo(), annotation.getChapterNo(), annotation.getVerseNo());
        if (verse != null) {
            verse.setFavourite(false);
        }

        refreshAdapter();
    }

    protected abstract int getAdapterLayout();

    protected abstract List<Annotation> loadItems();

    protected abstract int getContextMenuRes();

    /**
     * Assumes loadList has set a BookmarkAdapter on listView.
     */
    protected void refreshAdapter() {
        ((BookmarkAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Shows the dialog with the entry's current colour and note. The chosen values reach applyEdit
     * only when the dialog reports a change.
     */
    protected void editNote() {
        final Annotation annotation = items.get(selectedInfo.position);
        String reference = ReferenceFormatter.format(annotation.getBookName(), annotation.getChapterNo(), annotation.getVerseNo());
        BookmarkDialog dlg = new BookmarkDialog(this, reference, annotation.getColor(), annotation.getText());
        dlg.setListener(new BookmarkDialog.BookmarkListener() {

            @Override
            public void onBookmarkChanged(int selectedColor, String selectedNote) {
                applyEdit(annotation, selectedColor, selectedNote);
            }
        });
        dlg.show();
    }

    protected void loadList() {
        items = loadItems();

        // items itself backs the adapter, so removals by position show up after refreshAdapter.
        listView.setAdapter(new BookmarkAdapter(this, items, getAdapterLayout()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);

        ViewGroup container = (ViewGroup) findViewById(R.id.rootLyt);
        // Theme 0 selects light blue and any other theme pink.
        container.setBackgroundColor(getResources().getColor(BookmarkDatabase.getTheme() == 0 ? R.color.light_blue : R.color.pink));

        listView = (ListView) findViewById(R.id.listView);
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu,
                                            View v, ContextMenu.ContextMenuInfo menuInfo) {

                getMenuInflater().inflate(getContextMenuRes(), menu);
            }
        });

        // Called after listView is found because loadList sets its adapter.
        loadList();
    }

    // a color of -1 removes the bookmark
    protected void applyEdit(Annotation annotation, int selectedColor, String noteText) {
        // -1 deletes the database row, the list row and the Verse annotation. Any other colour
        // updates the database, this Annotation and the Verse's annotation.
        if (selectedColor == -1) {
            if (BookmarkDatabase.getDatabase().deleteBookmark(annotation.getBookNo(), annotation.getChapterNo(), annotation.getVerseNo()) <= 0) {
                return;
            }

            items.remove(selectedInfo.position);
            Verse verse = Bible.getInstance().getVerse(annotation.getBookNo(), annotation.getChapterNo(), annotation.getVerseNo());
            if (verse != null) {
                verse.setAnnotation(null);
            }
        } else {
            if (BookmarkDatabase.getDatabase().updateBookmark(annotation.getBookNo(), annotation.getChapterNo(), annotation.getVerseNo(), noteText, selectedColor) <= 0) {
                return;
            }

            annotation.update(selectedColor, noteText);
            Verse verse = Bible.getInstance().getVerse(annotation.getBookNo(), annotation.getChapterNo(), annotation.getVerseNo());
            if (verse != null) {
                Annotation a = verse.getAnnotation();
                if (a != null) {
                    a.update(selectedColor, noteText);
                    // Makes the Verse hold this list's Annotation object, so later edits reach
                    // both.
                    verse.setAnnotation(annotation);
                }
            }
        }
        refreshAdapter();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // A null menu info keeps the previous selection rather than clearing it.
        if (info != null) {
            selectedInfo = info;
        }

        // Unlike the fragment, this does not check which list raised the menu. Edit and delete
        // both report the item handled.
        if (item.getItemId() == R.id.edit) {
            editNote();
        } else if (item.getItemId() == R.id.delete) {
            deleteItem();
        } else {
            return super.onContextItemSelected(item);
        }

        return true;
    }
}
