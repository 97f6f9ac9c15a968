/*
 * Shows the books of the current testament in a list and, after a book is tapped, that book's
 * chapters in a grid, switching between two pages of a view flipper. The inherited mode field
 * tracks the page: 0 is the book list and 1 the chapter grid, and the title bar text follows it.
 * selectedBook is state shared by the book tap, the chapter grid and reloads; it is cleared when
 * mode returns to 0 or the testament is toggled. Chapter taps and the back button go to an
 * optional BookSelectionListener, and each list or grid tap is logged to analytics with diagnostic
 * details.
 */
package app.search;

import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlelor.android.BibleLib.view.Titlebar;

import analytics.Analytics;
import model.Bible;
import model.Book;
import model.Screen;
import model.Testament;
import util.BookmarkDatabase;
import adapter.BookAdapter;
import adapter.ChapterAdapter;

import java.util.ArrayList;
import java.util.List;

//--------------------------------------------------------------------
public class BookSelectionFragment extends BaseFragment {

    /**
     * Host callbacks: onChapterSelected gets the selected book's number and the tapped chapter
     * number, and onBackRequested fires on the back button; both are skipped while no listener is
     * set.
     */
    public interface BookSelectionListener {
        void onChapterSelected(int bookNo, int chapterNo);
        void onBackRequested();
    }

    private Titlebar titlebar;

    private ListView bookList;
    private GridView chapterGrid;

    private BookSelectionListener listener;
    private ViewGroup background;
    /**
     * Book whose chapters fill the grid; null on the book list and after a testament toggle.
     * updateTitle reads its name in any mode other than 0, so it must be set before the mode
     * leaves 0.
     */
    private Book selectedBook = null;

    //--------------------------------------------------------------------
    // constructor
    //--------------------------------------------------------------------
    public BookSelectionFragment() {
        super(R.layout.book_list);
    }

