/*
 * Static holders for the context and the BookConfig that the resource singletons and settings
 * readers use; both stay null until assigned.
 */
package com.cyrinix.book.util;

import android.content.Context;
import android.graphics.Typeface;

import com.cyrinix.book.db.BookConfig;

/**
 * The application context and the reader's settings, set by ShowMatter
 */
public class Global {
	public static Context context;
	public static BookConfig bookConfig;

	/**
	 * The typeface of the font family chosen in the settings
	 */
	public static Typeface getFontName() {
		// Needs bookConfig to be set; Typeface.create falls back to the default family for an
		// unknown name.
		return Typeface.create(bookConfig.getFontName(), Typeface.NORMAL);
	}
}
