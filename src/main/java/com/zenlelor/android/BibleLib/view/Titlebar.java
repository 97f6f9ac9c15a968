package com.zenlelor.android.BibleLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title line above the book list and the chapter grid.
 */
public class Titlebar extends TextView {

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
