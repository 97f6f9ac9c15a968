package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.search.R;
import model.Annotation;
import util.BookmarkDatabase;
import util.ReferenceFormatter;

/**
 * A row per saved verse: its reference, its note (or the verse text for a favourite) and, where
 * the row layout has a colour view, the bookmark's colour.
 */
public class BookmarkAdapter extends ArrayAdapter<Annotation> {

    private final int rowLayout;

    public BookmarkAdapter(Context context, List<Annotation> items, int rowLayout) {
        super(context, rowLayout, items);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        Annotation item = getItem(position);
        ((TextView) row.findViewById(R.id.rowReference)).setText(
                ReferenceFormatter.format(item.getBookName(), item.getChapterNo(), item.getVerseNo()));
        ((TextView) row.findViewById(R.id.rowText)).setText(item.getText());
        View color = row.findViewById(R.id.rowColor);
        if (color != null) {
            color.setBackgroundColor(BookmarkDatabase.getColor(item.getColor()));
        }
        return row;
    }
}
