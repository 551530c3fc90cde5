/*
 * Packs a message and app details into a kakaolink URI inside an ACTION_SEND intent, which
 * isAvailable tests against installed apps and getIntent hands out for starting.
 */
package wook.app.sexystar.kakaotalk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A link to this app sent through KakaoTalk, as the intent that KakaoTalk takes.
 */
public class KakaoLink {

	private final Context context;
	private final Intent intent;

	public KakaoLink(Context context, String url, String appId, String appVer, String message,
			String appName, String encoding) throws UnsupportedEncodingException {
		this.context = context;
		// Every field is URL-encoded in the given charset, so an ampersand in the message cannot
		// split the query; an unknown charset name throws from the constructor.
		String uri = "kakaolink://sendurl?msg=" + URLEncoder.encode(message, encoding)
				+ "&url=" + URLEncoder.encode(url, encoding)
				+ "&appid=" + URLEncoder.encode(appId, encoding)
				+ "&appver=" + URLEncoder.encode(appVer, encoding)
				+ "&appname=" + URLEncoder.encode(appName, encoding);
		intent = new Intent(Intent.ACTION_SEND, Uri.parse(uri));
	}

	/**
	 * True when an installed app takes the link.
	 */
	public boolean isAvailable() {
		// MATCH_DEFAULT_ONLY counts only activities accepting the default category, the ones
		// startActivity would reach.
		return !context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public Intent getIntent() {
		return intent;
	}
}
