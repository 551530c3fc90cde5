// Stand-in for NHN AdPost's banner view, which no registry serves here: an empty view.
package com.nbpcorp.mobilead.sdk;

import android.content.Context;
import android.view.View;

public class MobileAdView extends View {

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
