/*
 * Reports an ad click to an HTTP endpoint and records a success in the Clickpref preferences, so
 * that at most one report succeeds per calendar day. sendData decides between mode 1 and mode 2.
 * sendToServer gathers the carrier, package, model, version and a device UUID, and SvrResult logs
 * and fetches the click URL. UrlData parses the XML reply, and UrlParse leaves the Code text in
 * the static bCode for SvrResult to read. This state lives in its own preferences file, separate
 * from the install reporter.
 */
package com.brasazo.sender.adclick;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brasazo.sender.Common;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressWarnings({ "unused" })
public final class TadClick {
	private static URL xUrl;
	private static URLConnection xURLC;
	private static int xResponseCode;
	private static InputStream xIn;
	private static Element xeItem, xCode;

	private static String result, bCode;

	// Uses the calling app's own package name.
	public static void sendData(Context context, String Market_Sort) {
		sendData(context, context.getPackageName(), Market_Sort);
	}

	public static void sendData(Context context, String packageName,
			String Market_Sort) {
		SharedPreferences sp = context.getSharedPreferences("Clickpref",
				Context.MODE_PRIVATE);

		/**
		 * 1)初次运行 2)到明天
		 */
		if (!sp.getBoolean("isSend", false)) {
			Log.i("xml", "Case 1");
			if (sendToServer(context, packageName, Market_Sort, 1)) {
				SharedPreferences.Editor spEditor = sp.edit();
				spEditor.putBoolean("isSend", true);
				spEditor.putString("toDay", getNow());
				// Both keys are saved only on an OK answer, so a failure is retried on the next
				// call.
				spEditor.commit();
			}
		} else if (!sp.getString("toDay", "").equals(getNow())) {
			Log.i("xml", "Case 2");
			if (sendToServer(context, packageName, Market_Sort, 2)) {
				SharedPreferences.Editor spEditor = sp.edit();
				spEditor.putBoolean("isSend", true);
				spEditor.putString("toDay", getNow());
				spEditor.commit();
			}
		}
	}

	private static boolean sendToServer(Context context, String packageName,
			String Market_Sort, int SendMode) {
		/* 运营商 */
		int tel = Common.getCarrier(context);
		/* 软件包名，UTF-8查询 */
		String pakagename = null;
		try {
			pakagename = URLEncoder.encode(packageName, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		/* 手机机型 */
		String modelName = null;
		try {
			modelName = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		/* 软件版本号 */
		PackageInfo xi = null;
		try {
			xi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String version = xi.versionName;
		/* 取得设备标识 */
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null from the telephony or settings call into the text
		// "null" before hashing.
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = ""
				+ android.provider.Settings.Secure.getString(context
						.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		// The Android ID hash forms the high 64 bits. The device ID hash in the upper 32 bits is
		// OR'ed with the SIM serial hash to form the low 64. The same inputs always yield the same
		// UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		result = SvrResult(tel, pakagename, modelName, version, deviceId,
				Market_Sort, SendMode);
		// True only when the Code text was exactly OK.
		return result.equals("OK");
	}

	public static String SvrResult(int tel, String pakagename,
			String modelName, String version, String deviceId,
			String market_Sort, int SendMode) {
		// Only the package and model are URL-encoded, and the remaining values go into the query
		// as they are.
		String url_Click = "http://weblog.example/ClickAdCnt.asp?"
				+ "tel=" + tel + "&pkg=" + pakagename
				+ "&model=" + modelName + "&version=" + version + "&deviceId="
				+ deviceId + "&market=" + market_Sort + "&SendMode="
				+ SendMode + "&a=1";
		// Logs the full query, including the device UUID.
		Log.i("xml", "Send url => "+url_Click);
		// Cleared first, so only this request's answer decides.
		bCode = null;
		try {
			Document mDoc2 = UrlData(url_Click);
			if (mDoc2 != null) {
				UrlParse(mDoc2);
			}
		} catch (Exception ex) {

		}
		// A null bCode, from a failed fetch, an exception or a missing Code, gives NO, as does any
		// text other than OK.
		return bCode != null ? (bCode.equals("OK") ? "OK" : "NO") : "NO";
	}

	// Gives a document only for HTTP 200 and null for other statuses or any exception. The
	// connection is disconnected in finally once parse has consumed the stream.
	public static Document UrlData(String url_str) {
		HttpURLConnection mHttpC = null;
		try {
			xUrl = new URL(url_str);
			xURLC = xUrl.openConnection();
			mHttpC = (HttpURLConnection) xURLC;
			// This call performs the request and blocks until the status arrives.
			xResponseCode = mHttpC.getResponseCode();
			if (xResponseCode != HttpURLConnection.HTTP_OK) {
				return null;
			}
			xIn = mHttpC.getInputStream();
			DocumentBuilderFactory mdbf = DocumentBuilderFactory.newInstance();
			// 禁止 DOCTYPE，防止外部实体
			try {
				// An unsupported feature is ignored and parsing still runs.
				mdbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {

			}
			DocumentBuilder mdb = null;
			try {
				mdb = mdbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			return mdb.parse(xIn);
		} catch (MalformedURLException e) {

		} catch (IOException e) {

		} catch (Exception e) {

		} finally {
			if (mHttpC != null) {
				mHttpC.disconnect();
			}
		}
		return null;
	}

	// Each Result element overwrites bCode, so the last one's Code wins. With no Result element,
	// bCode keeps its cleared null.
	public static void UrlParse(Document mDoc) {
		mDoc.getDocumentElement().normalize();
		// 返回代码值
		NodeList mNl = mDoc.getElementsByTagName("Result");
		if (!(mNl == null || mNl.getLength() <= 0)) {
			for (int i = 0; i < mNl.getLength(); i++) {
				xeItem = (Element) mNl.item(i);
				// With no Code child, item(0) is null and getNodeValues returns null.
				xCode = (Element) xeItem.getElementsByTagName("Code").item(0);
				bCode = getNodeValues(xCode);
			}
		}
	}

	// Returns null for a null element and "" when it has no children, otherwise the first child's
	// value. Plain text and CDATA content such as OK both come back as OK.
	private static String getNodeValues(Element Ele) {
		String mStr = null;
		if (Ele != null) {
			if (Ele.hasChildNodes()) {
				if (Ele.getNodeType() == Node.CDATA_SECTION_NODE) {
					mStr = Ele.getNodeValue();
				} else {
					mStr = Ele.getFirstChild().getNodeValue();
				}
			} else {
				mStr = "";
			}
		}
		return mStr;
	}

	// Formats the local date as year-MM-dd with zero padding. Calendar.MONTH starts at zero, so
	// index 0 with day 3 gives -01-03 after the year.
	public static String getNow() {
		Calendar cal = Calendar.getInstance();
		String retDate = cal.get(Calendar.YEAR) + "-";
		retDate += (cal.get(Calendar.MONTH) + 1 < 10 ? "0" : "")
				+ (cal.get(Calendar.MONTH) + 1);
		retDate += "-";
		retDate += (cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "")
				+ cal.get(Calendar.DAY_OF_MONTH);
		cal.clear();
		return retDate;
	}
}
