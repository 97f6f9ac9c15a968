/*
 * Builds a result row or reuses the one given. It writes the book name, chapter and verse as a
 * reference, then marks every occurrence of each search word in the verse text with a foreground
 * colour span.
 */
package app.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.model.SearchResult;
import app.search.R;
import model.Bible;
import util.ReferenceFormatter;

/**
 * A row per search result: its reference and the verse text with every search word marked.
 */
public class ResultAdapter extends ArrayAdapter<SearchResult> {

    /**
     * An opaque ARGB colour (alpha FF), used for the marked words.
     */
    private static final int MARK = 0xFFFFEB3B;

    private final List<String> words;

    public ResultAdapter(Context context, List<SearchResult> results, List<String> words) {
        super(context, R.layout.row_result, results);
        this.words = words;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.row_result, parent, false);
        SearchResult result = getItem(position);
        // The book name is looked up by number on each call; the result itself stores only the
        // number.
        String bookName = Bible.getInstance().getBook(result.getBookNo()).getName();
        ((TextView) row.findViewById(R.id.rowReference)).setText(
                ReferenceFormatter.format(bookName, result.getChapterNo(), result.getVerseNo()));

        SpannableString text = new SpannableString(result.getText());
        // Matching runs against a lower-cased copy, so a search word that holds capitals never
        // matches.
        String lower = result.getText().toLowerCase();
        for (String word : words) {
            // Each new search starts after the end of the last match, so matches never overlap.
            // For the word "aa" in "aaaa", the spans cover 0..2 and 2..4.
            for (int i = lower.indexOf(word); i >= 0; i = lower.indexOf(word, i + word.length())) {
                text.setSpan(new ForegroundColorSpan(MARK), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ((TextView) row.findViewById(R.id.rowText)).setText(text);
        return row;
    }
}
