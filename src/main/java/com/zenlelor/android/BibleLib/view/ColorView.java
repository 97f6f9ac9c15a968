/*
 * Draws a colour swatch filled with one of ten bookmark colours, outlined by a 2-pixel stroke or,
 * when selected, a 5-pixel dark border. The colour comes from an index in 0..9, taken from the
 * colorIndex XML attribute or setColorIndex and mapped through BookmarkDatabase.getColor. Both
 * paints are static and shared by every instance. The static block sets their style and width, and
 * the first constructed view loads their colours from resources.
 */
package com.zenlelor.android.BibleLib.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.search.R;

import util.BookmarkDatabase;

/**
 * Renders two-states color selector
 */
//------------------------------------------------------------------------------------
public class ColorView extends View {

	protected int colorIndex;
	protected int canvasColor;
	protected boolean selected;

	private static Paint strokePaint;
	private static Paint selectedPaint;
	/**
	 * Marks whether the shared paint colours are loaded; false until the first initPaints call.
	 */
	private static Boolean colorsLoaded;

    //-----------------------------------------------------------------------
    //helpers
    //-----------------------------------------------------------------------
    private void initPaints(){
        synchronized (colorsLoaded) {
            // Paint colours need a Context, so they are loaded on the first construction rather
            // than in the static block, and later instances skip this.
            if (!colorsLoaded) {
                Resources resources = getContext().getResources();
                strokePaint.setColor(resources.getColor(R.color.stroke));
                selectedPaint.setColor(resources.getColor(R.color.dark));
                colorsLoaded = true;
            }
        }
    }

	//-----------------------------------------------------------------------
	//instance management
	//-----------------------------------------------------------------------
    static {
        colorsLoaded = false;

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(5);
    }

	public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        colorIndex = 0;
        canvasColor = 0;
        selected = false;

        initPaints();

		// If reading the attribute fails, the index stays at 0 as set above.
		try{
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorView);
			setColorIndex( a.getInt(R.styleable.ColorView_colorIndex, 0) );
			a.recycle();
		}
		catch(RuntimeException ex){
			//do nothing if smth is wrong
		}
	}

    public int getColorIndex() {
        return colorIndex;
    }

    public boolean getSelected() {
        return selected;
    }
	//-----------------------------------------------------------------------
	//core functionality
	//-----------------------------------------------------------------------
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(canvasColor);
        // The border is drawn on the canvas clip bounds with the paint chosen by the selected
        // flag.
        canvas.drawRect(canvas.getClipBounds(), selected? selectedPaint : strokePaint);
	}
	//-----------------------------------------------------------------------
    //api
    //-----------------------------------------------------------------------
	/**
	 * API
	 */
	public void setColorIndex(int color) {
		// Indexes outside 0..9 fall back to 0, so 12 becomes 0. The matching colour is then looked
		// up and the view redrawn.
		if( color < 0 || color > 9 )
			color = 0;

		colorIndex = color;
		canvasColor = BookmarkDatabase.getColor( color );

		invalidate();
	}

	@Override
	public void setSelected(boolean b) {
		// Redraws so the border switches between the selected and the normal paint.
		selected = b;
		invalidate();
	}
}
