// Stand-in for AdMob's banner view (com.google.ads SDK), which no registry serves here: an empty view of a banner's size.
package com.google.ads;

import android.app.Activity;

import adnetwork.BannerStandIn;

public class AdView extends BannerStandIn {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
