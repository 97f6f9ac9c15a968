/*
 * Builds the HTML-marked about text for the shared about screen, putting the app title between a
 * support appeal and a closing thanks.
 */
package com.zenlelor.android.BibleEN_asv;

import android.os.Bundle;

import com.zenlelor.android.BibleLib.BaseAboutActivity;
import util.ReferenceFormatter;

public class AboutActivity extends BaseAboutActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getAboutText() {
		StringBuilder text = new StringBuilder();
		text.append("If you would like to support and accelerate the further development of the project");
		// The title from ReferenceFormatter sits on its own line in bold and quotes, set off by br
		// tags on both sides.
		text.append("<br>\"<b>").append(ReferenceFormatter.getAppTitle(this, false)).append("</b>\"<br>");
		text.append("You can do that <b>FREE OF CHARGE</b>, with an unlimited number of clicks on the advertising panel.");
		
		text.append("<br><br>");
		text.append("Thank you for your trust!");
		return text.toString();
	}

	
}
