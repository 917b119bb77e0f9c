/*
 * Lists BookAnalyzer's chapter titles, and when one is tapped, finishes with RESULT_OK and that
 * title under "SEL_TITLE" for the activity that started it.
 */
package com.cyrinix.book.scrollbook;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyrinix.book.resource.BookAnalyzer;

/**
 * The chapter titles; the chosen one goes back to ShowMatter under "SEL_TITLE"
 */
public class Catalog extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				BookAnalyzer.Instance().titleList()));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The title is returned rather than the position, so the receiver has to map it back to an
		// index, for example with titleIndex.
		setResult(RESULT_OK, new Intent().putExtra("SEL_TITLE", (String) l.getItemAtPosition(position)));
		finish();
	}
}
