/*
 * Inflates the navigation layout into itself as a horizontal, vertically centred row. It keeps the
 * title and text views for the setters and hands the previous and next buttons to callers.
 */
package com.zenlelor.android.BibleLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.search.R;

/**
 * The chapter header: the previous button, a title over a text, and the next button.
 */
public class Navigation extends LinearLayout {

    private final TextView title;
    private final TextView text;

    public Navigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating with this view as the root attaches the layout's children directly, so the
        // lookups below search among them.
        LayoutInflater.from(context).inflate(R.layout.navigation, this);
        title = (TextView) findViewById(R.id.navigationTitle);
        text = (TextView) findViewById(R.id.navigationText);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    /**
     * The button is looked up on each call rather than kept in a field.
     */
    public View getLeftButton() {
        return findViewById(R.id.buttonPrevious);
    }

    public View getRightButton() {
        return findViewById(R.id.buttonNext);
    }
}
