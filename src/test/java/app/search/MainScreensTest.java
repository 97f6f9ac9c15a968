/*
 * Drives the fragment-based main activity under Robolectric through the book list, chapter grid,
 * verse list, bookmark dialog, favourites, sharing, testament and theme. Each test calls start
 * first, which builds a fresh activity and keeps its controller. The helpers then read that
 * activity's views by id, while saved rows are checked straight through BookmarkDatabase's
 * database. List position 15 is verse 16, and openJohn3 is the path most tests share.
 */
package app.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenlelor.android.BibleEN_asv.MainFragmentActivity;
import com.zenlelor.android.BibleLib.view.ColorView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import dialog.BookmarkDialog;
import model.Annotation;
import util.BookmarkDatabase;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * Reference, a space, then the verse text. substring(10) drops the ten characters of "John
     * 3:16 " to leave the text a verse row shows, while the share intents carry the whole string.
     */
    private static final String JOHN_3_16 = "John 3:16 For God so loved the world, that he gave his only begotten Son,"
            + " that whosoever believeth on him should not perish, but have eternal life.";

    /**
     * Kept so a test can recreate the activity; the activity field must then be reassigned from
     * it.
     */
    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity activity;

    private void start() {
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        activity = controller.get();
        Ui.idle();
    }

    /**
     * Returns null when the id is absent from the current layout, which is how a test proves the
     * verse list is gone.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds the row afresh from the adapter with no recycled view, so any position can be read
     * whether or not it is on screen. The row must be a TextView.
     */
    private static String item(AdapterView<?> list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /**
     * 0 is the book list and 1 the chapter grid, as job 2's Back steps show.
     */
    private int page() {
        return ((ViewFlipper) view(R.id.flipper)).getDisplayedChild();
    }

    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Selecting the position brings it on screen. The child index is relative to the first visible
     * row, so position 15 with row 12 first visible gives child 3.
     */
    private static View row(ListView list, int position) {
        list.setSelection(position);
        Ui.idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * The testament toggle switches the list to the second testament, where position 3 is the
     * fourth book, John, after Matthew; grid position 2 is chapter 3.
     */
    private ListView openJohn3() {
        Ui.menu(activity, R.id.menuChangeTestament);
        Ui.tap(view(R.id.bookList), 3);
        Ui.tap(view(R.id.chapterGrid), 2);
        return view(R.id.verseList);
    }

    /**
     * Long-presses verse 16 and takes whatever dialog opened last, which must be a BookmarkDialog.
     */
    private static BookmarkDialog bookmarkDialog(ListView verses) {
        Ui.longPress(verses, 15, R.id.menuBookmark);
        return (BookmarkDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(View view) {
        view.performClick();
        Ui.idle();
    }

    /**
     * The child index is the colour number stored in the bookmark, as job 4 shows with index 4
     * saved as colour 4.
     */
    private static View colour(BookmarkDialog dialog, int index) {
        return ((ViewGroup) dialog.findViewById(R.id.colors)).getChildAt(index);
    }

    private static EditText note(BookmarkDialog dialog) {
        return dialog.findViewById(R.id.note);
    }

    /**
     * Each call takes the next recorded started intent, so every share must start exactly one
     * activity.
     */
    private Intent share(ListView verses, int itemId) {
        Ui.longPress(verses, 15, itemId);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<Annotation> bookmarks() {
        return BookmarkDatabase.getDatabase().getBookmarks();
    }

    /**
     * Each ad unit string must appear somewhere in the Ads tag's log output, and the first list is
     * 39 books starting at Genesis.
     */
    @Test // job 1
    public void startHandsTheAdUnitsToTheAdsAndListsTheOldTestament() {
        start();
        String logs = ShadowLog.getLogsForTag("Ads").toString();
        for (int id : new int[] {R.string.app_admob_openad, R.string.app_admob_banner, R.string.app_admob_interstitial, R.string.app_admob_reward_10min}) {
            assertTrue(logs.contains(activity.getString(id)));
        }
        ListView books = view(R.id.bookList);
        assertEquals("Old Testament", text(R.id.titlebar));
        assertEquals(39, books.getAdapter().getCount());
        assertEquals("Genesis", item(books, 0));
    }

    /**
     * Exodus is position 1 with 40 chapters, and grid position 4 opens chapter 5. Back from the
     * verses drops the verse list and lands on page 1, and the back button then returns to page 0.
     */
    @Test // job 2
    public void aBookOpensItsChaptersAChapterOpensAndBackReturnsOnePageEachTime() {
        start();
        Ui.tap(view(R.id.bookList), 1);
        AdapterView<?> grid = view(R.id.chapterGrid);
        assertEquals("Exodus", text(R.id.titlebar));
        assertEquals(40, grid.getAdapter().getCount());
        assertEquals("40", item(grid, 39));
        Ui.tap(grid, 4);
        assertEquals("Chapter  5/40", text(R.id.navigationText));
        activity.onBackPressed();
        Ui.idle();
        assertNull(view(R.id.verseList));
        assertEquals(1, page());
        assertEquals("Exodus", text(R.id.titlebar));
        click(view(R.id.backButton));
        assertEquals(0, page());
        assertEquals("Old Testament", text(R.id.titlebar));
        // a book number the text lacks opens no chapter: the book list comes back
        activity.onChapterSelected(67, 1);
        Ui.idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof BookSelectionFragment);
    }

    /**
     * From chapter 4, twenty Next clicks would reach 24 but stop at 21, and twenty-two Previous
     * clicks from 21 would reach -1 but stop at 1. The list held from chapter 3 shows no rows once
     * Next has been pressed.
     */
    @Test // job 3
    public void aChapterShowsItsVersesAndNextAndPreviousStopAtTheEnds() {
        start();
        ListView verses = openJohn3();
        assertEquals(36, verses.getAdapter().getCount());
        assertEquals(JOHN_3_16.substring(10), text(row(verses, 15), R.id.verseText));
        assertEquals("The Gospel According to John", text(R.id.navigationTitle));
        assertEquals("Chapter  3/21", text(R.id.navigationText));
        View next = view(R.id.buttonNext);
        next.performClick();
        assertEquals("Chapter  4/21", text(R.id.navigationText));
        assertEquals(0, verses.getAdapter().getCount());
        for (int i = 0; i < 20; i++) {
            next.performClick();
        }
        assertEquals("Chapter  21/21", text(R.id.navigationText));
        for (int i = 0; i < 22; i++) {
            view(R.id.buttonPrevious).performClick();
        }
        assertEquals("Chapter  1/21", text(R.id.navigationText));
        // the chapter reached is kept when the system recreates the screen
        activity = controller.recreate().get();
        Ui.idle();
        assertEquals("Chapter  1/21", text(R.id.navigationText));
    }

    /**
     * Colour 4 with the note Gospel must reach the saved row, the row's colour bar and its note.
     * Reopening must preselect colour 4 alone among the ten, and Delete must empty the store and
     * hide the bar.
     */
    @Test // job 4
    public void aBookmarkIsSavedShownReopenedAndDeleted() {
        start();
        ListView verses = openJohn3();
        BookmarkDialog dialog = bookmarkDialog(verses);
        assertEquals("John 3:16", shadowOf(dialog).getTitle().toString());
        click(colour(dialog, 4));
        note(dialog).setText("Gospel");
        click(dialog.findViewById(R.id.save));
        Annotation saved = bookmarks().get(0);
        assertEquals(16, saved.getVerseNo());
        assertEquals(4, saved.getColor());
        assertEquals("Gospel", saved.getText());
        View row = row(verses, 15);
        assertEquals(BookmarkDatabase.getColor(4), background(row.findViewById(R.id.verseColor)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.verseColor).getVisibility());
        assertEquals("Gospel", text(row, R.id.verseNote));

        dialog = bookmarkDialog(verses);
        for (int i = 0; i < 10; i++) {
            assertEquals(i == 4, ((ColorView) colour(dialog, i)).getSelected());
        }
        assertEquals("Gospel", note(dialog).getText().toString());
        click(dialog.findViewById(R.id.delete));
        assertTrue(bookmarks().isEmpty());
        assertEquals(View.GONE, row(verses, 15).findViewById(R.id.verseColor).getVisibility());
    }

    /**
     * A favourite adds " ★" after the verse number and flips the menu title to Remove from
     * favourites. A second pick clears both the stored row and the star.
     */
    @Test // job 5
    public void aFavouriteIsToggledStoredAndShown() {
        start();
        ListView verses = openJohn3();
        Ui.longPress(verses, 15, R.id.menuFavourite);
        assertEquals(16, BookmarkDatabase.getDatabase().getFavourites().get(0).getVerseNo());
        assertEquals("16 ★", text(row(verses, 15), R.id.verseNumber));
        assertEquals("Remove from favourites", Ui.item(Ui.contextMenu(verses, 15), R.id.menuFavourite).getTitle().toString());
        Ui.longPress(verses, 15, R.id.menuFavourite);
        assertTrue(BookmarkDatabase.getDatabase().getFavourites().isEmpty());
        assertEquals("16", text(row(verses, 15), R.id.verseNumber));
    }

    /**
     * The Twitter intent's text query parameter decodes back to the full string, and the chooser
     * wraps the plain-text SEND intent in its EXTRA_INTENT.
     */
    @Test // job 6
    public void sharingAVerseStartsFacebookTwitterAndTheChooserWithTheVerse() {
        start();
        ListView verses = openJohn3();
        Intent facebook = share(verses, R.id.menuShareFacebook);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(JOHN_3_16, facebook.getStringExtra(Intent.EXTRA_TEXT));

        Intent twitter = share(verses, R.id.menuShareTwitter);
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertTrue(twitter.getDataString().startsWith("https://twitter.com/intent/tweet?text="));
        assertEquals(JOHN_3_16, twitter.getData().getQueryParameter("text"));

        Intent chooser = share(verses, R.id.menuShareMore);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(JOHN_3_16, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * From the chapter grid the toggle lands on page 0 with 27 books. From a chapter it also drops
     * the verse list and toggles back to the first list.
     */
    @Test // job 7
    public void changeTestamentListsTheOtherBooksAndLeavesTheChapterGridFirst() {
        start();
        ListView books = view(R.id.bookList);
        Ui.tap(books, 0);
        Ui.menu(activity, R.id.menuChangeTestament);
        assertEquals(0, page());
        assertEquals("New Testament", text(R.id.titlebar));
        assertEquals(27, books.getAdapter().getCount());
        assertEquals("Matthew", item(books, 0));
        // from a chapter screen too
        Ui.tap(books, 0);
        Ui.tap(view(R.id.chapterGrid), 0);
        Ui.menu(activity, R.id.menuChangeTestament);
        assertNull(view(R.id.verseList));
        assertEquals(0, page());
        assertEquals("Old Testament", text(R.id.titlebar));
        assertEquals("Genesis", item(view(R.id.bookList), 0));
    }

    /**
     * Three toggles leave the dark theme on. The second start builds a new activity that must
     * still show it, on the book list and on the chapter content.
     */
    @Test // job 8
    public void changeThemeTurnsTheBackgroundDarkAndBackAndIsKeptOnTheNextStart() {
        start();
        assertEquals(0xFFFFFFFF, background(view(R.id.background)));
        Ui.menu(activity, R.id.menuChangeTheme);
        assertEquals(0xFF000000, background(view(R.id.background)));
        Ui.menu(activity, R.id.menuChangeTheme);
        assertEquals(0xFFFFFFFF, background(view(R.id.background)));
        Ui.menu(activity, R.id.menuChangeTheme);
        start();
        assertEquals(0xFF000000, background(view(R.id.background)));
        openJohn3();
        assertEquals(0xFF000000, background(view(R.id.contentContainer)));
    }

    /**
     * Back on the first screen finishes the activity without moving the flipper or the title.
     */
    @Test // rule: Back on the first screen
    public void backOnTheBookListKeepsItAndFinishesTheActivity() {
        start();
        activity.onBackPressed();
        Ui.idle();
        assertEquals("Old Testament", text(R.id.titlebar));
        assertEquals(0, page());
        assertTrue(activity.isFinishing());
    }

    /**
     * Cancel stores nothing, and Save with no colour picked stores colour 0. A later Save on the
     * same verse leaves the first row carrying colour 9 and the note Love.
     */
    @Test // rule: the dialog's Cancel, Save with no colour chosen, Save over a bookmark
    public void bookmarkCancelSavesNothingSaveTakesTheFirstColourThenUpdatesTheRow() {
        start();
        ListView verses = openJohn3();
        click(bookmarkDialog(verses).findViewById(R.id.cancel));
        assertTrue(bookmarks().isEmpty());
        click(bookmarkDialog(verses).findViewById(R.id.save));
        assertEquals(0, bookmarks().get(0).getColor());
        BookmarkDialog dialog = bookmarkDialog(verses);
        click(colour(dialog, 9));
        note(dialog).setText("Love");
        click(dialog.findViewById(R.id.save));
        assertEquals(9, bookmarks().get(0).getColor());
        assertEquals("Love", bookmarks().get(0).getText());
        assertEquals(BookmarkDatabase.getColor(9), background(row(verses, 15).findViewById(R.id.verseColor)));
    }
}
