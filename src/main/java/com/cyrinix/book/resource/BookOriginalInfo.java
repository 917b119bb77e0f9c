/*
 * A lazily created singleton that gives the book's name, author and introduction as localised
 * strings through International, and its text direction as an integer resource. Every call reads
 * the resource again through Global.context, which must already be set.
 */
package com.cyrinix.book.resource;

import com.cyrinix.book.scrollbook.R;
import com.cyrinix.book.util.Global;

/**
 * The book's own information, shipped as resources
 */
public class BookOriginalInfo {
	private static BookOriginalInfo __instance;

	public static BookOriginalInfo Instance() {
		if ( __instance == null ) {
			__instance = new BookOriginalInfo();
		}
		return __instance;
	}

	/**
	 * This name also names the SharedPreferences file that BookConfig and Config share.
	 */
	public String getBookName() {
		return International.Instance().getValue(R.string.book_name);
	}

	public String getAuthor() {
		return International.Instance().getValue(R.string.book_author);
	}

	public String getIntroduction() {
		return International.Instance().getValue(R.string.book_intro);
	}

	/**
	 * 0 left to right, 1 right to left
	 */
	public int getTextDirection() {
		return Global.context.getResources().getInteger(R.integer.text_direction);
	}
}
