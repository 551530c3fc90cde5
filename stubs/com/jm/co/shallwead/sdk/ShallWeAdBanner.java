// Stand-in for ShallWeAd's banner view, which no registry serves here: an empty view.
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
}
