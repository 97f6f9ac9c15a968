/*
 * Shows a two-page screen: a list of the current testament's books and, once a book is tapped, a
 * grid of its chapter numbers. Both pages sit in the inherited view flipper, with currentPage 0
 * for books and 1 for chapters. onCreate sets up the app helpers, the bookmark store and the Bible
 * model, runs any upgrade or migration, wires the views and loads the books. Tapping a chapter
 * starts the chapter screen with the book and chapter numbers. The options menu switches testament
 * or theme, opens search, or launches store and share intents, and the hardware search key also
 * opens search.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.zenlelor.android.BibleLib.view.Titlebar;

import java.util.ArrayList;
import java.util.List;

import adapter.BookAdapter;
import adapter.ChapterAdapter;
import com.zenlelor.android.BibleEN_asv.AboutActivity;
import model.Bible;
import model.Book;
import model.Testament;
import util.AppInit;
import util.BookmarkDatabase;
import util.ReferenceFormatter;

@Deprecated
public class BookListActivity extends BaseActivity
{
	private Titlebar titlebar;
	private ListView bookList;
	private GridView chapterGrid;
	private ViewGroup contentContainer;
	private Book selectedBook = null;

	public BookListActivity()
	{
	}

	/**
	 * Joins a store link prefix with the app's store id; true picks the web prefix used for shares
	 * and tweets, false picks the plain store prefix.
	 */
	private String buildShareText(boolean usePrefix)
	{
		return ((usePrefix? getString(R.string.storeWebUrlPrefix) : getString(R.string.storeUrlPrefix)) +
			getResources().getString(R.string.appStoreId));
	}

	private String getShareSubject()
	{
		return getResources().getString(R.string.shareText);
	}

	private String buildTweetUrl()
	{
		return ("https://twitter.com/intent/tweet?text=" +
			getShareSubject() + "&url=" +
			buildShareText(true) + "&via=ExampleStudio");
	}

	/**
	 * Theme 0 gives the light background and any other value gives the dark one; contentContainer
	 * must already be found, so this runs after the lookup in onCreate.
	 */
	protected void applyBackground()
	{
		contentContainer.setBackgroundColor(getResources().getColor(BookmarkDatabase.getTheme() == 0? R.color.backgroundLight : R.color.backgroundDark));
	}

	protected void updateTitle()
	{
		// On page 0 the title names the current testament; on any other page it reads
		// selectedBook, which showBook sets before it moves to page 1.
		titlebar.setText(currentPage == 0? getString(Bible.getInstance().getTestament() == Testament.OT? R.string.oldTestament : R.string.newTestament) : selectedBook.getName());
	}

	@Override
	protected void onPageChanged()
	{
		updateTitle();
	}

	@Override
	public void onCreate(Bundle aSavedInstanceState)
	{
		super.onCreate(aSavedInstanceState);

		setTitle(getString(R.string.app_name));

		setContentView(R.layout.activity_book_list);
		// The bookmark store is set up here, before the upgrade and migration calls below use it.
		AppInit.init(this);
		BookmarkDatabase.init(this);

		viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);

		Bible.init(this);

		if(Bible.getInstance().needsUpgrade())
		{
			BookmarkDatabase.upgrade();
		}

		if(Bible.getInstance().needsMigration())
		{
			BookmarkDatabase.migrate();
		}

		contentContainer = (ViewGroup)findViewById(R.id.contentContainer);
		applyBackground();

		titlebar = (Titlebar)findViewById(R.id.titlebar);

		bookList = (ListView)findViewById(R.id.bookList);
		chapterGrid = (GridView)findViewById(R.id.chapterGrid);

		bookList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> aAdapterView, View aView, int aPosition, long aId)
			{
				// The row id, cast to int, is used as the adapter index, so this relies on the
				// adapter's ids matching positions.
				Book book = (Book)aAdapterView.getAdapter().getItem((int)aId);
				showBook(book, false);
			}
		});

		chapterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> aAdapterView, View aView, int aPosition, long aId)
			{
				Integer chapter = (Integer)aAdapterView.getAdapter().getItem((int)aId);
				openChapter(chapter);
			}
		});

		ImageView aboutButton = (ImageView)findViewById(R.id.buttonAbout);
		aboutButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View aView)
			{
				openAbout();
			}
		});

		loadBooks();
	}

	private void loadBooks()
	{
		List<Book> books = Bible.getInstance().getBooks();

		BookAdapter bookAdapter = new BookAdapter(this, books);
		bookList.setAdapter(bookAdapter);

		updateTitle();
	}

	/**
	 * The chapter grid is rebuilt only for a different book or when force is set; a book with 3
	 * chapters gives the list 1, 2, 3. A forced call refreshes the grid in place, while an
	 * unforced call also flips to page 1 with the forward animation and updates the title.
	 */
	private void showBook(Book book, boolean force)
	{
		if((selectedBook != book) || force)
		{
			selectedBook = book;

			List<Integer> chapters = new ArrayList<Integer>();
			for(int i = 1; i <= book.getChapterCount(); i ++)
			{
				chapters.add(i);
			}

			ChapterAdapter chapterAdapter = new ChapterAdapter(this, chapters);
			chapterGrid.setAdapter(chapterAdapter);
		}

		if(!force)
		{
			currentPage = 1;
			setForwardAnimation();

			viewFlipper.setDisplayedChild(1);

			updateTitle();
		}
	}

	private void openChapter(int aChapter)
	{
		Intent intent = new Intent(this, ChapterActivity.class);
		intent.putExtra("bookNo", selectedBook.getNumber());
		intent.putExtra("chNo", aChapter);
		startActivity(intent);
	}

	private void openSearch()
	{
		Intent intent = new Intent(this, SearchActivity.class);
		// A book number is passed only once a book has been chosen, so search opened from the book
		// list gets none.
		if(selectedBook != null)
		{
			intent.putExtra("bookNo", selectedBook.getNumber());
		}
		startActivity(intent);
	}

	private void openAbout()
	{
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu aMenu)
	{
		getMenuInflater().inflate(R.menu.book_list_menu, aMenu);
		return true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Any failure while closing the bookmark database is ignored, so teardown finishes.
		try
		{
			BookmarkDatabase.getDatabase().close();
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public boolean onKeyDown(int aKeyCode, KeyEvent aEvent)
	{
		switch(aKeyCode)
		{
			case KeyEvent.KEYCODE_SEARCH:
				openSearch();
				return true;
		}

		return super.onKeyDown(aKeyCode, aEvent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem aItem)
	{
		Intent intent = null;
		String bibleUrl = getString(R.string.appStoreId);

		if(aItem.getItemId() == R.id.menuChangeTestament)
		{
			// When the chapter page is showing, goBack runs first, before the book list is
			// reloaded for the other testament.
			if(currentPage > 0)
			{
				goBack(false);
			}

			Bible.getInstance().toggleTestament();
			loadBooks();

			return true;
		}
		else if(aItem.getItemId() == R.id.menuChangeTheme)
		{
			// After the toggle, the background and the book adapter are rebuilt, and a chosen
			// book's chapter grid is forced to rebuild without changing page.
			BookmarkDatabase.toggleTheme();

			applyBackground();
			loadBooks();

			if(selectedBook != null)
			{
				showBook(selectedBook, true);
			}

			return true;
		}
		else if(aItem.getItemId() == R.id.menuSearch)
		{
			openSearch();
			return true;
		}
		else if(aItem.getItemId() == R.id.menuShareTwitter)
		{
			// These branches only build an intent; it is started in the shared block further down.
			intent = new Intent(Intent.ACTION_VIEW);

			String weburl = buildTweetUrl();
			intent.setData(Uri.parse(weburl));
		}
		else if(aItem.getItemId() == R.id.menuRate)
		{
			intent = new Intent(Intent.ACTION_VIEW);
			String weburl = getString(R.string.storeUrlPrefix) + bibleUrl;
			intent.setData(Uri.parse(weburl));
		}
		else if(aItem.getItemId() == R.id.menuOtherApp)
		{
			intent = new Intent(Intent.ACTION_VIEW);
			String weburl = getString(R.string.storeUrlPrefix) + getString(R.string.otherAppStoreId);
			intent.setData(Uri.parse(weburl));
		}
		else if(aItem.getItemId() == R.id.menuShareMore)
		{
			// The share chooser is started right here, and true is returned even when no app can
			// handle it.
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, ReferenceFormatter.getAppTitle(this, true));
			intent.putExtra(Intent.EXTRA_TEXT, getShareSubject() + "\n\n" + buildShareText(true));

			try
			{
				startActivity(Intent.createChooser(intent, getText(R.string.shareChooserTitle)));
			}
			catch(ActivityNotFoundException ex)
			{
			}

			return true;
		}

		if(intent == null)
		{
			return super.onOptionsItemSelected(aItem);
		}

		// If the store or browser intent cannot be started, the error is swallowed and false is
		// returned.
		try
		{
			startActivity(intent);

			return true;
		}
		catch(Exception e)
		{
		}

		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu aMenu)
	{
		MenuItem buttonChange = aMenu.findItem(R.id.menuChangeTestament);

		Testament allTestaments = Bible.getInstance().getAvailableTestament();
		// The switch item is hidden unless both testaments are present; otherwise it is titled
		// with the testament it will switch to.
		if(allTestaments != Testament.OTNT)
		{
			buttonChange.setVisible(false);
		}else
		{
			buttonChange.setTitle(getString(Bible.getInstance().getTestament() == Testament.OT? R.string.newTestament : R.string.oldTestament));
		}

		return super.onPrepareOptionsMenu(aMenu);
	}
}
