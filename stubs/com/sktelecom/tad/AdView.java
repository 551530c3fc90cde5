// Stand-in for SK telecom T ad's banner view, which no registry serves here: an empty view.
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
}
