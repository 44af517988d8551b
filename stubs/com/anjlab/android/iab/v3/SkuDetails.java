// Stand-in for the anjlab billing library's SkuDetails: a product's listing, title and price text.
package com.anjlab.android.iab.v3;

public class SkuDetails {
	public final String title;
	public final String priceText;

	public SkuDetails(String title, String priceText) {
		this.title = title;
		this.priceText = priceText;
	}
}
