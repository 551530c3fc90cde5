// Stand-in for SK telecom T ad's listener, which no registry serves here.
package com.sktelecom.tad.sdk;

public interface AdListener {

	void onReceiveAd();

	void onFailedToReceiveAd(AdListenerResponse response);
}
