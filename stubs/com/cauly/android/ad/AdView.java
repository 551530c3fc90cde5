// Stand-in for Cauly's banner view, which no registry serves here: an empty view of a banner's size.
package com.cauly.android.ad;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	/** Sizes itself as a banner: 50 dp high, not all the room a wrap_content parent offers. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (50 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}
}
