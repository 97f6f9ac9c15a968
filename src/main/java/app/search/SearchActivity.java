/*
 * Runs a keyword search over the verses of one testament or of a single book, lists the matching
 * verses, and opens a chapter screen when one is tapped. onClick parses the query into lowercase
 * keywords, shows a cancellable progress dialog and starts SearchTask, which scans chapters on a
 * background thread while progressUpdater copies its progressMessage into the dialog every 250 ms.
 * The UI thread and the task share the searching flag: cancelling the dialog or destroying the
 * activity clears it, and the scan then stops at the next match or chapter end. onPostExecute
 * copies the matches into results, the list the adapter shows.
 */
package app.search;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import model.Bible;
import model.Book;
import model.Chapter;
import app.model.SearchResult;
import model.Testament;
import model.Verse;
import util.BookmarkDatabase;
import app.ui.ResultAdapter;

@Deprecated
public class SearchActivity extends ListActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Holds the lowercase keywords, ordered longest first, that a verse must all contain. The same
	 * list instance goes to ResultAdapter in onCreate, so each new search is visible to it without
	 * passing it again.
	 */
	private List<String> keywords = new ArrayList<String>();
	/**
	 * This list is shared with resultsAdapter, so every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<SearchResult> results = new ArrayList<SearchResult>();
	private final int maxResults = 100;
	/**
	 * Written on the UI thread and read by the background task, so volatile makes a cancel visible
	 * to the scan loop.
	 */
	private volatile boolean searching = false;
	private ResultAdapter resultsAdapter;
	private ProgressDialog progressDialog = null;

	private Spinner bookSpinner;
	/**
	 * Spinner position, where 0 is the "select book" prompt and n is the n-th book of the current
	 * testament.
	 */
	private int selectedBook = 0;
	private Testament testament;
	private ToggleButton otButton;
	private ToggleButton ntButton;

	private String countFormat;
	private String singularLabel;
	private String pluralLabel;
	StringBuffer headerBuffer;
	/**
	 * Written by the background task and read by progressUpdater on the UI thread.
	 */
	private String progressMessage = "";

	private Handler handler = new Handler();

	/**
	 * Fills countFormat with the count and a singular or plural label, for example count 1 gives
	 * singularLabel and count 3 gives pluralLabel. With emptyIfZero, a count of 0 gives "" so the
	 * progress text shows no count line before the first match.
	 */
	private String formatCount(int count, boolean emptyIfZero) {
		if (emptyIfZero && (count == 0))
			return "";
		String countLabel = String.format(countFormat, count,
				((count == 1) ? singularLabel : pluralLabel));
		return countLabel;
	}

	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			try {
				progressDialog.setMessage(progressMessage);
			} catch (Exception e) {
			}
			// Keeps rescheduling only while searching is true, and onClick is what sets it.
			if (searching)
				handler.postDelayed(progressUpdater, 250);
		}
	};

	private View.OnClickListener testamentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Testament clickedTestament;
			// The two toggles act like radio buttons: clicking an already checked one would
			// uncheck it, so it is checked again and nothing else changes.
			if (v.getId() == R.id.otButton) {
				if (!otButton.isChecked()) {
					otButton.setChecked(true); // leave it on
					return;
				}
				clickedTestament = Testament.OT;
				if (ntButton.getVisibility() == View.VISIBLE)
					ntButton.setChecked(false);
			} else if (v.getId() == R.id.ntButton) {
				if (!ntButton.isChecked()) {
					ntButton.setChecked(true); // leave it on
					return;
				}
				clickedTestament = Testament.NT;
				if (otButton.getVisibility() == View.VISIBLE)
					otButton.setChecked(false);
			} else
				return;
			// The spinner is rebuilt only on a real change of testament, which keeps the current
			// book selection otherwise.
			if (testament == clickedTestament)
				return;
			testament = clickedTestament;
			populateBookSpinner();
		}
	};

	private void populateBookSpinner() {
		// build list o 'em
		List<Book> books;
		if (testament == Testament.OT)
			books = Bible.getInstance().getOldTestamentBooks();
		else
			books = Bible.getInstance().getNewTestamentBooks();
		// Slot 0 is the prompt and books fill slots 1..n, so spinner position p maps to book index
		// p - 1, the offset SearchTask relies on.
		String[] bookLabels = new String[books.size() + 1];
		int i = 1;
		for (Book book : books) {
			bookLabels[i] = book.getName();
			++i;
		}
		bookLabels[0] = getResources().getString(R.string.selectbook);

		ArrayAdapter<String> bookAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, bookLabels);
		bookAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bookSpinner.setAdapter(bookAdapter);
	}

	protected void updateKeepScreenOn() {
		if (BookmarkDatabase.isKeepScreenOn())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onClick(View v) {
		// Only the search button is routed here; list taps go to onItemClick.
		if (v.getId() != R.id.search)
			return;
		EditText searchText = (EditText) findViewById(R.id.query);
		StringBuffer sb = new StringBuffer(searchText.getText().toString()
				.trim());
		if (sb.length() == 0)
			return;
		keywords.clear();

		// pull out quoted stuff first
		while (sb.indexOf("\"") > -1) {
			int startIndex = sb.indexOf("\"");
			int endIndex;
			if (startIndex != sb.length() - 1) {
				endIndex = sb.indexOf("\"", startIndex + 1);
				if (endIndex == -1) {
					// unterminated quote: take the rest of the text
					String key = sb.substring(startIndex + 1);
					// Keys shorter than two characters are dropped here and in the word split
					// below.
					if (key.length() > 1) {
						// keep longest keywords first
						int i = 0;
						for (String keyword : keywords) {
							if (keyword.length() < key.length())
								break;
							++i;
						}
						keywords.add(i, key.toLowerCase());
					}
					endIndex = sb.length();
				} else {
					String key = sb.substring(startIndex + 1, endIndex);
					if (key.length() > 1) {
						// keep longest keywords first
						int i = 0;
						for (String keyword : keywords) {
							if (keyword.length() < key.length())
								break;
							++i;
						}
						keywords.add(i, key.toLowerCase());
					}
					// Moves past the closing quote so the delete below removes the whole quoted
					// span, quotes included.
					++endIndex;
				}
			} else {
				endIndex = sb.length();
			}
			sb.delete(startIndex, endIndex);
		}

		if (sb.length() > 0) {
			String remaining = sb.toString();
			// Text such as `"in the" beginning` leaves " beginning" here, and the empty piece
			// before the space fails the length check.
			String[] pieces = remaining.split(" ");
			for (String key : pieces) {
				if (key.length() > 1) {
					// keep longest keywords first
					int i = 0;
					for (String keyword : keywords) {
						if (keyword.length() < key.length())
							break;
						++i;
					}
					keywords.add(i, key.toLowerCase());
				}
			}
		}

		// A query made only of one-letter words or empty quotes leaves no keywords, so no search
		// starts.
		if (keywords.size() == 0)
			return;

		// get rid of the keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		headerBuffer = new StringBuffer();
		headerBuffer.append(getResources().getString(R.string.searchFor) + " ");
		for (String key : keywords) {
			headerBuffer.append("'").append(key).append("', ");
		}
		// Removes the trailing ", " left after the last keyword; keywords is known to be non-empty
		// here.
		headerBuffer.delete(headerBuffer.length() - 2, headerBuffer.length());
		headerBuffer.append("\n");

		// show progress dialog
		progressDialog = ProgressDialog.show(SearchActivity.this,
				getResources().getString(R.string.searching),
				headerBuffer.toString(), true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						searching = false;
					}
				});

		// Old results are cleared before the task starts, so the list stays empty until
		// onPostExecute fills it.
		results.clear();
		resultsAdapter.notifyDataSetChanged();
		progressMessage = "";

		searching = true;
		// searching must be true before the updater is posted, or it would run once and not
		// reschedule.
		new SearchTask(this).execute(new Object[] { null });
		// The first update waits longer than later ones.
		handler.postDelayed(progressUpdater, 500);
	}

	private class SearchTask extends AsyncTask<Object, Void, Object> {
		private Context context;
		// Matches collect here and reach the list's own results only in onPostExecute.
		private List<SearchResult> found = new ArrayList<SearchResult>();

		public SearchTask(Context context) {
			this.context = context;
		}

		@Override
		protected Object doInBackground(Object... unused) {
			try {
				List<Book> books;
				// Position 0 is the prompt, so the whole testament is scanned; otherwise only book
				// selectedBook - 1 of that testament.
				if (selectedBook == 0) {
					if (testament == Testament.OT)
						books = Bible.getInstance().getOldTestamentBooks();
					else
						// Testament.NT
						books = Bible.getInstance().getNewTestamentBooks();
				} else {
					// do only selected book
					books = new ArrayList<Book>();
					if (testament == Testament.OT)
						books.add(Bible.getInstance().getOldTestamentBooks().get(selectedBook - 1));
					else
						// Testament.NT
						books.add(Bible.getInstance().getNewTestamentBooks().get(selectedBook - 1));
				}

				int actualResults = 0;

				outerloop: for (Book book : books) {
					for (int chapterNo = 1; chapterNo <= book.getChapterCount(); ++chapterNo) {
						Chapter chapter = book.getChapter(chapterNo);
						// Refreshed once per chapter, so the dialog shows the header, the chapter
						// being scanned and the count so far.
						progressMessage = headerBuffer.toString() + book.getName()
								+ ", " + chapter.getNumber() + "\n"
								+ formatCount(actualResults, true);

						for (Verse verse : chapter.getVerses()) {
							boolean allGood = true;
							for (String key : keywords) {
								// A verse matches only if every keyword occurs in its lowercased
								// text as a substring, so "god" also matches "goddess".
								if (verse.getText().toLowerCase().indexOf(key) == -1) {
									allGood = false;
									break;
								}
							}
							if (allGood) {
								SearchResult result = new SearchResult(
										book.getNumber(), chapter.getNumber(), verse.getNumber(),
										verse.getText());
								found.add(result);
								++actualResults;

								// Caps the result list at maxResults (100) matches.
								if (actualResults >= maxResults)
									break outerloop;

								// Checking the flag after each match lets a cancel take effect
								// without waiting for the chapter to finish.
								if (!searching)
									break outerloop;
							}
						}

						// stop after this chapter when full or cancelled
						if (actualResults >= maxResults || !searching)
							break outerloop;
					}

					if (actualResults >= maxResults || !searching)
						break;
				}
			} catch (Exception ex) {
			}
			// The count comes from found rather than actualResults, so it also holds when the scan
			// breaks off early.
			return found.size();
		}

		@Override
		protected void onPostExecute(Object result) {

			// wrap up
			searching = false;
			if (progressDialog != null)
				progressDialog.dismiss();

			Integer actualResults = (Integer) result;

			// Matches reach the shared list only here, on the UI thread, after the adapter has
			// been notified of the clear done in onClick.
			results.addAll(found);
			resultsAdapter.notifyDataSetChanged();
			Toast.makeText(context, formatCount(actualResults, false),
					Toast.LENGTH_SHORT).show();

			context = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		countFormat = getResources().getString(R.string.searchResultCount);
		singularLabel = getResources().getString(R.string.found);
		pluralLabel = getResources().getString(R.string.founds);

		// Defaults to 0, the prompt, when no "bookNo" extra is given.
		int bookNo = 0;
		if (getIntent().getExtras() != null) {
			bookNo = getIntent().getExtras().getInt("bookNo");
		}

		ViewGroup layout = (ViewGroup) findViewById(R.id.rootLyt);
		layout.setBackgroundColor(getResources().getColor(
				(BookmarkDatabase.getTheme() == 0) ? R.color.light_blue
						: R.color.pink));

		otButton = (ToggleButton) findViewById(R.id.otButton);
		ntButton = (ToggleButton) findViewById(R.id.ntButton);
		otButton.setOnClickListener(testamentClickListener);
		ntButton.setOnClickListener(testamentClickListener);
		bookSpinner = (Spinner) findViewById(R.id.books);

		// When only one testament is available, its button is checked and the other is hidden, so
		// the click listener never has a visible partner to uncheck.
		if (Bible.getInstance().getAvailableTestament() == Testament.OT) {
			otButton.setChecked(true);
			ntButton.setVisibility(View.GONE);
			testament = Testament.OT;
		} else if (Bible.getInstance().getAvailableTestament() == Testament.NT) {
			ntButton.setChecked(true);
			otButton.setVisibility(View.GONE);
			testament = Testament.NT;
		} else {
			if (bookNo > 0)
				testament = Bible.getInstance().getTestamentOfBook(bookNo);
			else
				testament = Testament.OT;
			if (testament == Testament.OT) {
				otButton.setChecked(true);
			} else {
				// The adjusted value is passed to setSelection below, so it must be a position in
				// the spinner list built for the NT books.
				bookNo -= 39; // don't forget to adjust!
				ntButton.setChecked(true);
			}
		}

		populateBookSpinner();

		// populateBookSpinner must run first so the spinner has an adapter with this position.
		bookSpinner.setSelection(bookNo);

		bookSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View view, int position, long id) {
						selectedBook = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapter) {
					}
				});

		Button searchButton = (Button) findViewById(R.id.search);
		searchButton.setOnClickListener(this);

		// Receives the same results and keywords instances that the search code later fills.
		resultsAdapter = new ResultAdapter(this, results, keywords);
		setListAdapter(resultsAdapter);
		registerForContextMenu(getListView());

		getListView().setOnItemClickListener(this);

		updateKeepScreenOn();
	}

	@Override
	protected void onDestroy() {
		// Stops the progress updater and the search, and closes the progress dialog, so none of
		// them outlives the activity.
		handler.removeCallbacks(progressUpdater);
		searching = false;
		if (progressDialog != null)
			progressDialog.dismiss();
		// Clears the shared list and notifies the adapter before the activity is torn down.
		results.clear();
		resultsAdapter.notifyDataSetChanged();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		if (adapter == getListView()) {
			// Looks up the result by the row id the adapter reports, not by position.
			SearchResult result = results.get((int) id);
			if (result == null)
				return;
			Intent intent = new Intent(this, ChapterActivity.class);
			intent.putExtra("bookNo", result.getBookNo());
			intent.putExtra("chNo", result.getChapterNo());
			intent.putExtra("verseNo", result.getVerseNo());
			startActivity(intent);
		}

	}
}
