package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.search.R;
import util.BookmarkDatabase;

/**
 * A grid cell per chapter number, in the theme's text colour. Item ids are positions.
 */
public class ChapterAdapter extends ArrayAdapter<Integer> {

    public ChapterAdapter(Context context, List<Integer> chapters) {
        super(context, R.layout.cell_chapter, R.id.rowText, chapters);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(BookmarkDatabase.getTextColor());
        return view;
    }
}
