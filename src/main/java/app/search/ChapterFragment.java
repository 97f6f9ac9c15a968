/*
 * Shows one chapter of a book as a list of verses, with buttons to step to the previous or next
 * chapter. The arguments carry bookNo, chNo and an optional 1-based verseNo. onViewCreated
 * resolves the book and chapter, letting a saved chapter number win; onStart builds the verse
 * adapter, and onResume scrolls to and flashes the requested verse. A long press on a verse opens
 * a context menu that edits its bookmark, toggles it as a favourite or shares it, writing changes
 * to the bookmark database, updating the verse in memory and refreshing the list.
 */
package app.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlelor.android.BibleLib.view.Navigation;

import java.util.List;

import adapter.VerseAdapter;
import analytics.Analytics;
import db.Database;
import dialog.BookmarkDialog;
import model.Annotation;
import model.Bible;
import model.Book;
import model.Chapter;
import model.Screen;
import model.Testament;
import model.Verse;
import share.ShareHelper;
import util.BookmarkDatabase;
import util.ReferenceFormatter;

public class ChapterFragment extends BaseFragment
{
	/**
	 * Called from onViewCreated when bookNo names no book, so it must be set through setListener
	 * before the view is created.
	 */
	public interface BookMissingListener
	{
		void onBookMissing();
	}

	Book book;
	/**
	 * 1-based number of the chapter shown, kept between 1 and the book's chapter count by
	 * onNavClick.
	 */
	int chapterNo;
	Chapter chapter;
	Navigation navigation;
	ListView verseList;
	String title = "";
	/**
	 * Position of the verse last long-pressed; the bookmark, favourite and share actions read it.
	 */
	private AdapterView.AdapterContextMenuInfo menuInfo = null;
	private BookMissingListener listener;

	public ChapterFragment()
	{
		super(R.layout.fragment_chapter);
	}

	@Override
	@NonNull
	public Screen getScreen()
	{
		return Screen.Chapter;
	}

	@Override
	protected String getTitle()
	{
		return getString(Bible.getInstance().getTestament() == Testament.OT? R.string.oldTestament : R.string.newTestament);
	}

