// Stand-in for ShallWeAd's banner view, which no registry serves here: an empty view of a banner's size.
package com.jm.co.shallwead.sdk;

import android.content.Context;

import adnetwork.BannerStandIn;

public class ShallWeAdBanner extends BannerStandIn {

	public ShallWeAdBanner(Context context) {
		super(context);
	}

	public void setBannerListener(ShallWeAdBannerListener listener) {
	}

	public void destroy() {
	}
}
