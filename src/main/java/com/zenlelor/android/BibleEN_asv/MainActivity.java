/*
 * Reuses the book list screen and adds handling for the about menu item, which opens
 * AboutActivity.
 */
package com.zenlelor.android.BibleEN_asv;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import app.search.BookListActivity;

public class MainActivity extends BookListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// start another activity
		boolean retval;
		if (item.getItemId() == R.id.mnm_about) {
			startActivity(new Intent(this, AboutActivity.class));
			retval = true;
		} else {
			// Any other item goes to the parent class, whose return value is passed through.
			retval = super.onOptionsItemSelected(item);
		}
		return retval;
	}	
}
