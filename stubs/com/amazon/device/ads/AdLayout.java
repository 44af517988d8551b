// Stand-in for Amazon Mobile Ads' AdLayout (not served by the registries here): a plain View that
// shows no ad and keeps its size.
package com.amazon.device.ads;

import android.content.Context;
import android.view.View;

public class AdLayout extends View {
	private final AdSize adSize;

	public AdLayout(Context context, AdSize adSize) {
		super(context);
		this.adSize = adSize;
	}

	public boolean loadAd(AdTargetingOptions options) {
		return true;
	}

	/** No ad is loaded or refreshed, so there is nothing to stop. */
	public void destroy() {
	}

	/** Takes the banner's size, as a loaded ad would, and no more. */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.width * density), widthSpec),
				resolveSize((int) (adSize.height * density), heightSpec));
	}
}
