/*
 * Shows one chapter of a book in a scrolling text view and lets the reader move between chapters.
 * The current chapter index and scroll offset live in a BookConfig that is also shared through
 * Global, and BookAnalyzer supplies chapter text and titles by index. onResume reapplies the
 * settings, clamps the index, loads the text and restores the scroll position after layout, while
 * onPause saves the scroll offset and releases the screen lock. The buttons and menu items change
 * the index in the config and reload, and the catalog activity returns a title that is mapped back
 * to an index.
 */
package com.cyrinix.book.scrollbook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrinix.book.db.BookConfig;
import com.cyrinix.book.resource.BookAnalyzer;
import com.cyrinix.book.resource.BookOriginalInfo;
import com.cyrinix.book.resource.International;
import com.cyrinix.book.util.Global;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * 显示章节文本
 */
public class ShowMatter extends Activity {
	private final boolean REGISTER_FLAG = false;

	/**
	 * Menu item ids that onOptionsItemSelected switches on; the order in which onCreateOptionsMenu
	 * adds them fixes the item positions that onMenuOpened reads.
	 */
	private final int PREVIOUS_ID = Menu.FIRST;
	private final int CATALOG_ID = Menu.FIRST + 1;
	private final int NEXT_ID = Menu.FIRST + 2;
	private final int SUN_NIGHT_ID = Menu.FIRST + 3;
	private final int CONFIG_ID = Menu.FIRST + 4;
	private final int ABOUT_ID = Menu.FIRST + 5;

	PowerManager.WakeLock __wakeLock;
	/**
	 * True while __wakeLock is held, so acquireLock and releaseLock each act only once per hold.
	 */
	boolean __locked;

	private ProgressDialog __progress;

	private Button __preButton;
	private Button __nextButton;
	private ScrollView __scroller;
	private TextView __view;

	/**
	 * Set in onMenuOpened and cleared in onOptionsMenuClosed; a tap on the text uses it to choose
	 * between opening and closing the menu.
	 */
	private boolean __menuShow;

	private String __text;
	private String __title;

	BookOriginalInfo __origInfo;
	BookConfig __config;

	AdView __adView = null;
	AdRequest __adRequest = null;
	
	private final int CATALOG_REQUEST = 0;

	/**
	 * Dismisses the dialog made by createProgressDialog on any message, so that dialog must exist
	 * before a message is sent here.
	 */
	private Handler __handler = new Handler() {
		public void handleMessage(Message msg) {
			__progress.dismiss();
		}
	};

	/**
	 * Constructor
	 */
	public ShowMatter() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Global.context = getApplicationContext();

		setContentView(R.layout.book_matter_view);

		__origInfo = BookOriginalInfo.Instance();
		__config = new BookConfig(__origInfo, getApplicationContext());
		// correctPageIndex reads the config through Global.bookConfig, so this assignment has to
		// happen before onResume runs.
		Global.bookConfig = __config;

		__scroller = (ScrollView) findViewById(R.id.scrollview);

		__view = (TextView) findViewById(R.id.matter);

		__view.setMovementMethod(ScrollingMovementMethod.getInstance());
		__view.setOnClickListener(__viewClickListener);
		__menuShow = false;

		__preButton = (Button) findViewById(R.id.prebutton);
		__nextButton = (Button) findViewById(R.id.nextbutton);

		__preButton.setOnClickListener(__preListener);
		__nextButton.setOnClickListener(__nextListener);

		// A direction of 1 right-aligns the text; any other value keeps the layout's gravity.
		final int direction = __origInfo.getTextDirection();
		if ( direction == 1 ) {
			__view.setGravity(Gravity.RIGHT);
		}

