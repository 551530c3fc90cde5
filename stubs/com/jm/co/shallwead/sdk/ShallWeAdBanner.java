// Stand-in for ShallWeAd's banner view, which no registry serves here: an empty view of a banner's size.
package com.jm.co.shallwead.sdk;

import android.content.Context;
import android.view.View;

public class ShallWeAdBanner extends View {

	public ShallWeAdBanner(Context context) {
		super(context);
	}

	public void setBannerListener(ShallWeAdBannerListener listener) {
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
