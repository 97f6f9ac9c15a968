/*
 * Robolectric UI tests that open the search, bookmarks and favourites screens from the options
 * menu and check their lists, toasts, dialogs and saved rows. start() must run first, because it
 * sets the controller and activity fields that list(), search() and text() read. search() types
 * the query, clicks search and waits on Ui.awaitResults, because the search runs on its own
 * thread. references() builds each row from the adapter, while text() reads an already laid-out
 * child. The tests also read the shared Database and the Bible singleton, to show that screen
 * actions change both the saved rows and the loaded verses.
 */
package app.search;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlelor.android.BibleEN_asv.MainFragmentActivity;
import com.zenlelor.android.BibleLib.view.ColorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import db.Database;
import model.Bible;
import util.BookmarkDatabase;

@RunWith(RobolectricTestRunner.class)
public class SearchAndListsTest {

    /**
     * Tests insert rows here before calling start(), so the screen they open loads those rows.
     */
    private final Database database = BookmarkDatabase.getDatabase();
    /**
     * Kept so a test can recreate the activity while a search is still running.
     */
    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity activity;

    private void start(int menuItemId) {
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        activity = controller.get();
        Ui.idle();
        Ui.menu(activity, menuItemId);
        // Gives the opened screen 300 ms of looper time before any of its views are read.
        Ui.idleFor(300);
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    private ListView search(String query) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.query)).setText(query);
        activity.findViewById(R.id.search).performClick();
        // Polls until the adapter is no longer empty, so a query with no hits waits the full 5
        // seconds before returning.
        Ui.awaitResults(list(android.R.id.list));
        return list(android.R.id.list);
    }

    /**
     * position is a child index, so it reaches only rows that are laid out. Idling first lets the
     * list lay out its rows.
     */
    private static CharSequence text(ListView list, int position, int id) {
        Ui.idle();
        return ((TextView) list.getChildAt(position).findViewById(id)).getText();
    }

    private static List<String> references(ListView list) {
        List<String> references = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView makes a new row for each item, so items off the
            // screen are counted too, in adapter order.
            references.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.rowReference)).getText().toString());
        }
        return references;
    }

    // Job 9: search the NT, words marked, count toast, a result opens the chapter at its verse.
    @Test
    public void searchListsMarkedResultsAndOpensTheChapterAtTheVerse() throws InterruptedException {
        start(R.id.menuSearch);
        activity.findViewById(R.id.ntButton).performClick();
        ListView results = search("begotten");
        // Only these two New Testament verses contain "begotten", and they come in verse order.
        assertEquals(Arrays.asList("John 3:16", "John 3:18"), references(results));
        for (int i = 0; i < 2; i++) {
            Spanned text = (Spanned) text(results, i, R.id.rowText);
            ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
            // One span per row means the single occurrence is coloured once. The next line checks
            // that the span covers exactly the word.
            assertEquals(1, spans.length);
            assertEquals("begotten", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        }
        assertEquals("2 verses found", ShadowToast.getTextOfLatestToast());

        // Index 1 is John 3:18.
        Ui.tap(results, 1);
        Ui.idleFor(1000);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof ChapterFragment);
        // The navigation bar shows chapter 3 of John's 21.
        assertEquals("Chapter  3/21", ((TextView) activity.findViewById(R.id.navigationText)).getText().toString());
        // Positions start at zero, so 17 is verse 18, the verse that was tapped.
        assertEquals(17, list(R.id.verseList).getSelectedItemPosition());

        // a search that the system's recreation of the screen cuts short closes its progress
        Ui.menu(activity, R.id.menuSearch);
        Ui.idleFor(300);
        ((EditText) activity.findViewById(R.id.query)).setText("water");
        activity.findViewById(R.id.search).performClick();
        // Read right after the click and before any idling, so this is the running search's
        // progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Recreating destroys the activity while the search is still running. The test passes only
        // if teardown dismisses the dialog.
        controller.recreate();
        assertFalse(progress.isShowing());
    }

    // Job 10: a saved bookmark is listed; edit changes colour and note; Delete (-1) removes it.
    @Test
    public void bookmarksListShowsEditsAndDeletesABookmark() {
        // The arguments are book 43, chapter 3, verse 16, the verse text, the note and colour
        // index 2.
        database.insertBookmark(43, 3, 16, "For God so loved", "love", 2);
        // The insert also sets the annotation on the verse already loaded in Bible, not only the
        // saved row.
        assertEquals("love", Bible.getInstance().getVerse(43, 3, 16).getAnnotation().getText());
        start(R.id.menuBookmarks);
        ListView bookmarks = list(R.id.listView);
        assertEquals(1, bookmarks.getAdapter().getCount());
        assertEquals("John 3:16", text(bookmarks, 0, R.id.rowReference).toString());
        assertEquals("love", text(bookmarks, 0, R.id.rowText).toString());

        Ui.longPress(bookmarks, 0, R.id.edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup colors = dialog.findViewById(R.id.colors);
        // The sixth swatch. Its colour index is read from the view rather than assumed, so the
        // checks below hold for any order of swatches.
        ColorView fifth = (ColorView) colors.getChildAt(5);
        fifth.performClick();
        ((EditText) dialog.findViewById(R.id.note)).setText("gift");
        dialog.findViewById(R.id.save).performClick();
        Ui.idle();
        assertEquals("gift", database.getBookmarks().get(0).getText());
        assertEquals(fifth.getColorIndex(), database.getBookmarks().get(0).getColor());
        assertEquals("gift", text(bookmarks, 0, R.id.rowText).toString());
        View color = bookmarks.getChildAt(0).findViewById(R.id.rowColor);
        // After saving, the row's colour bar is redrawn with the colour that BookmarkDatabase maps
        // from the index.
        assertEquals(BookmarkDatabase.getColor(fifth.getColorIndex()), ((ColorDrawable) color.getBackground()).getColor());

        Ui.longPress(bookmarks, 0, R.id.edit);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Ui.idle();
        assertEquals(0, bookmarks.getAdapter().getCount());
        assertTrue(database.getBookmarks().isEmpty());
        // Deleting also clears the verse's in-memory annotation.
        assertNull(Bible.getInstance().getVerse(43, 3, 16).getAnnotation());
    }

    // Job 11: favourites are listed with their text; delete removes one and unmarks the verse.
    @Test
    public void favouritesListShowsAndDeletesAFavourite() {
        String shepherd = "Jehovah is my shepherd; I shall not want.";
        database.addFavourite(43, 3, 16, "For God so loved the world");
        database.addFavourite(19, 23, 1, shepherd);
        start(R.id.menuFavourites);
        ListView favourites = list(R.id.listView);
        // Rows follow Bible order, so Psalms (book 19) comes before John (book 43) although it was
        // added second.
        assertEquals(Arrays.asList("Psalms 23:1", "John 3:16"), references(favourites));
        assertEquals(shepherd, text(favourites, 0, R.id.rowText).toString());
        assertTrue(Bible.getInstance().getVerse(19, 23, 1).isFavourite());

        // Row 0 is Psalms 23:1.
        Ui.longPress(favourites, 0, R.id.delete);
        assertEquals(Arrays.asList("John 3:16"), references(favourites));
        assertEquals(1, database.getFavourites().size());
        assertEquals(43, database.getFavourites().get(0).getBookNo());
        assertFalse(Bible.getInstance().getVerse(19, 23, 1).isFavourite());
    }

    // Job 9 rules: a quoted phrase is one search word; a verse must hold every word.
    @Test
    public void quotedPhraseIsOneWordAndEveryWordMustOccur() throws InterruptedException {
        start(R.id.menuSearch);
        activity.findViewById(R.id.ntButton).performClick();
        // split into words, "loved the world" would also find John 3:19
        assertEquals(Arrays.asList("John 3:16"), references(search("\"loved the world\"")));
        // John 3:16 is the only verse here that holds both words.
        assertEquals(Arrays.asList("John 3:16"), references(search("world begotten")));
    }

    // Job 9 rules: an empty query, one-letter words and a one-letter phrase start nothing.
    @Test
    public void emptyQueryAndOneLetterWordsStartNoSearch() {
        start(R.id.menuSearch);
        // A blank query, and a query whose words and quoted phrase are all one letter long.
        for (String query : new String[] {"  ", "a b \"c\""}) {
            ((EditText) activity.findViewById(R.id.query)).setText(query);
            activity.findViewById(R.id.search).performClick();
            Ui.idleFor(1000);
            // No dialog means no search started. No toast means no count was reported.
            assertNull(query, ShadowDialog.getLatestDialog());
            assertNull(query, ShadowToast.getTextOfLatestToast());
            assertEquals(query, 0, list(android.R.id.list).getAdapter().getCount());
        }
    }

    // Job 9 rules: the search opens on the book chosen on the book screen and scans only it.
    @Test
    public void searchIsScopedToTheBookSelectedOnTheBookScreen() throws InterruptedException {
        // Built here without start(), because a book must be chosen on the book screen before the
        // search opens.
        activity = Robolectric.setupActivity(MainFragmentActivity.class);
        Ui.idle();
        // Index 18 of the Old Testament list is the nineteenth book, Psalms.
        Ui.tap(list(R.id.bookList), 18);
        Ui.menu(activity, R.id.menuSearch);
        Ui.idleFor(300);
        assertEquals("Psalms", ((Spinner) activity.findViewById(R.id.books)).getSelectedItem());
        assertEquals(Arrays.asList("Psalms 23:2"), references(search("water")));
    }

    // Job 9 rules: switching back to OT with "All" scans every OT book and no NT book.
    @Test
    public void oldTestamentButtonWithAllSearchesEveryOldTestamentBook() throws InterruptedException {
        start(R.id.menuSearch);
        activity.findViewById(R.id.ntButton).performClick();
        // Switching back resets the book spinner to "All" for that testament.
        activity.findViewById(R.id.otButton).performClick();
        assertEquals("All - OT", ((Spinner) activity.findViewById(R.id.books)).getSelectedItem());
        // Every Genesis hit comes in verse order, then Psalms. The exact match rules out any extra
        // row.
        assertEquals(Arrays.asList("Genesis 1:2", "Genesis 1:6", "Genesis 1:7", "Genesis 1:9", "Genesis 1:10",
                "Genesis 1:20", "Genesis 1:21", "Genesis 1:22", "Psalms 23:2"), references(search("water")));
    }
}
