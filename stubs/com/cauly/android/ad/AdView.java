// Stand-in for Cauly's banner view, which no registry serves here: an empty view of a banner's size.
package com.cauly.android.ad;

import android.content.Context;

import adnetwork.BannerStandIn;

public class AdView extends BannerStandIn {

	public AdView(Context context) {
		super(context);
	}
}
