/*
 * Shows the book's name and author on separate lines, then a blank line and the introduction, all
 * in one TextView built in code.
 */
package com.cyrinix.book.scrollbook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cyrinix.book.resource.BookOriginalInfo;

/**
 * The book's name, author and introduction
 */
public class Cover extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final BookOriginalInfo info = BookOriginalInfo.Instance();
		final TextView view = new TextView(this);
		view.setText(info.getBookName() + "\n" + info.getAuthor() + "\n\n" + info.getIntroduction());
		setContentView(view);
	}
}
