package com.zenlelor.android.BibleEN_asv;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.search.R;

/**
 * Starts the app as the manifest declares it (App, then the launcher activity) and prints what
 * the first screen shows. Not part of the default test run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainFragmentActivity activity = Robolectric.setupActivity(MainFragmentActivity.class);
        ShadowLooper.idleMainLooper();
        System.out.println("Window title: " + activity.getTitle());
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.titlebar)).getText());
        ListView books = (ListView) activity.findViewById(R.id.bookList);
        for (int i = 0; i < books.getAdapter().getCount(); i++) {
            System.out.println("  " + ((TextView) books.getAdapter().getView(i, null, books)).getText());
        }
    }
}
