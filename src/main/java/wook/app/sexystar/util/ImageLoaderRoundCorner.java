/*
 * Plugs a corner-rounding step into ImageLoader's transform hook; because ImageLoader puts the
 * class name in its cache key, rounded and square copies of one URL are cached apart.
 */
package wook.app.sexystar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * The image loader of the playlist rows, which rounds the corners of each image.
 */
public class ImageLoaderRoundCorner extends ImageLoader {

	private static final float RADIUS = 12f;

	public ImageLoaderRoundCorner(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(Bitmap bitmap) {
		// ARGB_8888 gives the output an alpha channel, so the cut corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), RADIUS, RADIUS, paint);
		// SRC_IN keeps the photo only where the rounded rectangle already painted pixels.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
