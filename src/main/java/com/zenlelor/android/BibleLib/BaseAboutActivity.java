/*
 * Builds its only view in code, with no layout resource: a padded TextView holding the subclass's
 * HTML string, turned into styled text by Html.fromHtml.
 */
package com.zenlelor.android.BibleLib;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

/**
 * The about screen: shows the HTML text that the subclass writes.
 */
public abstract class BaseAboutActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // These padding values are raw pixels, not dp.
        text.setPadding(32, 32, 32, 32);
        text.setText(Html.fromHtml(getAboutText()));
        setContentView(text);
    }

    protected abstract String getAboutText();
}
