/*
 * Shows each book as one list row. The stock ArrayAdapter view is built first, and then its text
 * is replaced with the book's name and recoloured.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.search.R;
import model.Book;
import util.BookmarkDatabase;

/**
 * A row per book name, in the theme's text colour. Item ids are positions.
 */
public class BookAdapter extends ArrayAdapter<Book> {

    public BookAdapter(Context context, List<Book> books) {
        super(context, R.layout.row_text, R.id.rowText, books);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        // The colour is set on every call because rows may be recycled; a reused row would
        // otherwise keep the colour of an earlier theme.
        view.setTextColor(BookmarkDatabase.getTextColor());
        return view;
    }
}
