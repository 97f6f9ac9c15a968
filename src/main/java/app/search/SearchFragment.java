/*
 * A fragment that searches verse text across one testament or one book and shows up to 100
 * matches. A click on the search button splits the query into quoted phrases and single words and
 * opens a progress dialog. It then starts a SearchTask that scans chapters on a background thread.
 * A verse matches when its lowercased text contains every word. The task writes progressMessage,
 * which progressUpdater copies into the dialog about every 350 ms while searching is true.
 * Clearing searching stops the scan early. On completion the task's own list is copied into the
 * shared results list behind ResultAdapter, and searchTask is cleared so another search can start.
 */
package app.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import util.BookmarkDatabase;
import model.Bible;
import model.Book;
import model.Chapter;
import model.Verse;
import model.Screen;
import app.model.SearchResult;
import model.Testament;
import app.model.Transliteration;
import app.log.Logger;
import app.ui.ResultAdapter;

public class SearchFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "w";

    public interface ResultListener {
        void onResultSelected(int bookNo, int chapter, int verse);
    }

    /**
     * Cap on matches. The scan stops at every nesting level once this many are collected.
     */
    private final int maxResults = 100;

    private ToggleButton otButton;
    private Spinner bookSpinner;
    private EditText queryInput;
    private ListView resultsList;
    private ToggleButton ntButton;

    private Testament testament;
    /**
     * Set when the scan starts and cleared by the dialog's cancel listener. It both ends the scan
     * loops and stops progressUpdater from re-posting itself.
     */
    private boolean searching = false;
    /**
     * Spinner position: 0 means the whole testament, and n means the nth book of that testament's
     * book list.
     */
    private int selectedBook = 0;
    private String resultFormat, singularLabel, pluralLabel, progressMessage = "";
    private List<String> searchWords;
    /**
     * The same list object backs resultAdapter, so it is changed in place and never replaced.
     */
    private List<SearchResult> results;
    private ProgressDialog progressDialog = null;
    private ResultAdapter resultAdapter;
    private SearchTask searchTask = null;
    private ResultListener resultListener;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copies the latest progress text into the dialog and reschedules itself while searching. Any
     * exception from the dialog call, such as one raised while progressDialog is still null, is
     * swallowed.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            try {
                progressDialog.setMessage(progressMessage);
            } catch (Exception ignore) {
            }
            if (searching) {
                handler.postDelayed(progressUpdater, 350);
            }
        }
    };

    /**
     * Built once per search as "searchFor 'w1', 'w2'" plus a newline. It heads every progress
     * message.
     */
    StringBuffer searchHeader;

    public SearchFragment() {
        super(R.layout.activity_search);

        searchWords = new ArrayList<String>();
        results = new ArrayList<>();
    }

    /**
     * Fills resultFormat with the count and the singular label for 1 or the plural label
     * otherwise. With emptyForZero, 0 yields "" so the progress text shows no count before the
     * first hit.
     */
    private String formatCount(int count, boolean emptyForZero) {
        if (emptyForZero && count == 0) {
            return "";
        }

        return String.format(resultFormat, count, count == 1 ? singularLabel : pluralLabel);
    }

    /**
     * Lowercases, applies every pattern rule in order, then swaps single characters found in
     * CHARACTER_MAP. Each swap replaces all occurrences at once.
     */
    private String normalizeQuery(String input) {
        String text = input.toLowerCase();

        // apply the pattern replacement rules first
        for (Transliteration rule : Transliteration.RULES) {
            text = text.replaceAll(rule.pattern, rule.replacement);
        }

        // then replace single characters found in the lookup map
        for (int i = 0; i < text.length(); i++) {
            String c = Character.toString(text.charAt(i));
            String r = Transliteration.CHARACTER_MAP.get(c);
            if (r != null) {
                text = text.replaceAll(c, r);
            }
        }

        return text;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(queryInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Runs 100 ms after the click. It does nothing if no task was created.
     */
    private void startSearch() {
        if (searchTask == null) {
            return;
        }

        searchTask.execute();
    }

    private void applyInitialState() {
        syncControls();
    }

    /**
     * Puts the toggles, the book list and the saved selection back to match testament and
     * selectedBook.
     */
    private void syncControls() {
        if (testament == Testament.OT) {
            otButton.setChecked(true);
            ntButton.setChecked(false);
        } else {
            otButton.setChecked(false);
            ntButton.setChecked(true);
        }

        populateBookSpinner();
        // Must follow populateBookSpinner, because the new adapter needs the position to exist.
        bookSpinner.setSelection(selectedBook);
        queryInput.requestFocus();
    }

    /**
     * Synchronized on the fragment, the same lock onViewCreated takes when installing the adapter.
     * Null simply empties the list.
     */
    private synchronized void updateResults(List<SearchResult> results) {
        this.results.clear();
        if (results != null) {
            this.results.addAll(results);
        }

        resultAdapter.notifyDataSetChanged();
    }

    private void populateBookSpinner() {
        List<Book> books;
        if (testament == Testament.OT) {
            books = Bible.getInstance().getOldTestamentBooks();
        } else {
            books = Bible.getInstance().getNewTestamentBooks();
        }

        // Slot 0 is the "All - OT" or "All - NT" entry, so book k of the list sits at position k +
        // 1. SearchTask undoes this with selectedBook - 1.
        String[] bookLabels = new String[books.size() + 1];
        bookLabels[0] = getResources().getString(R.string.all) + " - " + (testament == Testament.OT ? getResources().getString(R.string.ot) : getResources().getString(R.string.nt));

        int i = 1;
        for (Book book : books) {
            bookLabels[i++] = book.getName();
        }

        ArrayAdapter<String> bookAdapter = new ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item, bookLabels) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                // Highlights the dropdown row that matches the current selection.
                v.setBackgroundColor(position == bookSpinner.getSelectedItemPosition() ? Color.rgb(230, 230, 250) : Color.TRANSPARENT);
                return v;
            }
        };
        bookAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bookSpinner.setAdapter(bookAdapter);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public Screen getScreen() {
        return Screen.Search;
    }

    @Override
    protected String getTitle() {
        Context ctx = requireContext();
        return ctx.getResources().getString(R.string.app_name);
    }

    @Override
    protected ViewGroup marginViewGroup() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Ignored while a task exists, because searchTask stays set until onPostExecute clears it.
        if (v.getId() != R.id.search) {
            return;
        }
        if (searchTask != null) {
            return;
        }

        String query = queryInput.getText().toString().trim();
        if (query.length() > 0) {
            int abId = Bible.getInstance().getAlphabetId();
            // Only these alphabet ids get transliteration normalization.
            if (abId == 1 || abId == 2 || abId == 3) {
                query = normalizeQuery(query);
            }
        }

        StringBuffer sb = new StringBuffer(query);
        if (sb.length() == 0) {
            return;
        }

        searchWords.clear();

        // quoted phrases become single search words; words are kept sorted longest first
        int s1, s2, s3;
        // Each pass takes the first quote. If a closing quote follows, the text between them
        // becomes one word and both quotes are deleted. Otherwise the rest of the query becomes
        // one word and is deleted to the end. Example: love "my neighbour" thee yields the phrase
        // "my neighbour" and leaves "love  thee".
        while ((s1 = sb.indexOf("\"")) > -1) {
            if ((s2 = sb.indexOf("\"")) != sb.length() - 1 && (s3 = sb.indexOf("\"", s2 + 1)) != -1) {
                String s = sb.substring(s2 + 1, s3);
                // Entries of one character or fewer are dropped, including an empty "" pair.
                if (s.length() > 1) {
                    // Inserts before the first shorter word, keeping searchWords ordered longest
                    // first. Words of equal length keep their arrival order, and duplicates are
                    // kept.
                    int j = 0;
                    for (String word : searchWords) {
                        if (word.length() < s.length()) {
                            break;
                        }
                        j++;
                    }
                    searchWords.add(j, s.toLowerCase());
                }

                s3++;
            } else {
                s3 = sb.length();

                String s = sb.substring(s2 + 1);
                if (s.length() > 1) {
                    int j = 0;
                    for (String word : searchWords) {
                        if (word.length() < s.length()) {
                            break;
                        }
                        j++;
                    }
                    searchWords.add(j, s.toLowerCase());
                }
            }

            sb.delete(s1, s3);
        }

        if (sb.length() > 0) {
            // A double space yields empty strings, and the length check below skips them.
            // Continuing the example: [my neighbour] gains love at index 1, then thee at index 2.
            String[] splitted = sb.toString().split(" ");
            for (String s : splitted) {
                if (s.length() > 1) {
                    int i = 0;
                    for (String word : searchWords) {
                        if (word.length() < s.length()) {
                            break;
                        }
                        i++;
                    }

                    searchWords.add(i, s.toLowerCase());
                }
            }
        }

        if (searchWords.size() == 0) {
            return;
        }

        hideKeyboard();
        searchHeader = new StringBuffer();
        searchHeader.append(getResources().getString(R.string.searchFor) + " ");
        for (String word : searchWords) {
            searchHeader.append("'").append(word).append("', ");
        }
        // Removes the trailing ", " left by the last word. searchWords is known to be non-empty
        // here.
        searchHeader.delete(searchHeader.length() - 2, searchHeader.length());
        searchHeader.append("\n");
        // The dialog is indeterminate and not cancelable. Its cancel listener only clears
        // searching, which the scan loops and progressUpdater check.
        progressDialog = ProgressDialog.show(requireContext(), getResources().getString(R.string.searching), searchHeader.toString(), true, false, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                searching = false;
            }
        });

        // The old hits are cleared before the new task exists. The task is started 100 ms later
        // and the progress updates 500 ms later, all on the main looper.
        updateResults(null);
        progressMessage = "";
        searchTask = new SearchTask(requireContext());
        handler.postDelayed(this::startSearch, 100);
        handler.postDelayed(progressUpdater, 500);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");
        return inflater.inflate(R.layout.activity_search, null);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(progressUpdater);
        // A search still running must not leave its dialog on a screen that is gone.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop");
        // Stops the progress refresher. Only a new search click posts it again.
        handler.removeCallbacks(progressUpdater);
        super.onStop();
    }

    private final View.OnClickListener testamentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Testament clickedTestament;

            if (v.getId() == R.id.otButton) {
                // A ToggleButton flips itself on click, so being unchecked here means the already
                // selected button was pressed. It is rechecked so one testament always stays
                // selected.
                if (!otButton.isChecked()) {
                    otButton.setChecked(true);
                    return;
                }

                clickedTestament = Testament.OT;
                // When only one testament is available the other button is GONE and left
                // untouched.
                if (ntButton.getVisibility() == View.VISIBLE) {
                    ntButton.setChecked(false);
                }
            } else if (v.getId() == R.id.ntButton) {
                if (!ntButton.isChecked()) {
                    ntButton.setChecked(true);
                    return;
                }

                clickedTestament = Testament.NT;
                if (otButton.getVisibility() == View.VISIBLE) {
                    otButton.setChecked(false);
                }
            } else {
                return;
            }

            // The book list is rebuilt only when the testament actually changes.
            if (testament == clickedTestament) {
                return;
            }

            testament = clickedTestament;
            populateBookSpinner();
        }
    };

    private final AdapterView.OnItemSelectedListener bookSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Colours the text shown in the closed spinner white.
            TextView selectedText = (TextView) parent.getChildAt(0);
            if (selectedText != null) {
                selectedText.setTextColor(Color.WHITE);
            }
            selectedBook = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private final AdapterView.OnItemClickListener resultClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long index) {
            // Uses the row id as the index into results.
            SearchResult searchResult = results.get((int) index);
            if (searchResult == null) {
                return;
            }

            if (resultListener != null) {
                hideKeyboard();
                resultListener.onResultSelected(searchResult.getBookNo(), searchResult.getChapterNo(), searchResult.getVerseNo());
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        queryInput = (EditText) findViewById(R.id.query);
        resultsList = (ListView) findViewById(android.R.id.list);
        resultFormat = getResources().getString(R.string.searchResultCount);
        singularLabel = getResources().getString(R.string.found);
        pluralLabel = getResources().getString(R.string.founds);

        int currentBookNo = 0;
        Bundle extras;
        // getInt returns 0 when "bookNo" is absent, which maps to the All entry.
        if ((extras = getArguments()) != null) {
            currentBookNo = extras.getInt("bookNo");
        }

        ViewGroup container = (ViewGroup) findViewById(R.id.rootLyt);
        container.setBackgroundColor(getResources().getColor(BookmarkDatabase.getTheme() == 0 ? R.color.light_blue : R.color.pink));

        otButton = (ToggleButton) findViewById(R.id.otButton);
        ntButton = (ToggleButton) findViewById(R.id.ntButton);
        otButton.setOnClickListener(testamentClickListener);
        ntButton.setOnClickListener(testamentClickListener);

        bookSpinner = (Spinner) findViewById(R.id.books);
        bookSpinner.setOnItemSelectedListener(bookSelectedListener);

        // spinner positions of NT books start after the 39 OT books
        if (Bible.getInstance().getAvailableTestament() == Testament.OT) {
            otButton.setChecked(true);
            ntButton.setVisibility(View.GONE);
            testament = Testament.OT;
        } else if (Bible.getInstance().getAvailableTestament() == Testament.NT) {
            ntButton.setChecked(true);
            otButton.setVisibility(View.GONE);
            testament = Testament.NT;
            // Turns an NT bookNo into a spinner position: bookNo 40 becomes 1, the first NT book,
            // and no book stays 0, All.
            currentBookNo = Math.max(currentBookNo - 39, 0);
        } else {
            // With both testaments present, the book's own testament is used, or the Bible's
            // default when no book is given. Example: bookNo 43 lies in NT and becomes position 4.
            // OT book numbers equal their positions.
            testament = (currentBookNo > 0 ? Bible.getInstance().getTestamentOfBook(currentBookNo) : Bible.getInstance().getTestament());
            if (testament != Testament.OT) {
                currentBookNo = Math.max(currentBookNo - 39, 0);
            }
        }

        selectedBook = currentBookNo;

        ((Button) findViewById(R.id.search)).setOnClickListener(this);

        resultAdapter = new ResultAdapter(requireContext(), results, searchWords);
        synchronized (this) {
            resultsList.setAdapter(resultAdapter);
        }
        registerForContextMenu(resultsList);
        resultsList.setOnItemClickListener(resultClickListener);

        // The toggles, spinner and selection are applied 200 ms later rather than here.
        handler.postDelayed(this::applyInitialState, 200);
    }

    /**
     * Scans on a background thread. It reads the fragment's testament, selectedBook, searchWords
     * and searchHeader, and collects matches into its own list. The shared results list is touched
     * only from finishSearch on the main thread.
     */
    private class SearchTask extends AsyncTask<Void, Void, Object> {
        private Context context;
        private List<SearchResult> results = new ArrayList<SearchResult>();

        public SearchTask(Context context) {
            this.context = context;
        }

        /**
         * Dismisses the dialog and copies this task's matches into the adapter's list.
         */
        private void finishSearch() {
            if (SearchFragment.this.progressDialog != null) {
                SearchFragment.this.progressDialog.dismiss();
            }

            Logger.debug(TAG, "onPostExecute notifyDataSetChanged");
            updateResults(results);
        }

        @Override
        protected Object doInBackground(Void... params) {
            List<Book> books = null;

            searching = true;
            try {
                if (selectedBook == 0) {
                    books = (testament == Testament.OT ? Bible.getInstance().getOldTestamentBooks() : Bible.getInstance().getNewTestamentBooks());
                } else {
                    books = new ArrayList<Book>();
                    books.add((testament == Testament.OT ? Bible.getInstance().getOldTestamentBooks().get(selectedBook - 1) : Bible.getInstance().getNewTestamentBooks().get(selectedBook - 1)));
                }

                int cnt = 0;

                for (Book book : books) {
                    // Chapters are numbered from 1 up to getChapterCount inclusive.
                    for (int chapterNo = 1; chapterNo <= book.getChapterCount(); chapterNo++) {
                        Chapter chapter = book.getChapter(chapterNo);

                        // Rewritten once per chapter for progressUpdater to show, with the count
                        // blank until the first hit.
                        progressMessage = searchHeader.toString() + book.getName() + ", " + chapter.getNumber() + "\n" + formatCount(cnt, true);

                        for (Verse verse : chapter.getVerses()) {
                            boolean found = true;
                            String text = verse.getText().toLowerCase();
                            // All words must occur as substrings; one missing word rejects the
                            // verse.
                            for (String search : searchWords) {
                                if (text.indexOf(search) == -1) {
                                    found = false;
                                    break;
                                }
                            }

                            if (!found) {
                                continue;
                            }

                            SearchResult sr = new SearchResult(book.getNumber(), chapter.getNumber(), verse.getNumber(), verse.getText());
                            results.add(sr);
                            // Checked after each hit and again at the chapter and book levels, so
                            // reaching maxResults or a cleared searching ends all three loops.
                            if (++cnt >= maxResults || !searching) {
                                break;
                            }
                        }

                        if (cnt >= maxResults || !searching) {
                            break;
                        }
                    }
                    if (cnt >= maxResults || !searching) {
                        break;
                    }
                }
            } catch (Exception e) {
            }

            // Any exception ends the scan quietly, and the matches collected so far are still
            // returned.
            return results.size();
        }

        @Override
        protected void onPostExecute(Object result) {
            Integer cnt = (Integer) result;

            // The list update and dialog dismissal are posted to run after this callback. The
            // toast reports the count, including 0, as the label is not blanked here.
            handler.post(this::finishSearch);

            Toast.makeText(context, formatCount(cnt, false), Toast.LENGTH_SHORT).show();

            context = null;
            // Clearing the task lets onClick accept the next search.
            searchTask = null;
        }
    }
}
