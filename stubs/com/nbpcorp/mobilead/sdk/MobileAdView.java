// Stand-in for NHN AdPost's banner view, which no registry serves here: an empty view of a banner's size.
package com.nbpcorp.mobilead.sdk;

import android.content.Context;

import adnetwork.BannerStandIn;

public class MobileAdView extends BannerStandIn {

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
}
