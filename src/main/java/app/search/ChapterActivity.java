/*
 * Shows the verses of one chapter of a book in a list, with previous and next buttons to move
 * between chapters. The book number, starting chapter and optional verse come from intent extras,
 * and the chapter number is also saved in instance state and preferred on recreation when it is
 * positive. A long-press context menu on a verse lets the user edit a coloured note, toggle
 * favourite, tweet or share the verse; menuInfo remembers which row the menu was opened for.
 * Options items change the text size and keep-screen-on through BookmarkDatabase settings, then
 * reload the chapter or reapply the window flag.
 */
package app.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlelor.android.BibleLib.view.Navigation;

import java.util.List;

import db.Database;
import dialog.BookmarkDialog;
import model.Bible;
import model.Book;
import model.Chapter;
import model.Annotation;
import model.Testament;
import model.Verse;
import util.BookmarkDatabase;
import util.ReferenceFormatter;
import adapter.VerseAdapter;
import app.res.ids.DrawableIds;

//--------------------------------------------------------------------
@Deprecated
public class ChapterActivity extends Activity {

    //--------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------
    ListView chapterList;
    Navigation navigation;
    Book book;
    /**
     * Current 1-based chapter number, kept between 1 and the book's chapter count by onNavButton.
     */
    int chapterNo;
    /**
     * Chapter object for chapterNo, replaced on each reloadChapter.
     */
    Chapter chapter;

    /**
     * Label prefix for the navigation text, set from resources in onCreate before the first
     * reloadChapter.
     */
    String title = "";

    /**
     * Menu info of the last context-menu item selected; onContextItemSelected stores it, and the
     * note, favourite and share actions read its position.
     */
    private AdapterView.AdapterContextMenuInfo menuInfo = null;

