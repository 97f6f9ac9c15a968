/*
 * Drives the older activity screens under Robolectric: the book and chapter picker, the chapter
 * reader, search and about. start points the given intent at the activity class so its extras
 * survive, and returns a set-up activity. john opens a chapter of book 43. started checks which
 * activity launched next and flattens its book, chapter and verse extras into one string, with 0
 * for any that is absent.
 */
package app.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.Menu;
import android.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlelor.android.BibleEN_asv.AboutActivity;
import com.zenlelor.android.BibleEN_asv.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.model.SearchResult;
import app.res.ids.DrawableIds;
import model.Bible;
import model.Book;
import util.BookmarkDatabase;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    /**
     * A single window flag bit; masking the window's flags with it tells whether keep-screen-on is
     * set.
     */
    private static final int KEEP_ON = android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        Ui.idle();
        return activity;
    }

    private static ChapterActivity john(int chapterNo) {
        return start(ChapterActivity.class, new Intent().putExtra("bookNo", 43).putExtra("chNo", chapterNo));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String navigate(Activity activity, int... buttons) {
        for (int id : buttons) {
            activity.findViewById(id).performClick();
        }
        return text(activity, R.id.navigationText);
    }

    /**
     * For example, Psalms at list position 18 is book 19 and grid position 22 is chapter 23, with
     * no verse extra, giving "19 23 0".
     */
    private static String started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("bookNo", 0) + " " + intent.getIntExtra("chNo", 0) + " " + intent.getIntExtra("verseNo", 0);
    }

    // Job 13: books, chapter grid, ChapterActivity, about, Back, change testament.
    @Test
    public void mainActivityOpensBookChapterAboutAndChangesTestament() {
        // Tapping a book hides the list and fills the grid with its chapters, and Back shows the
        // list again. The about button and the menu item each launch the about screen. The
        // testament toggle from the grid shows the list again with Matthew first.
        MainActivity activity = start(MainActivity.class, new Intent());
        ListView books = activity.findViewById(R.id.bookList);
        GridView grid = activity.findViewById(R.id.chapterGrid);
        assertEquals("Old Testament", text(activity, R.id.titlebar));
        Ui.tap(books, 18);
        assertFalse(books.isShown());
        assertEquals("Psalms", text(activity, R.id.titlebar));
        assertEquals(150, grid.getAdapter().getCount());
        Ui.tap(grid, 22);
        assertEquals("19 23 0", started(activity, ChapterActivity.class));
        activity.onBackPressed();
        assertTrue(books.isShown());
        activity.findViewById(R.id.buttonAbout).performClick();
        started(activity, AboutActivity.class);
        Ui.menu(activity, R.id.mnm_about);
        started(activity, AboutActivity.class);
        Ui.tap(books, 0);
        Ui.menu(activity, R.id.menuChangeTestament);
        assertTrue(books.isShown());
        assertEquals("New Testament", text(activity, R.id.titlebar));
        assertEquals("Matthew", ((Book) books.getAdapter().getItem(0)).getName());
    }

    // Job 14: verse rows, "Chapter  n/count", next/previous stop at the ends; an unknown book closes.
    @Test
    public void chapterActivityReadsAndStopsAtTheFirstAndLastChapter() {
        // John 3 has 36 verses. Next from 21 and Previous from 1 leave the chapter unchanged, and
        // a book number of 99 with no chapter finishes the activity at once.
        ChapterActivity activity = john(3);
        assertEquals(36, ((ListView) activity.findViewById(R.id.verseList)).getCount());
        assertEquals("Chapter  3/21", navigate(activity));
        assertEquals("Chapter  4/21", navigate(activity, R.id.buttonNext));
        assertEquals("Chapter  2/21", navigate(activity, R.id.buttonPrevious, R.id.buttonPrevious));
        assertEquals("Chapter  21/21", navigate(john(21), R.id.buttonNext));
        assertEquals("Chapter  1/21", navigate(john(1), R.id.buttonPrevious));
        assertTrue(start(ChapterActivity.class, new Intent().putExtra("bookNo", 99)).isFinishing());
    }

    // Job 14: text size -4..5 (items disabled at the ends), keep screen on (flag and icon), through
    // the action bar's menu.
    @Test
    public void chapterActivityTextSizeAndKeepScreenOnMenu() {
        // From the default size 0, five steps up reach the maximum 5 and disable that item, and
        // nine steps down reach -4 and disable the other. Keep screen on swaps the icon from
        // screenOff to screenOn and sets, then clears, the window flag.
        ChapterActivity activity = john(3);
        ListView verses = activity.findViewById(R.id.verseList);
        // The action bar's own menu, which shows the items as a user sees them.
        Toolbar bar = activity.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_bar", "id", "android"));
        Menu menu = bar.getMenu();
        choose(activity, menu.findItem(R.id.textSizeUp), 5);
        assertFalse(menu.findItem(R.id.textSizeUp).isEnabled());
        // The verse text size at level 5 is read from a freshly built row.
        assertEquals(28f, ((TextView) verses.getAdapter().getView(0, null, verses).findViewById(R.id.verseText)).getTextSize(), 0.01f);
        choose(activity, menu.findItem(R.id.textSizeDown), 9);
        assertFalse(menu.findItem(R.id.textSizeDown).isEnabled());
        assertTrue(menu.findItem(R.id.textSizeUp).isEnabled());
        assertEquals(DrawableIds.screenOff, shadowOf(menu.findItem(R.id.keepScreenOn).getIcon()).getCreatedFromResId());
        choose(activity, menu.findItem(R.id.keepScreenOn), 1);
        assertEquals(KEEP_ON, activity.getWindow().getAttributes().flags & KEEP_ON);
        assertEquals(DrawableIds.screenOn, shadowOf(menu.findItem(R.id.keepScreenOn).getIcon()).getCreatedFromResId());
        choose(activity, menu.findItem(R.id.keepScreenOn), 1);
        assertEquals(0, activity.getWindow().getAttributes().flags & KEEP_ON);
    }

    /**
     * Each pick first asserts the item is enabled, so a step past the limit fails here instead of
     * being ignored.
     */
    private static void choose(ChapterActivity activity, MenuItem item, int times) {
        for (int i = 0; i < times; i++) {
            assertTrue(item.isEnabled());
            Ui.menu(activity, item.getItemId());
        }
    }

    /**
     * Long-presses verse 16, picks the note item and types the note; the caller decides whether
     * Save or Delete follows.
     */
    private static Dialog noteDialog(ListView verses, String note) {
        Ui.longPress(verses, 15, R.id.noteItem);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.note)).setText(note);
        return dialog;
    }

    // Job 14: note dialog save/edit/delete, favourite toggle, tweet of the verse.
    @Test
    public void chapterActivityNoteFavouriteAndTweet() {
        // verse is the model object the list shows, so the annotation and favourite changes made
        // by the screen are visible on it directly.
        ChapterActivity activity = john(3);
        ListView verses = activity.findViewById(R.id.verseList);
        var verse = Bible.getInstance().getVerse(43, 3, 16);
        Dialog dialog = noteDialog(verses, "Love");
        ((ViewGroup) dialog.findViewById(R.id.colors)).getChildAt(3).performClick();
        dialog.findViewById(R.id.save).performClick();
        var saved = BookmarkDatabase.getDatabase().getBookmarks().get(0);
        assertEquals("3:16 3 Love", saved.getChapterNo() + ":" + saved.getVerseNo() + " " + saved.getColor() + " " + saved.getText());
        // A second Save changes only the note; the colour chosen first stays on the verse's
        // bookmark.
        noteDialog(verses, "Loved").findViewById(R.id.save).performClick();
        assertEquals("Loved", BookmarkDatabase.getDatabase().getBookmarks().get(0).getText());
        assertEquals(3, verse.getAnnotation().getColor());
        // Delete with an empty note removes both the model's bookmark and the stored row.
        noteDialog(verses, "").findViewById(R.id.delete).performClick();
        assertNull(verse.getAnnotation());
        assertTrue(BookmarkDatabase.getDatabase().getBookmarks().isEmpty());

        Ui.longPress(verses, 15, R.id.favoriteItem);
        assertTrue(verse.isFavourite());
        assertEquals(1, BookmarkDatabase.getDatabase().getFavourites().size());
        assertEquals("Remove from favourites", Ui.item(Ui.contextMenu(verses, 15), R.id.favoriteItem).getTitle());
        Ui.longPress(verses, 15, R.id.favoriteItem);
        assertFalse(verse.isFavourite());
        assertTrue(BookmarkDatabase.getDatabase().getFavourites().isEmpty());

        // The tweet text is the reference plus the verse text cut to its first 117 characters,
        // followed by a url parameter with the app name.
        String label = "John 3:16 " + verse.getText();
        Ui.longPress(verses, 15, R.id.tweetItem);
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals("https://twitter.com/intent/tweet?text=" + label.substring(0, 117) + "&url=ASV Bible", tweet.getDataString());
    }

    /**
     * Types the query, presses search and returns the results list after the wait call.
     */
    private static ListView search(SearchActivity activity, String query) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.query)).setText(query);
        activity.findViewById(R.id.search).performClick();
        ListView results = activity.findViewById(android.R.id.list);
        Ui.awaitResults(results);
        return results;
    }

    // Job 15: a quoted phrase in the NT; a result opens the chapter at the verse. The results reach
    // the list on the main thread; a search the screen's end cuts short closes its progress.
    @Test
    public void searchActivityFindsPhraseAndOpensChapterAtVerse() {
        // Until runAll, the paused executor holds the background search, and the adapter is still
        // empty right after it; the two hits appear only after the idle call.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity activity = controller.get();
        activity.findViewById(R.id.ntButton).performClick();
        ((EditText) activity.findViewById(R.id.query)).setText("\"only begotten\"");
        activity.findViewById(R.id.search).performClick();
        background.runAll();
        ListView results = activity.findViewById(android.R.id.list);
        assertEquals(0, results.getAdapter().getCount());
        Ui.idle();
        assertEquals(2, results.getCount());
        // The first hit is verse 16, and the second, when tapped, opens book 43 chapter 3 at verse
        // 18.
        assertEquals(16, ((SearchResult) results.getItemAtPosition(0)).getVerseNo());
        Ui.tap(results, 1);
        assertEquals("43 3 18", started(activity, ChapterActivity.class));

        // The executor is not run again, so this search is still pending when the controller
        // destroys the activity.
        activity.findViewById(R.id.search).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        controller.destroy();
        assertFalse(progress.isShowing());
    }

    // Job 15: the bookNo extra (an NT book) scopes the search to John: 1 Corinthians 13 is left out.
    @Test
    public void searchActivityIsScopedToTheBookOfTheExtras() throws InterruptedException {
        // The bookNo extra alone, with no chapter, sets the scope, and three verses of John match
        // love.
        SearchActivity activity = start(SearchActivity.class, new Intent().putExtra("bookNo", 43));
        assertEquals(3, search(activity, "love").getCount());
    }

    // Job 16: the about text names the app.
    @Test
    public void aboutActivityShowsTheAppTitle() {
        // The first child of the content view must be a TextView whose text includes the app title
        // in double quotes.
        ViewGroup content = start(AboutActivity.class, new Intent()).findViewById(android.R.id.content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("\"ASV Bible\""));
    }
}
