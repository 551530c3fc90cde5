// Stand-in for AdMob's banner view (com.google.ads SDK), which no registry serves here: an empty view of a banner's size.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}

	/** Sizes itself as a banner: 50 dp high, not all the room a wrap_content parent offers. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (50 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}
}