    //--------------------------------------------------------------------
    // Private helpers
    //--------------------------------------------------------------------
    private String getAppName() {
        return getResources().getString(R.string.app_name);
    }
    //--------------------------------------------------------------------
    private String buildTweetUrl(String text) {
        final int tw_len = 116;

        // Text longer than 116 characters is cut with substring(0, 117): a 200-character label
        // keeps its first 117 characters, and a 116-character label stays whole.
        String tweet = text.length() > tw_len ? text.substring(0, tw_len + 1) : text;
        String url = "https://twitter.com/intent/tweet?text=" + tweet
                + "&" + "url=" + getAppName();

        return url;
    }
    //--------------------------------------------------------------------
    private String formatVerseLabel(int idx) {
        // Formats "shortName chapter:verse text" for the verse at list index idx. For example,
        // short name "Ps", chapter 23, verse 1 and text "T" give "Ps 23:1 T".
        Verse v = chapter.getVerses().get(idx);

        String title = String.format("%s %d:%d %s", book.getShortName(), chapterNo, v.getNumber(), v.getText());

        return title;
    }
    //--------------------------------------------------------------------
    private void toggleFavorite() {
        // The database row is removed or added first, then the in-memory flag is set to match and
        // the list is redrawn.
        Verse v = chapter.getVerses().get(menuInfo.position);
        boolean favourite;

        if (v.isFavourite()) {
            BookmarkDatabase.getDatabase().removeFavourite(book.getNumber(), chapter.getNumber(), v.getNumber());
            favourite = false;
        } else {
            BookmarkDatabase.getDatabase().addFavourite(book.getNumber(), chapter.getNumber(), v.getNumber(), v.getText());
            favourite = true;
        }

        v.setFavourite(favourite);

        refreshList();
    }
    //--------------------------------------------------------------------
    // NAVIGATION
    //--------------------------------------------------------------------
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both navigation buttons share this listener; the clicked view's id tells onNavButton
            // which way to move.
            ChapterActivity.this.onNavButton(v.getId());
        }
    };
    //--------------------------------------------------------------------
    protected void onNavButton(int id) {
        // Next stops at the last chapter and Previous at chapter 1, so at chapter 5 of 5 Next does
        // nothing. Any other id returns without a reload.
        if (id == R.id.buttonNext) {
            if (this.chapterNo == book.getChapterCount())
                return;

            this.chapterNo++;
        } else if (id == R.id.buttonPrevious) {
            if (this.chapterNo == 1)
                return;

            this.chapterNo--;
        } else {
            return;
        }

        reloadChapter();
    }
    //--------------------------------------------------------------------
    protected void refreshList() {
        // Redraws the rows from the current adapter's data after a verse's favourite or note
        // changes in place.
        VerseAdapter va = (VerseAdapter) chapterList.getAdapter();
        va.notifyDataSetChanged();
    }
    //--------------------------------------------------------------------
    @SuppressWarnings("deprecation")
    protected void applyKeepScreenOn() {
        // The window flag follows the stored setting, so calling this after a toggle applies the
        // change at once.
        if (BookmarkDatabase.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    //--------------------------------------------------------------------
    protected void showNoteDialog() {
        // The dialog is prefilled with the verse's colour and text, or with -1 and an empty note
        // when the verse has none. The verse is captured as final, so the callback saves to that
        // verse even if menuInfo changes before the dialog closes.
        final Verse verse = chapter.getVerses().get(menuInfo.position);
        Annotation ann = verse.getAnnotation();

        String title = ReferenceFormatter.format(book.getShortName(), chapter.getNumber(), verse.getNumber());
        final BookmarkDialog dlg = new BookmarkDialog(this, title,
                ann == null ? -1 : ann.getColor(), ann == null ? "" : ann.getText());
        dlg.setListener(new BookmarkDialog.BookmarkListener() {
            @Override
            public void onBookmarkChanged(int color, String note) {
                saveNote(verse, color, note);
                refreshList();
            }
        });

        dlg.show();
    }
    //--------------------------------------------------------------------
    protected void reloadChapter() {
        // Loads the chapter for chapterNo and sets the navigation text; with prefix "T", chapter 3
        // of 50 shows "T  3/50". The list adapter is then replaced with the new verses.
        chapter = book.getChapter(chapterNo);
        List<Verse> items = chapter.getVerses();

        String title = this.title + "  " + chapterNo + "/" + book.getChapterCount();
        navigation.setText(title);

        chapterList.setAdapter(new VerseAdapter(this, items));
    }
    //--------------------------------------------------------------------
    protected void saveNote(Verse verse, int color, String note) {
        Annotation prev = verse.getAnnotation();

        // Colour -1 means delete: the in-memory annotation is cleared only when the database
        // reports at least one deleted row.
        if (color == -1) { //deletion
            if (BookmarkDatabase.getDatabase().deleteBookmark(book.getNumber(), chapter.getNumber(), verse.getNumber()) > 0)
                verse.setAnnotation(null);

        } else {
            Database db = BookmarkDatabase.getDatabase();
            int bookNo = book.getNumber();
            int chNo = chapter.getNumber();

            int verseNo = verse.getNumber();
            Annotation ann;
            // A verse without an annotation gets an insert and one with an annotation gets an
            // update. In both cases the new annotation is stored on the verse only when the
            // database call returns above 0; otherwise the previous value is kept.
            if (prev == null) {
                long i = db.insertBookmark(bookNo, chNo, verseNo, verse.getText(), note, color);
                ann = i > 0 ? new Annotation(color, note) : prev;
            } else {
                int i = db.updateBookmark(bookNo, chNo, verseNo, note, color);
                ann = i > 0 ? new Annotation(color, note) : prev;
            }

            verse.setAnnotation(ann);
        }
    }

    //--------------------------------------------------------------------
    // Lifecycle
    //--------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.chapter_options, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The text size step is stored in BookmarkDatabase. The chapter is reloaded so the rows
        // are rebuilt, and the menu is invalidated so onPrepareOptionsMenu re-checks which items
        // are enabled.
        if (item.getItemId() == R.id.textSizeUp) {
            BookmarkDatabase.increaseTextSize();
            reloadChapter();
            invalidateOptionsMenu();
            return true;
        } else if (item.getItemId() == R.id.textSizeDown) {
            BookmarkDatabase.decreaseTextSize();
            reloadChapter();
            invalidateOptionsMenu();
            return true;
        } else if (item.getItemId() == R.id.keepScreenOn) {
            // Flips the stored setting, applies it to the window, then refreshes the menu icon.
            BookmarkDatabase.setKeepScreenOn(!BookmarkDatabase.isKeepScreenOn());
            applyKeepScreenOn();
            invalidateOptionsMenu();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Size down is disabled at step -4 and size up at step 5. The keep-screen-on icon shows
        // the current state.
        MenuItem mi = menu.findItem(R.id.textSizeDown);
        mi.setEnabled(BookmarkDatabase.getTextSize() != -4);
        mi = menu.findItem(R.id.textSizeUp);
        mi.setEnabled(BookmarkDatabase.getTextSize() != 5);

        mi = menu.findItem(R.id.keepScreenOn);
        mi.setIcon(BookmarkDatabase.isKeepScreenOn() ? DrawableIds.screenOn : DrawableIds.screenOff);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the current chapter so that on recreation it wins over the chapter from the
        // intent.
        if (outState != null)
            outState.putInt("chNo", chapterNo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chapter);

        ViewGroup background = (ViewGroup) findViewById(R.id.contentContainer);
        background.setBackgroundColor(getResources().getColor(BookmarkDatabase.getTheme() == 0? R.color.backgroundLight : R.color.backgroundDark));

        chapterList = (ListView) findViewById(R.id.verseList);
        navigation = (Navigation) findViewById(R.id.navigation);

        // Extras must be present: bookNo picks the book and chNo the chapter. An unknown book
        // finishes the activity before any listener is set up.
        Bundle b = getIntent().getExtras();

        int bookNo = b.getInt("bookNo");
        book = Bible.getInstance().getBook(bookNo);
        if (book == null) {
            finish();
            return;
        }

        chapterNo = b.getInt("chNo");
        // A saved chapter above 0 overrides the intent's value, and 0 means nothing was saved.
        if (savedInstanceState != null) {
            int i = savedInstanceState.getInt("chNo", 0);
            if (i > 0)
                chapterNo = i;
        }

        navigation.getLeftButton().setOnClickListener(navClickListener);
        navigation.getRightButton().setOnClickListener(navClickListener);

        String title = book.getName();
        // The book name is cut at its first " (" before the subtitle lookup, so "Name (Alt)"
        // becomes "Name".
        int i = title.indexOf(" (");
        title = i != -1 ? title.substring(0, i) : title;

        String subtitle = Bible.getInstance().getBookTitle(title);
        navigation.setTitle(subtitle);

        // The activity title shows the current testament, not the book.
        title = getString(Bible.getInstance().getTestament() == Testament.OT ?
                R.string.oldTestament : R.string.newTestament);

        setTitle(title);

        chapterList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.verse_context, menu);

                // When the pressed verse is already a favourite, the favourite entry is relabelled
                // as removal.
                if (menuInfo != null) {
                    AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
                    Verse v1 = chapter.getVerses().get(acmi.position);
                    if( v1.isFavourite() ) {
                        MenuItem mi = menu.findItem(R.id.favoriteItem);
                        mi.setTitle(getString(R.string.removeFromFavourites));
                    }
                }
            }
        });

        // Must be set before reloadChapter, which builds the navigation text from it.
        this.title = getString(R.string.chapterLabel);

        applyKeepScreenOn();
        reloadChapter();

        int verseNo = b.getInt("verseNo");
        // A positive verseNo scrolls to row verseNo - 1, so verse 10 selects row 9.
        if (verseNo > 0)
            chapterList.setSelection(verseNo - 1);
    }

    /*--------------------------------------------------------------------------
    * SHARE
    --------------------------------------------------------------------------*/
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Only non-null menu info replaces the stored one, so the handlers below keep the last
		// pressed verse.
		if(acmi != null) {
        	this.menuInfo = acmi;
		}

        // The note and favourite actions run here, then the item goes on to the base handler.
        if (item.getItemId() == R.id.noteItem) {
            showNoteDialog();
            return super.onOptionsItemSelected(item);
        }

        if (item.getItemId() == R.id.favoriteItem) {
            toggleFavorite();
            return super.onOptionsItemSelected(item);
        }

        Intent intent = null;
        // Tweet opens a view intent for the built URL. Share sends plain text, the verse label
        // followed by a blank line and the app name, through a chooser. Share returns true whether
        // or not any activity could handle it.
        if (item.getItemId() == R.id.tweetItem) {
            intent = new Intent(Intent.ACTION_VIEW);

            String title = formatVerseLabel(menuInfo.position);
            String url = buildTweetUrl(title);

            intent.setData(Uri.parse(url));
        } else if (item.getItemId() == R.id.shareItem) {
            intent = new Intent(Intent.ACTION_SEND);

            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, ReferenceFormatter.getAppTitle(this, true));

            String text = formatVerseLabel(menuInfo.position);
            text += "\n\n" + getAppName();

            intent.putExtra(Intent.EXTRA_TEXT, text);

            try {
                startActivity(Intent.createChooser(intent, getString(R.string.shareChooserTitle)));
            } catch (ActivityNotFoundException e) {
                return true;
            }
            return true;
        }

        // Items not handled above go to the base handler.
        if( intent == null )
            return super.onOptionsItemSelected(item);

        startActivity(intent);
        return true;
    }
}
