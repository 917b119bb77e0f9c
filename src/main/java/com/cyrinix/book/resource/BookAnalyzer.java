/*
 * Reads the shipped raw text once, in the singleton's constructor, into two parallel lists of
 * chapter titles and bodies. A line starting with # opens a chapter, and the rest of that line,
 * trimmed, is its title. Each later line is appended to the newest body with a newline, and lines
 * before the first # are dropped. Both lists share indices, so the result of titleIndex can be
 * passed to getMatter.
 */
package com.cyrinix.book.resource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.cyrinix.book.scrollbook.R;
import com.cyrinix.book.util.Global;

/**
 * Splits the shipped book, res/raw/book.txt, into chapters: a line starting with # begins one and
 * holds its title
 */
public class BookAnalyzer {
	private static BookAnalyzer __instance;

	private final List<String> __titles = new ArrayList<String>();
	private final List<StringBuilder> __matters = new ArrayList<StringBuilder>();

	/**
	 * Global.context must be set before the first call, because the constructor opens the resource
	 * through it.
	 */
	public static BookAnalyzer Instance() {
		if ( __instance == null ) {
			__instance = new BookAnalyzer();
		}
		return __instance;
	}

	private BookAnalyzer() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(Global.context
				.getResources().openRawResource(R.raw.book), StandardCharsets.UTF_8))) {
			String line;
			while ( (line = reader.readLine()) != null ) {
				if ( line.startsWith("#") ) {
					__titles.add(line.substring(1).trim());
					__matters.add(new StringBuilder());
				} else if ( !__matters.isEmpty() ) {
					__matters.get(__matters.size() - 1).append(line).append('\n');
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public List<String> titleList() {
		return __titles;
	}

	public int titleCount() {
		return __titles.size();
	}

	public int titleIndex(String title) {
		return __titles.indexOf(title);
	}

	public String getMatter(int index) {
		return __matters.get(index).toString();
	}
}
