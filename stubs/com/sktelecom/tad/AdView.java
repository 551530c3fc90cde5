// Stand-in for SK telecom T ad's banner view, which no registry serves here: an empty view of a banner's size.
package com.sktelecom.tad;

import android.content.Context;

import adnetwork.BannerStandIn;

import com.sktelecom.tad.sdk.AdListener;

public class AdView extends BannerStandIn {

	private AdView(Context context) {
		super(context);
	}

	public static AdView createAdView(Context context) {
		return new AdView(context);
	}

	public void setAdListener(AdListener listener) {
	}
}
