// Stand-in for NHN AdPost's listener, which no registry serves here.
package com.nbpcorp.mobilead.sdk;

public interface MobileAdListener {

	void onReceive(int error);
}
