/*
 * Reads and writes one book's reading position, day/night mode and display settings in the
 * SharedPreferences file named after the book, the same file Config edits. The constructor takes
 * the name from BookOriginalInfo and opens the file through refresh. Each getter reads from that
 * handle on every call, so values written elsewhere show up on the next call, and setters apply
 * asynchronously. Display settings are stored as strings and parsed here into ints and colours.
 */
package com.cyrinix.book.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.cyrinix.book.resource.BookOriginalInfo;

/**
 * The reader's settings and reading position for one book, kept in the SharedPreferences named
 * after it, which Config edits
 */
public class BookConfig {
	private final Context __context;
	private final String __name;
	private SharedPreferences __prefs;

	public BookConfig(BookOriginalInfo info, Context context) {
		__context = context;
		__name = info.getBookName();
		refresh();
	}

	public void refresh() {
		__prefs = __context.getSharedPreferences(__name, Context.MODE_PRIVATE);
	}

	public int getPageIndex() {
		return __prefs.getInt("page_index", 0);
	}

	public void setPageIndex(int pageIndex) {
		__prefs.edit().putInt("page_index", pageIndex).apply();
	}

	public int getScrollY() {
		return __prefs.getInt("scroll_y", 0);
	}

	public void setScrollY(int scrollY) {
		__prefs.edit().putInt("scroll_y", scrollY).apply();
	}

	public int getDayNightMode() {
		return __prefs.getInt("day_night_mode", 0);
	}

	public void setDayNightMode(int mode) {
		__prefs.edit().putInt("day_night_mode", mode).apply();
	}

	/**
	 * The index is not clamped, so 0 becomes -1 and the last chapter grows past the end; callers
	 * keep it in range.
	 */
	public void PreviousPage() {
		setPageIndex(getPageIndex() - 1);
	}

	public void NextPage() {
		setPageIndex(getPageIndex() + 1);
	}

	public int getFontSize() {
		// A stored value that is not a whole number makes parseInt throw NumberFormatException.
		return Integer.parseInt(__prefs.getString("font_size", "18"));
	}

	public int getLineSpace() {
		return Integer.parseInt(__prefs.getString("line_space", "4"));
	}

	public String getFontName() {
		return __prefs.getString("font_name", "sans-serif");
	}

	/**
	 * Gives 1 for true and 0 otherwise, as an int rather than a boolean.
	 */
	public int getStayScreen() {
		return __prefs.getBoolean("stay_screen", false) ? 1 : 0;
	}

	public int getDayBackground() {
		// Color.parseColor takes #RRGGBB or a known name such as the defaults here; anything else
		// throws IllegalArgumentException.
		return Color.parseColor(__prefs.getString("day_background", "white"));
	}

	public int getDayFontColor() {
		return Color.parseColor(__prefs.getString("day_font_color", "black"));
	}

	public int getNightBackground() {
		return Color.parseColor(__prefs.getString("night_background", "black"));
	}

	public int getNightFontColor() {
		return Color.parseColor(__prefs.getString("night_font_color", "lightgray"));
	}
}
