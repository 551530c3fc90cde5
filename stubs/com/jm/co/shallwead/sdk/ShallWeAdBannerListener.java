// Stand-in for ShallWeAd's banner listener, which no registry serves here.
package com.jm.co.shallwead.sdk;

public interface ShallWeAdBannerListener {

	void onShowBannerResult(boolean result);
}
