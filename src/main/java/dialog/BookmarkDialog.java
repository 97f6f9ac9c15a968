/*
 * Shows a dialog whose colour views each carry an index; clicking one records it as the chosen
 * colour and marks only that view as selected. Save, Delete and Cancel all close the dialog, but
 * only Save and Delete call the listener, so the listener must be set before either is pressed.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenlelor.android.BibleLib.view.ColorView;

import app.search.R;

/**
 * Edits a verse's bookmark: the reference as title, the ten colours (the given one selected, -1
 * for none) and the note. Save reports the colour (the first when none is chosen) and the note;
 * Delete reports -1, which removes the bookmark.
 */
public class BookmarkDialog extends Dialog implements View.OnClickListener {

    public interface BookmarkListener {
        void onBookmarkChanged(int color, String note);
    }

    private final ViewGroup colors;
    private final EditText note;
    private int color;
    private BookmarkListener listener;

    public BookmarkDialog(Context context, String reference, int color, String note) {
        super(context);
        setContentView(R.layout.dialog_bookmark);
        setTitle(reference);
        this.color = color;
        colors = (ViewGroup) findViewById(R.id.colors);
        // Every child of the colours group must be a ColorView, or the cast throws.
        for (int i = 0; i < colors.getChildCount(); i++) {
            ColorView view = (ColorView) colors.getChildAt(i);
            view.setSelected(view.getColorIndex() == color);
            view.setOnClickListener(this);
        }
        this.note = (EditText) findViewById(R.id.note);
        this.note.setText(note);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void setListener(BookmarkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // A colour click only changes the choice and returns before the dismiss below, so the
        // dialog stays open.
        if (view instanceof ColorView) {
            color = ((ColorView) view).getColorIndex();
            for (int i = 0; i < colors.getChildCount(); i++) {
                colors.getChildAt(i).setSelected(colors.getChildAt(i) == view);
            }
            return;
        }
        if (view.getId() == R.id.save) {
            // If no colour was picked, color is still -1, so Save sends 0 instead. This leaves -1
            // to reach the listener only from Delete.
            listener.onBookmarkChanged(color == -1 ? 0 : color, note.getText().toString());
        } else if (view.getId() == R.id.delete) {
            // Delete sends an empty note along with the -1.
            listener.onBookmarkChanged(-1, "");
        }
        dismiss();
    }
}
