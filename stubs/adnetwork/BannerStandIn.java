// Base of the ad-network stand-ins in stubs/: an empty view of a banner's size.
package adnetwork;

import android.content.Context;
import android.view.View;

public class BannerStandIn extends View {

	public BannerStandIn(Context context) {
		super(context);
	}

	/** Sizes itself as a banner: 50 dp high, not all the room a wrap_content parent offers. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (50 * getResources().getDisplayMetrics().density), heightMeasureSpec));
	}
}
