package app.search;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the screens as a user does: taps, long-presses with their context menu, menu items.
 */
public final class Ui {

    private Ui() {
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper's clock on by this many milliseconds.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    public static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    /**
     * Long-presses the row and returns the context menu it opens.
     */
    public static AlertDialog contextMenu(ListView list, int position) {
        list.setSelection(position);
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue(row.performLongClick());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static int position(AlertDialog menu, int itemId) {
        ListView items = menu.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                return i;
            }
        }
        fail("no menu item " + itemId);
        return -1;
    }

    public static MenuItem item(AlertDialog menu, int itemId) {
        return (MenuItem) menu.getListView().getAdapter().getItem(position(menu, itemId));
    }

    /**
     * Long-presses the row and chooses the context menu item.
     */
    public static void longPress(ListView list, int position, int itemId) {
        AlertDialog menu = contextMenu(list, position);
        tap(menu.getListView(), position(menu, itemId));
    }

    /**
     * Waits while the search runs on its own thread, until the list shows results or 5 s pass.
     */
    public static void awaitResults(ListView results) throws InterruptedException {
        for (int i = 0; i < 250 && results.getAdapter().getCount() == 0; i++) {
            idleFor(100);
            Thread.sleep(20);
        }
        idleFor(500);
    }
}
