/*
 * These Robolectric tests drive ShowMatter through its buttons, options menu and the activities it
 * starts. They check the title, text, view visibility, colours, scroll offset and stored
 * preferences. The h200dp qualifier keeps the screen short, so a chapter can scroll to an offset
 * of 20. One controller per test lets the helpers pause and resume the same reader. The started
 * and choose helpers follow an intent the reader fired, build the target activity from it and, for
 * the catalog, hand its result back. TITLES and the asserted text must match the shipped book.
 */
package com.cyrinix.book.scrollbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The reader's jobs, through ShowMatter as the launcher starts it; a small screen so chapters scroll
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "h200dp")
public class ShowMatterTest {
	private static final String[] TITLES = { "Chapter 1 The Gate", "Chapter 2 The River",
			"Chapter 3 The Hill", "Chapter 4 The Town" };

	private final ActivityController<ShowMatter> __controller = Robolectric.buildActivity(ShowMatter.class);

	private ShowMatter start() {
		return __controller.setup().get();
	}

	private static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE. The name must equal the book name, because BookConfig opens its
		// file under it.
		return RuntimeEnvironment.getApplication().getSharedPreferences("The Lantern Road", 0);
	}

	private static int visibility(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	private static ScrollView scroller(Activity activity) {
		return activity.findViewById(R.id.scrollview);
	}

	private static TextView matter(Activity activity) {
		return activity.findViewById(R.id.matter);
	}

	/**
	 * Clicks the menu item, checks that the next started intent targets type, and builds a fresh
	 * activity from that intent. The reader is not paused here, so tests pause and resume the
	 * controller themselves to make it reread the settings.
	 */
	private static <T extends Activity> T started(ShowMatter reader, int menuId, Class<T> type) {
		shadowOf(reader).clickMenuItem(menuId);
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void opensFirstChapter() {
		ShowMatter reader = start();
		assertEquals(TITLES[0], reader.getTitle());
		assertTrue(matter(reader).getText().toString().startsWith("Mira left the village"));
		assertEquals(View.GONE, visibility(reader, R.id.prebutton));
		assertEquals(View.VISIBLE, visibility(reader, R.id.nextbutton));
		assertEquals(Color.BLACK, matter(reader).getCurrentTextColor());
		// The first child of top_layout is the AdView, which in this setup measures 0 by 0.
		assertTrue(((ViewGroup) reader.findViewById(R.id.top_layout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void nextAndPreviousMoveOneChapter() {
		ShowMatter reader = start();
		reader.findViewById(R.id.nextbutton).performClick();
		assertEquals(TITLES[1], reader.getTitle());
		assertEquals(View.VISIBLE, visibility(reader, R.id.prebutton));
		// Menu.FIRST + 2 steps forward like the next button, so two clicks go from chapter 2 to
		// chapter 4.
		shadowOf(reader).clickMenuItem(Menu.FIRST + 2);
		shadowOf(reader).clickMenuItem(Menu.FIRST + 2);
		assertEquals(TITLES[3], reader.getTitle());
		assertTrue(matter(reader).getText().toString().startsWith("The gate of the town"));
		assertEquals(View.GONE, visibility(reader, R.id.nextbutton));
		// Menu.FIRST and then the previous button step back from index 3 to 1. A newly built
		// reader opening on chapter 2 shows that the index was stored.
		shadowOf(reader).clickMenuItem(Menu.FIRST);
		reader.findViewById(R.id.prebutton).performClick();
		assertEquals(TITLES[1], Robolectric.buildActivity(ShowMatter.class).setup().get().getTitle());
	}

	/**
	 * Opens the catalog with Menu.FIRST + 1, builds it from the for-result intent and taps a
	 * position. It then pauses the reader, delivers the catalog's result and resumes, matching the
	 * lifecycle around onActivityResult. Idling the main looper runs any work the reader posted.
	 */
	private void choose(ShowMatter reader, int position) {
		shadowOf(reader).clickMenuItem(Menu.FIRST + 1);
		Intent intent = shadowOf(reader).getNextStartedActivityForResult().intent;
		Catalog catalog = Robolectric.buildActivity(Catalog.class, intent).setup().get();
		assertEquals(TITLES.length, catalog.getListView().getCount());
		shadowOf(catalog.getListView()).performItemClick(position);
		__controller.pause();
		shadowOf(reader).receiveResult(intent, shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
		__controller.resume();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void catalogOpensChosenChapterAtTopAndKeepsOffsetOfCurrentOne() {
		ShowMatter reader = start();
		scroller(reader).scrollTo(0, 20);
		choose(reader, 2);
		assertEquals(TITLES[2], reader.getTitle());
		assertEquals(0, scroller(reader).getScrollY());
		scroller(reader).scrollTo(0, 20);
		choose(reader, 2);
		assertEquals(TITLES[2], reader.getTitle());
		assertEquals(20, scroller(reader).getScrollY());
	}

	@Test
	public void dayNightSwitchesColoursAndIsStored() {
		ShowMatter reader = start();
		shadowOf(reader).clickMenuItem(Menu.FIRST + 3);
		// Night mode gives lightgray text on black, which are BookConfig's night defaults.
		assertEquals(Color.parseColor("lightgray"), matter(reader).getCurrentTextColor());
		assertEquals(Color.BLACK, ((ColorDrawable) scroller(reader).getBackground()).getColor());
		// The menu is opened again so its items reflect the new mode; item 3 then shows the day
		// icon.
		reader.openOptionsMenu();
		assertEquals(R.drawable.ic_menu_day,
				shadowOf(shadowOf(reader).getOptionsMenu().getItem(3).getIcon()).getCreatedFromResId());
		// A stored value of 1 means night mode.
		assertEquals(1, prefs().getInt("day_night_mode", 0));
	}

	@Test
	public void settingsShowWhenReaderComesBack() {
		ShowMatter reader = start();
		Config config = started(reader, Menu.FIRST + 4, Config.class);
		((ListPreference) config.findPreference("font_size")).setValue("26");
		((ListPreference) config.findPreference("line_space")).setValue("12");
		((ListPreference) config.findPreference("font_name")).setValue("serif");
		((ListPreference) config.findPreference("day_font_color")).setValue("navy");
		// Pausing and resuming makes the reader reread the settings that Config wrote.
		__controller.pause().resume();
		assertEquals(26f, matter(reader).getTextSize(), 0);
		assertEquals(12f, matter(reader).getLineSpacingExtra(), 0);
		assertEquals(Typeface.create("serif", Typeface.NORMAL), matter(reader).getTypeface());
		assertEquals(Color.parseColor("navy"), matter(reader).getCurrentTextColor());
	}

	@Test
	public void keepScreenOnHoldsLockWhileInFront() {
		ShowMatter reader = start();
		((CheckBoxPreference) started(reader, Menu.FIRST + 4, Config.class).findPreference("stay_screen")).setChecked(true);
		__controller.pause().resume();
		// getLatestWakeLock returns the last lock created: it is held while the reader is resumed
		// and released on pause.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		__controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void readingPositionIsRestoredAfterNewStart() {
		// Scrolls to 20 and pauses to store it; a new reader restores the offset once the looper
		// runs its posted work.
		scroller(start()).scrollTo(0, 20);
		__controller.pause();
		ShowMatter again = Robolectric.buildActivity(ShowMatter.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(20, scroller(again).getScrollY());
	}

	@Test
	public void aboutShowsBookInfo() {
		Cover cover = started(start(), Menu.FIRST + 5, Cover.class);
		String text = ((TextView) ((ViewGroup) cover.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		assertTrue(text.contains("The Lantern Road"));
		assertTrue(text.contains("A. Reader"));
		assertTrue(text.contains("A short sample book"));
	}

	@Test
	public void indexPastEndOpensLastChapterAtTop() {
		// Index 9 is past the four chapters, and commit writes synchronously before start reads
		// it. The reader falls back to the last chapter and ignores the stored offset of 20.
		prefs().edit().putInt("page_index", 9).putInt("scroll_y", 20).commit();
		ShowMatter reader = start();
		ShadowLooper.idleMainLooper();
		assertEquals(TITLES[3], reader.getTitle());
		assertEquals(0, scroller(reader).getScrollY());
	}

	@Test
	public void tapOnTextTogglesMenu() {
		ShowMatter reader = start();
		matter(reader).performClick();
		// One tap adds a second window to the activity's own window; a second tap removes it once
		// the looper has run.
		assertEquals(2, WindowManagerGlobal.getInstance().getViewRootNames().length);
		matter(reader).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, WindowManagerGlobal.getInstance().getViewRootNames().length);
	}
}
