/*
 * Runs the app's launcher activity under Robolectric and prints its title, chapter text, visible
 * navigation button labels and options menu titles to standard output. It asserts nothing, so it
 * passes whenever setup succeeds.
 */
package com.cyrinix.book.scrollbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, in Robolectric, and prints what its screen shows:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// Finds the launcher activity through the manifest instead of naming a class, so it
		// follows whatever the manifest marks as the launcher.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cyrinix.book.scrollbook");
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		System.out.println("Title: " + activity.getTitle());
		System.out.println(((TextView) activity.findViewById(R.id.matter)).getText());
		for ( int id : new int[] { R.id.prebutton, R.id.nextbutton } ) {
			TextView button = (TextView) activity.findViewById(id);
			// Only visible buttons are printed; on the first chapter, that is only the next
			// button.
			if ( button.getVisibility() == View.VISIBLE ) {
				System.out.println("[" + button.getText() + "]");
			}
		}
		Menu menu = shadowOf(activity).getOptionsMenu();
		for ( int i = 0; i < menu.size(); i++ ) {
			System.out.println("Menu: " + menu.getItem(i).getTitle());
		}
	}
}
