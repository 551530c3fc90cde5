// Stand-in for Cauly's banner view, which no registry serves here: an empty view.
package com.cauly.android.ad;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}
}
