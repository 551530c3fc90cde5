package wook.app.sexystar.gcm;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import wook.app.sexystar.R;

/**
 * Talks to the app's own push server.
 */
public final class ServerUtilities {

	private ServerUtilities() {
	}

	/**
	 * Sends the registration id to the server and returns whether it took it (HTTP 200).
	 */
	public static boolean register(Context context, String regId) {
		try {
			URL url = new URL(context.getResources().getString(R.string.url_gcm_server_read)
					+ "?regId=" + URLEncoder.encode(regId, "UTF-8"));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}
}