	@Nullable
	@Override
	protected ViewGroup marginViewGroup()
	{
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_chapter, null);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// verseNo is 1-based, and a missing key reads as 0, which scrolls to the top; verseNo 5
		// selects list position 4 and highlights it.
		int verseNo = getArguments().getInt("verseNo");
		if(verseNo > 0)
		{
			verseNo--;
			verseList.setSelection(verseNo);

			final int  position = verseNo;

			// Highlight the selected verse after a short delay
			new Handler().postDelayed(() -> highlightVerseLater(position), 100);
		}
		else
		{
			verseList.setSelectionAfterHeaderView();
		}
	}

	private void highlightVerseLater(int position)
	{
		highlightVerse(position);
	}

	/**
	 * This runs before onResume, so the adapter is already set when onResume selects and
	 * highlights a verse. A missing book loads nothing.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		if(book != null)
		{
			loadChapter();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saving the chapter keeps the one reached with the nav buttons when the fragment is
		// recreated; onViewCreated restores it only if it is above 0.
		outState.putInt("chNo", chapterNo);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		this.rootView = view;

		ViewGroup contentContainer = (ViewGroup)findViewById(R.id.contentContainer);
		contentContainer.setBackgroundColor(getResources().getColor(BookmarkDatabase.getTheme() == 0? R.color.backgroundLight : R.color.backgroundDark));

		verseList = (ListView)findViewById(R.id.verseList);
		navigation = (Navigation)findViewById(R.id.navigation);

		Bible bible = Bible.getInstance();
		if(bible.needsUpgrade())
		{
			BookmarkDatabase.upgrade();
		}

		if(bible.needsMigration())
		{
			BookmarkDatabase.migrate();
		}

		Bundle args = getArguments();
		int bookNo = args.getInt("bookNo");

		// Without a book the method stops early, so chapterNo, the nav listeners and the context
		// menu stay unset, and onStart loads nothing.
		book = Bible.getInstance().getBook(bookNo);
		if(book == null)
		{
			if(listener != null)
			{
				listener.onBookMissing();
			}
			return;
		}

		chapterNo = args.getInt("chNo");

		if(savedInstanceState != null)
		{
			int chNo = savedInstanceState.getInt("chNo", 0);
			if(chNo > 0)
			{
				chapterNo = chNo;
			}
		}

		navigation.getLeftButton().setOnClickListener(navClickListener);
		navigation.getRightButton().setOnClickListener(navClickListener);

		String bookFullName = book.getName();
		// Everything from the first " (" onward is dropped before the title lookup, so "Name
		// (Extra)" becomes "Name"; a name without it is used whole.
		int spaceIdx = bookFullName.indexOf(" (");
		String bookName = spaceIdx == -1? bookFullName : bookFullName.substring(0, spaceIdx);
		navigation.setTitle(Bible.getInstance().getBookTitle(bookName));

		verseList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{
			@Override
			public void onCreateContextMenu(ContextMenu menu, View aView, ContextMenu.ContextMenuInfo menuInfo)
			{
				requireActivity().getMenuInflater().inflate(R.menu.verse_context_menu, menu);

				if(menuInfo != null)
				{
					AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

					// The context menu position indexes the chapter's verse list directly; a
					// favourite verse gets the remove wording on its favourite item.
					Verse verse = chapter.getVerses().get(info.position);
					if(verse.isFavourite())
					{
						MenuItem item = menu.findItem(R.id.menuFavourite);
						item.setTitle(getString(R.string.removeFromFavourites));
					}
				}
			}
		});

		title = getString(R.string.chapterLabel);

		Bundle bundle = new Bundle(args);
		Analytics.getInstance().getTracker().logEvent("screen_chapter", bundle);
	}

	/**
	 * loadChapter is the only place here that sets the adapter, and it sets a VerseAdapter, so the
	 * cast holds once a chapter is loaded.
	 */
	protected void refreshAdapter()
	{
		((VerseAdapter)verseList.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Type -1 deletes the verse's bookmark; any other type inserts one when the verse has no
	 * annotation yet and updates it otherwise. The in-memory annotation changes only when the
	 * database reports a row written or removed, so a failed save leaves the old annotation in
	 * place.
	 */
	protected void saveBookmark(Verse verse, int type, String comment)
	{
		boolean saved = false;

		Annotation data = verse.getAnnotation();

		if(type == -1)
		{
			// Remove the Bookmark
			int deleted = BookmarkDatabase.getDatabase().deleteBookmark(book.getNumber(), chapter.getNumber(), verse.getNumber());
			saved = deleted > 0;
			if(saved)
			{
				verse.setAnnotation(null);
			}
		}
		else
		{
			Database db = BookmarkDatabase.getDatabase();
			int bookNo = book.getNumber();
			int chapterNo = chapter.getNumber();
			int verseNo = verse.getNumber();

			if(data == null)
			{
				long bookmarkId = db.insertBookmark(bookNo, chapterNo, verseNo, verse.getText(), comment, type);
				saved = (bookmarkId > 0);
				if(saved)
				{
					data = new Annotation(type, comment);
				}
			}
			else
			{
				int updated = db.updateBookmark(bookNo, chapterNo, verseNo, comment, type);
				saved = (updated > 0);
				if(saved)
				{
					data = new Annotation(type, comment);
				}
			}

			verse.setAnnotation(data);
		}
	}

	protected void showBookmarkDialog()
	{
		Chapter chapter = this.chapter;
		Verse verse = chapter.getVerses().get(menuInfo.position);

		Annotation annotation = verse.getAnnotation();
		// A verse without an annotation opens the dialog with -1 and an empty comment, the same -1
		// that saveBookmark treats as a delete.
		int bookmark = (annotation == null? -1 : annotation.getColor());
		String comment = (annotation == null? "" : annotation.getText());
		String verseReference = ReferenceFormatter.format(book.getShortName(), chapter.getNumber(), verse.getNumber());

		BookmarkDialog dlg = new BookmarkDialog(requireContext(), verseReference, bookmark, comment);
		dlg.setListener(new BookmarkDialog.BookmarkListener()
		{
			@Override
			public void onBookmarkChanged(int bookmark, String comment)
			{
				saveBookmark(verse, bookmark, comment);
				refreshAdapter();

				Bundle params = new Bundle();
				params.putString("action", "update");
				params.putString("screen_name", getScreen().name());
				Analytics.getInstance().getTracker().logEvent("bookmark", params);
			}
		});
		dlg.show();

		Analytics.getInstance().getTracker().logEvent("screen_open", "screen_name", "bookmark_dlg");
	}

	/**
	 * Flips the favourite both in the database and on the verse, then logs add or remove from the
	 * new state.
	 */
	protected void toggleFavourite()
	{
		Verse verse = chapter.getVerses().get(menuInfo.position);
		if(verse.isFavourite())
		{
			BookmarkDatabase.getDatabase().removeFavourite(book.getNumber(), chapter.getNumber(), verse.getNumber());
			verse.setFavourite(false);
		}
		else
		{
			BookmarkDatabase.getDatabase().addFavourite(book.getNumber(), chapter.getNumber(), verse.getNumber(), verse.getText());
			verse.setFavourite(true);
		}

		refreshAdapter();

		Analytics.getInstance().getTracker().logEvent("favourite", "action", verse.isFavourite()? "add" : "remove");
	}

	protected void loadChapter()
	{
		// Requires book to be set and chapterNo to be in range; for chapter 3 of a 50-chapter book
		// the label is the title, two spaces, then 3/50.
		chapter = book.getChapter(chapterNo);

		List<Verse> list = chapter.getVerses();

		navigation.setText(title + "  " + chapterNo + "/" + book.getChapterCount());

		VerseAdapter adapter = new VerseAdapter(requireContext(), list);
		verseList.setAdapter(adapter);
	}

	private void highlightVerse(int position)
	{
		// Visible rows map to children by offset: with first visible position 10 and 8 children,
		// positions 10 to 17 are on screen and position 12 is child 2. Any other position gets a
		// fresh view built from the adapter.
		int firstPosition = verseList.getFirstVisiblePosition();
		int lastPosition = firstPosition + verseList.getChildCount() - 1;

		View view;
		if(position >= firstPosition && position <= lastPosition)
		{
			view = verseList.getChildAt(position - firstPosition);
		}
		else
		{
			ListAdapter adapter = verseList.getAdapter();
			view = adapter.getView(position, null, verseList);
		}

		view.setBackgroundColor(getContext().getResources().getColor(R.color.verseSelected));

		// Theme 1 fades to black and any other theme fades to white.
		int fromColor = (BookmarkDatabase.getTheme() == 1? 0xFF000000 : 0xFFFFFFFF);
		int toColor = getContext().getResources().getColor(R.color.verseHighlight);

		ObjectAnimator toColorAnimator = ObjectAnimator.ofObject(view,
			"backgroundColor", new ArgbEvaluator(), toColor, fromColor);
		toColorAnimator.setDuration(500);

		ObjectAnimator fromColorAnimator = ObjectAnimator.ofObject(view,
			"backgroundColor", new ArgbEvaluator(), fromColor, toColor);
		fromColorAnimator.setDuration(400);

		AnimatorSet animatorSet = new AnimatorSet();
		// after() makes fromColorAnimator run first, fading from the base colour to the highlight
		// over 400 ms; toColorAnimator then fades back over 500 ms, 900 ms in all.
		animatorSet.play(toColorAnimator).after(fromColorAnimator);
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
			}
		});
		animatorSet.start();
	}

	private String formatVerseLabel(int position)
	{
		Verse verse = chapter.getVerses().get(position);
		// Builds the short book name, chapter:verse and the verse text; for chapter 3, verse 16
		// the middle part reads 3:16.
		return String.format("%s %d:%d %s", book.getShortName(), chapterNo, verse.getNumber(), verse.getText());
	}

	/**
	 * Next stops at the last chapter, previous stops at chapter 1, and other ids are ignored;
	 * otherwise the move is logged, for example from:3;to:4, and the chapter reloads.
	 */
	protected void onNavClick(int id)
	{
		int oldChapter = chapterNo;

		if(id == R.id.buttonNext)
		{
			if(chapterNo == book.getChapterCount())
			{
				return;
			}

			chapterNo ++;
		}
		else if(id == R.id.buttonPrevious)
		{
			if(chapterNo == 1)
			{
				return;
			}

			chapterNo--;
		}
		else
		{
			return;
		}

		Analytics.getInstance().getTracker().logEvent("screen_chapter", "data", "from:" + oldChapter + ";to:" + chapterNo);

		loadChapter();
	}

	@Override
	public boolean onContextItemSelected(MenuItem aItem)
	{
		// The position is kept only when the item carries one; otherwise the last long-pressed
		// verse is reused.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)aItem.getMenuInfo();
		if(menuInfo != null)
		{
			this.menuInfo = menuInfo;
		}

		if(aItem.getItemId() == R.id.menuBookmark)
		{
			showBookmarkDialog();
		}
		else if(aItem.getItemId() == R.id.menuFavourite)
		{
			toggleFavourite();
		}
		else if(aItem.getItemId() == R.id.menuShareFacebook)
		{
			BaseApp.getInstance().getShareHelper().shareOnFacebook(getActivity(), formatVerseLabel(this.menuInfo.position));

			Analytics.getInstance().getTracker().trackEvent("facebook", "facebook", "main_menu_option");
		}
		else if(aItem.getItemId() == R.id.menuShareTwitter)
		{
			BaseApp.getInstance().getShareHelper().shareOnTwitter(getActivity(), formatVerseLabel(this.menuInfo.position));

			Analytics.getInstance().getTracker().trackEvent("twitter", "twitter", "main_menu_option");
		}
		else if(aItem.getItemId() == R.id.menuShareMore)
		{
			ShareHelper.ShareResult result = BaseApp.getInstance().getShareHelper().share(getActivity(), "Podeli ...", formatVerseLabel(this.menuInfo.position));
			// An error result returns right away, while Ok and any other result fall through to
			// return true.
			switch (result)
			{
				case Ok:
					Analytics.getInstance().getTracker().trackEvent("share-more", "share-more", "main_menu_option");
					break;

				case Error:
					Analytics.getInstance().getTracker().trackEvent("share-more", "share-error", "main_menu_option");
					return true;
			}

		}
		else
		{
			return super.onContextItemSelected(aItem);
		}

		return true;
	}

	/**
	 * Shared by both nav buttons; onNavClick tells them apart by view id.
	 */
	View.OnClickListener navClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			onNavClick(view.getId());
		}
	};

	public void setListener(BookMissingListener aListener)
	{
		listener = aListener;
	}
}
