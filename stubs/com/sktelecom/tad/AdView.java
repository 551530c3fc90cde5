// Stand-in for SK telecom T ad's banner view, which no registry serves here: an empty view of a banner's size.
package com.sktelecom.tad;

import android.content.Context;
import android.view.View;

import com.sktelecom.tad.sdk.AdListener;

public class AdView extends View {

	private AdView(Context context) {
		super(context);
	}

	public static AdView createAdView(Context context) {
		return new AdView(context);
	}

	public void setAdListener(AdListener listener) {
	}

	/** Sizes itself as a banner: 50 dp high, not all the room a wrap_content parent offers. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (50 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}
}
