/*
 * Shows the settings screen from R.xml.config, bound to the preferences file named after the book
 * so that its changes land where BookConfig reads.
 */
package com.cyrinix.book.scrollbook;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.cyrinix.book.resource.BookOriginalInfo;

/**
 * Edits the SharedPreferences that BookConfig reads
 */
public class Config extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before addPreferencesFromResource, so the preferences attach to this
		// file.
		getPreferenceManager().setSharedPreferencesName(BookOriginalInfo.Instance().getBookName());
		addPreferencesFromResource(R.xml.config);
	}
}
