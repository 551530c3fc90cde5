// Stand-in for Cauly's ad settings, which no registry serves here: it takes the settings and keeps none.
package com.cauly.android.ad;

public class AdInfo {

	public void initData(String appCode, String adType, String gender, String age, String gps,
			String effect, String allowCall, int reloadInterval, boolean dynamicReloadInterval) {
	}
}
