// Stand-in for NHN AdPost's banner view, which no registry serves here: an empty view of a banner's size.
package com.nbpcorp.mobilead.sdk;

import android.content.Context;
import android.view.View;

public class MobileAdView extends View {

	public MobileAdView(Context context) {
		super(context);
	}

	public void setListener(MobileAdListener listener) {
	}

	public void setChannelID(String channelId) {
	}

	public void setTest(boolean test) {
	}

	public void start() {
	}

	/** Sizes itself as a banner: 50 dp high, not all the room a wrap_content parent offers. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (50 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}
}