		initLock();

	}

	@Override
	public void openOptionsMenu() {
		super.openOptionsMenu();
	}

	@Override
	public void closeOptionsMenu() {
		super.closeOptionsMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// get all configs
		refreshConfigs();

		// show buttons according to current page index
		enableButtons();

		// show text
		refreshMatter();

		// Posted so the scroll runs after the new text is laid out; scrolling at once could be
		// limited by the height of the previous content.
		__scroller.post(new Runnable() {
			public void run() {
				__scroller.scrollTo(0, __config.getScrollY());
				initViewHeight();
			}
		});

		__view.setTypeface(Global.getFontName());

	}

	@Override
	protected void onPause() {
		// Saved here and restored in onResume, so leaving and returning keeps the reader's place
		// in the chapter.
		__config.setScrollY(__scroller.getScrollY());

		releaseLock();
		super.onPause();
	}

	/**
	 * The index is clamped first so that getMatter and titleList().get receive an index within
	 * range, e.g. a stored index of 12 with 10 titles becomes 9 with scroll 0.
	 */
	private void refreshMatter() {
		// 翻到上次阅读到的章节
		correctPageIndex();

		final BookAnalyzer analyzer = BookAnalyzer.Instance();

		int pageIndex = __config.getPageIndex();

		__text = analyzer.getMatter(pageIndex);
		__title = analyzer.titleList().get(pageIndex).toString();

		__view.setText(__text);
		setTitle(__title);

		initViewHeight();
		
		requestAdmob();	
	}

	/**
	 * The banner view is created on the first call only and inserted at position 0 of top_layout,
	 * above its other children; later calls reuse the view and request and just load again.
	 */
	private void requestAdmob(){
		// Create the adView
		if ( __adView == null ) {
			String publisherId = "YOUR_ADMOB_PUBLISHER_ID";
			Log.i(null, publisherId);

			__adView = new AdView(this, AdSize.BANNER, publisherId);

			final LinearLayout topLayout = (LinearLayout) findViewById(R.id.top_layout);

			// Add the adView to it
			topLayout.addView(__adView, 0);
		}

		if ( __adRequest == null ) {
			// Initiate a generic request to load it with an ad
			__adRequest = new AdRequest();
		}

		__adView.loadAd(__adRequest);
	}
	
	/**
	 * Reads the stored settings again, then applies them to the view; a stay-screen value of 1
	 * holds the wake lock and any other value releases it.
	 */
	private void refreshConfigs() {
		__config.refresh();

		// font size
		__view.setTextSize(__config.getFontSize());

		// always light
		if ( __config.getStayScreen() == 1 ) {
			acquireLock();
		} else {
			releaseLock();
		}

		// set line spacing
		__view.setLineSpacing(__config.getLineSpace(), 1.0f);

		// day or night
		if ( __config.getDayNightMode() == 0 ) {
			setDayColor();
		} else {
			setNightColor();
		}
	}

	private void setDayColor() {
		__scroller.setBackgroundColor(__config.getDayBackground());

		__view.setBackgroundColor(__config.getDayBackground());
		__view.setTextColor(ColorStateList.valueOf(__config.getDayFontColor()));
	}

	private void setNightColor() {
		__scroller.setBackgroundColor(__config.getNightBackground());

		__view.setBackgroundColor(__config.getNightBackground());
		__view.setTextColor(ColorStateList.valueOf(__config
				.getNightFontColor()));
	}

	/**
	 * With 5 titles lastIndex is 4: index 0 hides previous, index 4 hides next, index 2 shows
	 * both, and a book with a single title hides both.
	 */
	private void enableButtons() {
		final BookAnalyzer analyzer = BookAnalyzer.Instance();

		int count = analyzer.titleCount();
		int lastIndex = count - 1;

		int pageIndex = __config.getPageIndex();

		if ( pageIndex > 0 )
			__preButton.setVisibility(View.VISIBLE);
		else
			__preButton.setVisibility(View.GONE);

		if ( pageIndex < lastIndex )
			__nextButton.setVisibility(View.VISIBLE);
		else
			__nextButton.setVisibility(View.GONE);
	}

	/**
	 * The previous, catalog and next items are added only when there is more than one title, so
	 * the menu holds either six items or three, numbered by index in add order.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final BookAnalyzer analyzer = BookAnalyzer.Instance();
		final int count = analyzer.titleCount();

		int index = 0;

		MenuItem item;

		if ( count > 1 ) {
			item = menu.add(0, PREVIOUS_ID, index++, International.Instance()
					.getValue(R.string.button_previous));
			item.setIcon(R.drawable.ic_menu_previous);
			item.setEnabled(__config.getPageIndex() > 0);

			menu.add(0, CATALOG_ID, index++, International.Instance().getValue(
					R.string.menu_catalog)).setIcon(R.drawable.ic_menu_toc);

			item = menu.add(0, NEXT_ID, index++, International.Instance()
					.getValue(R.string.button_next));
			item.setIcon(R.drawable.ic_menu_next);
			item.setEnabled(__config.getPageIndex() < (count - 1));
		}

		item = menu.add(0, SUN_NIGHT_ID, index++, International.Instance()
				.getValue(R.string.menu_dn));

		// The icon shows the mode the toggle switches to, so night mode shows the day icon.
		if ( __config.getDayNightMode() == 1 )
			item.setIcon(R.drawable.ic_menu_day);
		else
			item.setIcon(R.drawable.ic_menu_night);

		menu.add(0, CONFIG_ID, index++, International.Instance().getValue(
				R.string.menu_config))
				.setIcon(R.drawable.ic_menu_preferences);

		menu.add(0, ABOUT_ID, index++, International.Instance().getValue(
				R.string.menu_about))
				.setIcon(R.drawable.ic_menu_bookinfo);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Relies on the add order: with several titles previous is item 0, next item 2 and day/night
	 * item 3; with one title the first three are absent, so an offset of 3 puts day/night at item
	 * 0.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if ( menu != null ) {
			final BookAnalyzer analyzer = BookAnalyzer.Instance();
			final int count = analyzer.titleCount();

			int offset = 0;
			if ( count > 1 ) {
				MenuItem pre = menu.getItem(0);
				MenuItem next = menu.getItem(2);

				pre.setEnabled(__config.getPageIndex() > 0);
				next.setEnabled(__config.getPageIndex() < (count - 1));

				offset = 0;
			} else {
				// previous, catalog and next items are not present
				offset = 3;
			}

			MenuItem sunLight = menu.getItem(3 - offset);
			if ( __config.getDayNightMode() == 1 )
				sunLight.setIcon(R.drawable.ic_menu_day);
			else
				sunLight.setIcon(R.drawable.ic_menu_night);
		}

		__menuShow = true;

		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		__menuShow = false;

		super.onOptionsMenuClosed(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Previous and next follow the same steps as the button listeners: move the index, update
		// the buttons, load the text and scroll to the top.
		case PREVIOUS_ID:
			__config.PreviousPage();
			enableButtons();
			refreshMatter();
			__scroller.scrollTo(0, 0);
			break;
		case CATALOG_ID: {
			Intent intent = new Intent(this, Catalog.class);
			startActivityForResult(intent, CATALOG_REQUEST);
		}
			break;
		case NEXT_ID:
			__config.NextPage();
			enableButtons();
			refreshMatter();
			__scroller.scrollTo(0, 0);
			break;
		// The colors change at once and the new mode is stored so onResume applies it again later.
		case SUN_NIGHT_ID: {
			if ( __config.getDayNightMode() == 0 ) {
				setNightColor();
				__config.setDayNightMode(1);
			} else {
				setDayColor();
				__config.setDayNightMode(0);
			}
		}
			break;
		case CONFIG_ID: {
			Intent config_intent = new Intent(this, Config.class);
			startActivity(config_intent);
		}
			break;
		case ABOUT_ID: {
			Intent about_intent = new Intent(this, Cover.class);
			startActivity(about_intent);
		}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// The catalog returns a chapter title under SEL_TITLE, which titleIndex turns into an
		// index; the scroll is reset only when the chapter changes, so picking the current chapter
		// keeps the place, and onResume then shows the chosen chapter.
		if ( requestCode == CATALOG_REQUEST && resultCode == RESULT_OK ) {
			CharSequence inTitle = intent.getCharSequenceExtra("SEL_TITLE");
			final String title = inTitle.toString();

			BookAnalyzer analyzer = BookAnalyzer.Instance();
			int titleIndex = analyzer.titleIndex(title);

			if ( titleIndex != __config.getPageIndex() ) {
				__config.setPageIndex(titleIndex);
				__config.setScrollY(0);
			}
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void createProgressDialog() {
		__progress = new ProgressDialog(this);
		__progress.setTitle("Loading...");
		__progress.setMessage("Please wait...");
		__progress.show();
	}

	/**
	 * A tap on the text toggles the options menu, using __menuShow to know which state it is in.
	 */
	private View.OnClickListener __viewClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if ( !__menuShow ) {
				openOptionsMenu();
			} else {
				closeOptionsMenu();
			}
		}
	};

	private View.OnClickListener __preListener = new View.OnClickListener() {
		public void onClick(View v) {
			__config.PreviousPage();
			enableButtons();
			refreshMatter();
			__scroller.scrollTo(0, 0);
		}
	};

	private View.OnClickListener __nextListener = new View.OnClickListener() {
		public void onClick(View v) {
			__config.NextPage();
			enableButtons();
			refreshMatter();
			__scroller.scrollTo(0, 0);
		}
	};

	/**
	 * A TextView that can be inflated from XML through the context and attribute constructor; its
	 * drawing is left to TextView.
	 */
	public static class MatterLineView extends TextView {
		private Rect __rect = new Rect();
		private Paint __paint = new Paint();

		public MatterLineView(Context context, AttributeSet attrs) {
			super(context, attrs);

			__paint.setStyle(Paint.Style.STROKE);
			__paint.setColor(0x800000ff);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}
	}

	/**
	 * The space left for text is the scroller height less one button height per visible button:
	 * next is shown because the index is below the last, and previous adds one more past index 0,
	 * e.g. 800 - 2 * 60 = 680 for a middle chapter.
	 */
	private void initViewHeight() {
		int btnPreHeight = __preButton.getHeight();

		int scrollHeight = __scroller.getHeight();

		int viewHeight = __view.getHeight();

		final BookAnalyzer analyzer = BookAnalyzer.Instance();

		int count = analyzer.titleCount();
		int lastIndex = count - 1;

		int pageIndex = __config.getPageIndex();

		if ( pageIndex < lastIndex ) {
			int showCount = 0;
			if ( pageIndex > 0 ) {
				showCount += 1;
			}

			if ( viewHeight < (scrollHeight - (showCount + 1) * btnPreHeight) ) {
				int targetHeight = scrollHeight - (showCount + 1) * btnPreHeight;
			}
		}
	}

	private void initLock() {
		__locked = false;
	}

	/**
	 * The lock is created once with the bright-screen and on-after-release flags; the __locked
	 * check keeps it from being acquired twice, since a counted wake lock would then need two
	 * releases.
	 */
	private void acquireLock() {
		if ( __wakeLock == null ) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			__wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE,
					"ShowMatter");
		}

		if ( __locked == false ) {
			__wakeLock.acquire();
			__locked = true;
		}
	}

	/**
	 * Acts only when the lock exists and is held, so onPause and refreshConfigs can both call it
	 * repeatedly.
	 */
	private void releaseLock() {
		if ( __wakeLock != null && __locked == true ) {
			__wakeLock.release();
			__locked = false;
		}
	}

	/**
	 * On chapter 0 a scroll value below -1 is raised to -1, e.g. -5 becomes -1; an index past the
	 * last title moves to the last one with scroll 0. Both values are written back to the config.
	 */
	private void correctPageIndex() {
		int matterIndex = Global.bookConfig.getPageIndex();
		int scrollY = Global.bookConfig.getScrollY();
		if ( matterIndex == 0 && scrollY < -1 ) {
			scrollY = -1;
		}
		if ( matterIndex >= BookAnalyzer.Instance().titleCount() ) {
			matterIndex = BookAnalyzer.Instance().titleCount() - 1;
			scrollY = 0;
		}

		Global.bookConfig.setPageIndex(matterIndex);
		Global.bookConfig.setScrollY(scrollY);
	}
}
