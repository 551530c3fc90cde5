package wook.app.sexystar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wook.app.sexystar.R;

/**
 * Shows a placeholder, fetches the image on a background thread, keeps it in a cache by URL, and
 * shows it in the view if the view still waits for that URL.
 */
public class ImageLoader {

	private static final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageViews.put(imageView, url);
		// Each kind of loader caches its own transform of the image.
		final String key = getClass().getName() + " " + url;
		Bitmap bitmap = cache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.no_image);
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap loaded = fetch(url);
				if (loaded == null)
					return;
				cache.put(key, loaded);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream is = conn.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				return bitmap == null ? null : transform(bitmap);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The step a loader may add between fetching an image and caching it.
	 */
	protected Bitmap transform(Bitmap bitmap) {
		return bitmap;
	}
}
