// Stand-in for Google Mobile Ads' AdView (not served by the registries here): a plain View that
// shows no ad and keeps the unit id and size it is given.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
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
