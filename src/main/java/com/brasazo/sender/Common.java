/*
 * Classifies the phone's carrier by matching the SIM operator string from TelephonyManager against
 * fixed codes, giving one of the four constants below.
 */
package com.brasazo.sender;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * What the reports send about the phone.
 */
public final class Common {

	public static final int CARRIER_OTHER = 0;
	public static final int CARRIER_SKT = 1;
	public static final int CARRIER_KT = 2;
	public static final int CARRIER_LGU = 3;

	private Common() {
	}

	/**
	 * The carrier of the SIM, from its operator's MCC+MNC.
	 */
	public static int getCarrier(Context context) {
		// Each check calls equals on the literal, so an unlisted or null operator string falls
		// through every branch to CARRIER_OTHER instead of throwing.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		if ("45005".equals(operator) || "45011".equals(operator)) {
			return CARRIER_SKT;
		} else if ("45002".equals(operator) || "45004".equals(operator) || "45008".equals(operator)) {
			return CARRIER_KT;
		} else if ("45006".equals(operator)) {
			return CARRIER_LGU;
		}
		return CARRIER_OTHER;
	}
}
