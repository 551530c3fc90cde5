/*
 * Reports an app install to an HTTP endpoint and records a success in shared preferences, so that
 * at most one report succeeds per calendar day. sendData picks the send mode and saves its state.
 * sendToServer collects the carrier, package, model, version and a device UUID. SvrResult builds
 * the query and fetches XML through UrlData, then UrlParse stores the Code text in the static
 * bCode, which SvrResult reads back. The static fields carry state between these steps, so each
 * call's answer passes through bCode.
 */
package com.brasazo.sender;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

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

@SuppressWarnings("unused")
public final class TSender
{
	private static URL xUrl;
	private static URLConnection xURLC;
	private static int xResponseCode;
	private static InputStream xIn;
	private static Element xeItem, xCode;

	private static String result, bCode;

	/**
	 * Reports the calling app's own package name.
	 */
	public static void sendData(Context context, String Market_Sort)
	{
		sendData(context, context.getPackageName(), Market_Sort);
	}

	public static void sendData(Context context, String packageName,
			String Market_Sort)
	{
		SharedPreferences sp = context.getSharedPreferences("instpref",
				Context.MODE_PRIVATE);

		/**
		 * 1)初次运行 2)到明天
		 * */
		if (!sp.getBoolean("isSend", false)) {
			Log.i("xml", "Case 1");
			if (sendToServer(context, packageName, Market_Sort, 1)) {
				SharedPreferences.Editor spEditor = sp.edit();
				spEditor.putBoolean("isSend", true);
				spEditor.putString("toDay", getNow());
				// Both keys are written only after an OK answer. A failed report leaves the state
				// unchanged and is retried on the next call.
				spEditor.commit();
			}
		}
		else if (!sp.getString("toDay", "").equals(getNow())) {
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
			String Market_Sort, int SendMode)
	{
		/*运营商*/
		int tel = Common.getCarrier(context);
		/*软件包名，UTF-8查询*/
		String pakagename = null;
		try{pakagename = URLEncoder.encode(packageName, "UTF-8");}
		catch(UnsupportedEncodingException e1){e1.printStackTrace();}
		/*手机机型*/
		String modelName = null;
		try{modelName = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");}
		catch (UnsupportedEncodingException e1){e1.printStackTrace();}
		/*软件版本号*/
		PackageInfo xi = null;
		try{xi = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0);}
		catch(PackageManager.NameNotFoundException e1){e1.printStackTrace();}
		String version = xi.versionName;
		/*取得设备标识*/
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null from the telephony or settings call into the text
		// "null", so hashCode can still be taken.
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = ""
				+ android.provider.Settings.Secure.getString(context
						.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		// The Android ID hash fills the high 64 bits. The device ID hash is shifted into the upper
		// half of the low 64 bits and OR'ed with the SIM serial hash. The same three inputs always
		// give the same UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		result = SvrResult(tel, pakagename, modelName, version, deviceId,
				Market_Sort, SendMode);
		// True only when the server's Code element held exactly OK.
		return result.equals("OK");
	}

	public static String SvrResult(int tel, String pakagename, String modelName,
			String version, String deviceId, String market_Sort, int SendMode)
	{
		// Package and model were URL-encoded above, while version, market and the other values are
		// inserted as they are.
		String url_Install = "http://weblog.example/installCnt.asp?tel="
				+ tel + "&pkg=" + pakagename + "&model=" + modelName
				+ "&version=" + version + "&deviceId=" + deviceId + "&market="
				+ market_Sort + "&SendMode=" + SendMode + "&a=1";
		// Cleared first, so only this request's answer decides.
		bCode = null;
		try
		{
			Document mDoc2 = UrlData(url_Install);
			if (mDoc2 != null)
			{
				UrlParse(mDoc2);
			}
		}
		catch (Exception ex)
		{

		}
		// A missing Code, a failed fetch or a swallowed exception leaves bCode null and gives NO.
		// Any Code text other than OK also gives NO.
		return bCode != null ? (bCode.equals("OK") ? "OK" : "NO") : "NO";
	}

	/**
	 * Returns the parsed document only for HTTP 200 and null otherwise, with any exception also
	 * giving null. The finally block disconnects in every path, after parsing has read the stream.
	 */
	public static Document UrlData(String url_str)
	{
		HttpURLConnection mHttpC = null;
		try
		{
			xUrl = new URL(url_str);
			xURLC = xUrl.openConnection();
			mHttpC = (HttpURLConnection) xURLC;
			// getResponseCode sends the request and waits for the status line.
			xResponseCode = mHttpC.getResponseCode();
			if (xResponseCode != HttpURLConnection.HTTP_OK)
			{
				return null;
			}
			xIn = mHttpC.getInputStream();
			DocumentBuilderFactory mdbf = DocumentBuilderFactory.newInstance();
			// 禁止 DOCTYPE，防止外部实体
			try
			{
				// If the parser rejects this feature, the exception is ignored and parsing goes on
				// without it.
				mdbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException e)
			{

			}
			DocumentBuilder mdb = null;
			try
			{
				mdb = mdbf.newDocumentBuilder();
			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();
			}
			return mdb.parse(xIn);
		}
		catch (MalformedURLException e)
		{

		}
		catch (IOException e)
		{

		}
		catch (Exception e)
		{

		}
		finally
		{
			if (mHttpC != null)
			{
				mHttpC.disconnect();
			}
		}
		return null;
	}

	/**
	 * Every Result element is visited and each one overwrites bCode, so the Code of the last
	 * Result decides. A document with no Result element leaves bCode unchanged.
	 */
	public static void UrlParse(Document mDoc)
	{
		mDoc.getDocumentElement().normalize();
		// 返回代码值
		NodeList mNl = mDoc.getElementsByTagName("Result");
		if (!(mNl == null || mNl.getLength() <= 0))
		{
			for (int i = 0; i < mNl.getLength(); i++)
			{
				xeItem = (Element) mNl.item(i);
				// item(0) gives null when a Result has no Code child, and getNodeValues then
				// returns null.
				xCode = (Element) xeItem.getElementsByTagName("Code").item(0);
				bCode = getNodeValues(xCode);
			}
		}
	}

	/**
	 * Returns null for a null element and "" for an element with no children. Otherwise it returns
	 * the first child's value, so both <Code>OK</Code> and <Code><![CDATA[OK]]></Code> give OK.
	 */
	private static String getNodeValues(Element Ele)
	{
		String mStr = null;
		if (Ele != null)
		{
			if (Ele.hasChildNodes())
			{
				if (Ele.getNodeType() == Node.CDATA_SECTION_NODE)
				{
					mStr = Ele.getNodeValue();
				}
				else
				{
					mStr = Ele.getFirstChild().getNodeValue();
				}
			}
			else
			{
				mStr = "";
			}
		}
		return mStr;
	}

	/**
	 * Builds the local date as year-MM-dd. Calendar.MONTH counts from zero, so month index 8 with
	 * day 7 yields -09-07 after the year.
	 */
	public static String getNow()
	{
		Calendar cal = Calendar.getInstance();
		String retDate = cal.get(Calendar.YEAR) + "-";
		retDate += (cal.get(Calendar.MONTH) + 1 < 10 ? "0"
				: "")
				+ (cal.get(Calendar.MONTH) + 1);
		retDate += "-";
		retDate += (cal.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
				: "") + cal.get(Calendar.DAY_OF_MONTH);
		cal.clear();
		return retDate;
	}
}
