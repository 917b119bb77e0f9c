package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the old AdMob SDK's banner, which no registry serves: a plain view that shows no ad
 */
public class AdView extends View {
	/**
	 * The size and publisher id are ignored here, while the SDK's AdView uses them to size the
	 * banner and to request ads.
	 */
	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	/**
	 * Takes no room, as it shows nothing
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/**
	 * Requests nothing
	 */
	public void loadAd(AdRequest request) {
	}
}
