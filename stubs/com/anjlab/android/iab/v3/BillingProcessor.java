// Stand-in for the anjlab in-app billing library. There is no billing service here, so it answers
// unpaid: a product is owned, and has a price, only when a test's own call put it in OWNED_FOR_TESTS
// or PRICES_FOR_TESTS. The app's code never writes to them.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BillingProcessor {
	/** The error code of a purchase that the (absent) billing service cannot make. */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public static final Set<String> OWNED_FOR_TESTS = new HashSet<String>();
	public static final Map<String, String> PRICES_FOR_TESTS = new HashMap<String, String>();

	private final IBillingHandler handler;
	private boolean released = false;

	public interface IBillingHandler {
		void onProductPurchased(String productId, TransactionDetails details);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, Throwable error);

		void onBillingInitialized();
	}

	public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
		this.handler = handler;
	}

	/** Reports onBillingInitialized once the caller's current work is done, as a service connection would. */
	public void initialize() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!released) {
					handler.onBillingInitialized();
				}
			}
		});
	}

	public void release() {
		released = true;
	}

	public SkuDetails getPurchaseListingDetails(String productId) {
		String price = PRICES_FOR_TESTS.get(productId);
		return new SkuDetails(productId, price == null ? "" : price);
	}

	public boolean isPurchased(String productId) {
		return OWNED_FOR_TESTS.contains(productId);
	}

	public boolean purchase(Activity activity, String productId) {
		if (released) {
			return false;
		}
		if (isPurchased(productId)) {
			handler.onProductPurchased(productId, new TransactionDetails(productId));
			return true;
		}
		handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
		return false;
	}

	/** No billing screen is ever opened, so no result is this processor's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
