/*
 * Builds a verse row or reuses the one given, then fills its number, text and note views from the
 * verse and its annotation. All three views get the current theme colour and one size, derived
 * from the saved text size step. The colour strip and the note view are shown only when the
 * annotation has something to show, so a row shows a bookmark's colour and note only for verses
 * that have them.
 */
package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.search.R;
import model.Annotation;
import model.Verse;
import util.BookmarkDatabase;

/**
 * A row per verse: its number (with a star for a favourite), its text at the chosen size, and a
 * bookmark's colour and note.
 */
public class VerseAdapter extends ArrayAdapter<Verse> {

    private static final int NORMAL_TEXT_SP = 18;

    public VerseAdapter(Context context, List<Verse> verses) {
        super(context, R.layout.row_verse, verses);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.row_verse, parent, false);
        Verse verse = getItem(position);
        Annotation annotation = verse.getAnnotation();
        // Each text size step adds 2 sp to the 18 sp base. A value of 0 gives 18 sp and a value of
        // 2 gives 22 sp.
        float size = NORMAL_TEXT_SP + 2 * BookmarkDatabase.getTextSize();

        TextView number = (TextView) row.findViewById(R.id.verseNumber);
        number.setText(verse.getNumber() + (verse.isFavourite() ? " ★" : ""));
        TextView text = (TextView) row.findViewById(R.id.verseText);
        text.setText(verse.getText());
        TextView note = (TextView) row.findViewById(R.id.verseNote);
        for (TextView view : new TextView[] {number, text, note}) {
            view.setTextColor(BookmarkDatabase.getTextColor());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

        View color = row.findViewById(R.id.verseColor);
        // Visibility is set both ways because rows are recycled. A row that once showed a bookmark
        // must hide its strip and note for a verse without one.
        color.setVisibility(annotation == null ? View.GONE : View.VISIBLE);
        boolean hasNote = annotation != null && annotation.getText() != null && annotation.getText().length() > 0;
        note.setVisibility(hasNote ? View.VISIBLE : View.GONE);
        if (annotation != null) {
            // The annotation's colour value is turned into a displayable colour by
            // BookmarkDatabase.getColor before it fills the strip.
            color.setBackgroundColor(BookmarkDatabase.getColor(annotation.getColor()));
            note.setText(annotation.getText());
        }
        return row;
    }
}
