// Stand-in for Daum Ad@m's banner view, which no registry serves here: an empty view of a banner's size that keeps no listener.
package net.daum.adam.publisher;

import android.content.Context;

import adnetwork.BannerStandIn;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends BannerStandIn {

	public enum AnimationType { FLIP_HORIZONTAL }

	public interface OnAdClickedListener { void OnAdClicked(); }

	public interface OnAdFailedListener { void OnAdFailed(AdError code, String msg); }

	public interface OnAdLoadedListener { void OnAdLoaded(); }

	public interface OnAdWillLoadListener { void OnAdWillLoad(String url); }

	public interface OnAdClosedListener { void OnAdClosed(); }

	public AdView(Context context) {
		super(context);
	}

	/**
	 * The id is ignored here, while Ad@m's own view requests its banners under the client id it is
	 * given.
	 */
	public void setClientId(String clientId) {
	}

	public void setRequestInterval(int seconds) {
	}

	public void setAnimationType(AnimationType type) {
	}

	public void setOnAdClickedListener(OnAdClickedListener listener) {
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
	}

	public void setOnAdWillLoadListener(OnAdWillLoadListener listener) {
	}

	public void setOnAdClosedListener(OnAdClosedListener listener) {
	}

	public void destroy() {
	}
}