    //------------------------------------------------------------------------
    // private helpers
    //------------------------------------------------------------------------
    private String buildLogInfo(AdapterView<?> parent, View view, int position, long id) {
        // Builds a semicolon-separated analytics string from the testament name, the
        // ALWAYS_FINISH_ACTIVITIES setting, whether parent and adapter exist, the adapter count,
        // and the tapped position and id. For example, row 3 with id 3 of a 39-item list in
        // testament OT, with the setting at 0, yields "OT;AFA:0;p:OK;a:OK;ac:39;lp:3;id:3".
        // getActivity() is dereferenced, so this runs only while the fragment is attached.
        String p = "NULL";
        String a = "NULL";
        String ac = "NULL";

        if(parent!=null) {
            p = "OK";
            if (parent.getAdapter() != null) {
                a = "OK";
                ac = "" + parent.getAdapter().getCount();
            }
        }
        // The setting defaults to 0 when it is absent.
        int value = Settings.Global.getInt(this.getActivity().getContentResolver(),
                Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        return Bible.getInstance().getTestament().name()+ ";AFA:"+value+";p:"+p+";a:"+a+";ac:"+ac + ";lp:" + position + ";id:" + id;
    }
    //--------------------------------------------------------------------
    private void selectBook(Book book, boolean forceLoad) {
        // The grid is rebuilt only when the book changes or forceLoad is set, so tapping the same
        // book again keeps the current adapter.
        if (selectedBook != book || forceLoad) {
            selectedBook = book;
            showChapters(selectedBook);
        }
        // reload() passes forceLoad to rebuild the grid without moving pages; a normal selection
        // enters mode 1, shows flipper child 1 and puts the book name in the title.
        if (!forceLoad) {
            this.mode = 1;
            onModeEntered();
            this.flipper.setDisplayedChild(1);
            updateTitle();
        }
    }
    //--------------------------------------------------------------------
    private void showChapters(Book book) {
        List<Integer> chapters = new ArrayList<Integer>();

        // Fills the chapter numbers 1..count; a book with 3 chapters gives [1, 2, 3], and a count
        // of 0 leaves the grid empty. The grid tap reads these Integers back as chapter numbers.
        for (int i = 1; i <= book.getChapterCount(); i++)
            chapters.add(Integer.valueOf(i));

        chapterGrid.setAdapter(new ChapterAdapter(requireContext(), chapters));
    }

    //------------------------------------------------------------------------
    // public API
    //------------------------------------------------------------------------
    public void reload() {
        // Reapplies the theme colour and rebuilds the book list for the active testament. If a
        // book is selected, its chapters are rebuilt without changing the displayed page.
        updateBackground();
        loadBooks();
        if (selectedBook != null)
            selectBook(selectedBook, true);
    }
    //--------------------------------------------------------------------
    public void setListener(BookSelectionListener l) {
        listener = l;
    }
    //--------------------------------------------------------------------
    public void loadBooks() {
        // Books come from the Bible singleton for whichever testament is active. updateTitle
        // follows, so the title matches the current mode and testament.
        bookList.setAdapter(new BookAdapter(requireContext(), Bible.getInstance().getBooks()));
        updateTitle();
    }
    //--------------------------------------------------------------------
    public void toggleTestament() {
        // Switches the singleton's testament and drops the selection, so no book from the other
        // testament stays selected. loadBooks then runs updateTitle, which reads selectedBook
        // outside mode 0, so the mode should be 0 here. returnToBookList steps back first when the
        // depth is above 0.
        Bible.getInstance().toggleTestament();
        this.selectedBook = null;

        loadBooks();
		
		// The event records the testament name after the switch.
		Analytics.getInstance().getTracker().logEvent("switch_bt", "name", Bible.getInstance().getTestament().name());
    }
    //--------------------------------------------------------------------
    // UI relating
    //--------------------------------------------------------------------
    protected void updateBackground() {
        // Theme 0 gives the light background colour; any other value gives the dark one.
        background.setBackgroundColor(getResources().getColor(BookmarkDatabase.getTheme() == 0? R.color.backgroundLight : R.color.backgroundDark));
    }
    //------------------------------------------------------------------------
    protected void updateTitle() {
        String title;
        // Mode 0 shows the testament label; every other mode shows the selected book's name.
        if (this.mode == 0) {
            title = Bible.getInstance().getTestament() == Testament.OT?
                    getString(R.string.oldTestament) :
                    getString(R.string.newTestament);
            titlebar.setText(title);
        } else {
            titlebar.setText(selectedBook.getName());
        }

    }
    //----------------------------------------------------------------------------------
    // Screen
    //----------------------------------------------------------------------------------
    @Override
    public Screen getScreen() {
        // Identifies this fragment to the base class as the book list screen.
        return Screen.BookList;
    }

    @Override
    protected String getTitle() {
        return requireContext().getResources().getString(R.string.bookListTitle);
    }

    @Override
    protected void refreshTitle() {
        updateTitle();
    }

    @Override
    protected ViewGroup marginViewGroup(){
        // No view group is offered for margin handling.
        return null;
    }

    //--------------------------------------------------------------------
    // LifeCycle
    //--------------------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
     }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.book_list, null);
    }

    //----------------------------------------------------------------------------------
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.rootView = view;
        super.onCreate(savedInstanceState);

        flipper = (ViewFlipper) findViewById(R.id.flipper);

        // A database upgrade and a migration run here, before any list is loaded, whenever the
        // Bible singleton reports that they are needed.
        if (Bible.getInstance().needsUpgrade())
            BookmarkDatabase.upgrade();

        if (Bible.getInstance().needsMigration())
            BookmarkDatabase.migrate();

		background = (ViewGroup) findViewById( R.id.background );
        updateBackground();

        titlebar = (Titlebar) findViewById(R.id.titlebar);
        bookList = (ListView) findViewById(R.id.bookList);
        chapterGrid = (GridView) findViewById(R.id.chapterGrid);

        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Logs the tap, then opens the chapters of the book fetched from the adapter by
            	// the row id cast to int.
            	String logInfo = buildLogInfo(parent, view, position, id);
                Analytics.getInstance().getTracker().logEvent("show_chapters", "data", logInfo);
                Book book = (Book) parent.getAdapter().getItem((int) id);
                selectBook(book, false);
            }
        });

        chapterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adds the selected book's number, or NULL, to the diagnostic string.
                String logInfo = buildLogInfo(parent, view, position, id) + ";cb:" +
                        (BookSelectionFragment.this.selectedBook == null ?"NULL":BookSelectionFragment.this.selectedBook.getNumber());

                Analytics.getInstance().getTracker().logEvent("open_chapter", "data", logInfo);

                // The grid adapter holds the Integer chapter numbers built in showChapters. With
                // no listener set, the tap is only logged.
                Integer chapterNo = (Integer) parent.getAdapter().getItem((int) id);
                if (BookSelectionFragment.this.listener != null)
                    BookSelectionFragment.this.listener.onChapterSelected(BookSelectionFragment.this.selectedBook.getNumber(), chapterNo);
            }
        });

        ImageView back = (ImageView) findViewById(R.id.backButton);
        back.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BookSelectionFragment.this.listener != null)
                    BookSelectionFragment.this.listener.onBackRequested();
            }
        });

        loadBooks();

        // Views are new here but mode and selectedBook stay on the fragment instance. Without a
        // selected book the page falls back to mode 0. Otherwise the flipper returns to the stored
        // mode and the grid, which starts empty, is refilled.
        if (this.mode != 0) {
            if (selectedBook == null)
                this.mode = 0;
            else{
                this.flipper.setDisplayedChild(this.mode);
                showChapters(this.selectedBook);
            }
        }
    }
    //--------------------------------------------------------------------
    @Override
    protected void onModeChanged(boolean forward) {
        super.onModeChanged(forward);
        // Returning to mode 0 drops the selected book, whichever direction caused the change.
        if( this.mode == 0 )
            this.selectedBook = null;
    }
    //--------------------------------------------------------------------
    public void returnToBookList() {
        // Steps back one mode only when the base class reports a depth above 0, then toggles the
        // testament, which also clears the selection and reloads the list.
        if (getDepth() > 0) {
            onModeChanged(false);
        }
        toggleTestament();
    }

    //--------------------------------------------------------------------
    // Getters/setters
    //--------------------------------------------------------------------
    public Book getSelectedBook() {
        return selectedBook;
    }

}
