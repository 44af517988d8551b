/*
 * Checks the gate on StartupTest (product "test") and StartupFlashCards (product "flashcards").
 * BillingProcessor answers only from OWNED_FOR_TESTS and PRICES_FOR_TESTS, which AppTest clears,
 * so each test starts with nothing owned and no price. purchase() calls onProductPurchased when
 * the product is owned, and onBillingError with code 3 otherwise.
 */
package com.dorrotro.apcalculus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.dorrotro.apcalculus.flashcards.StartupFlashCards;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the quiz and the flash cards stay locked until their product is bought. */
public class PurchaseGateTest extends AppTest {

	@Test
	public void unpaidScreensHideStartAndOfferTheProduct() {
		// The price string is copied into the buy button's text as given.
		BillingProcessor.PRICES_FOR_TESTS.put("test", "$1.99");
		StartupTest quiz = start(StartupTest.class, new Intent());
		assertFalse(shown(quiz, R.id.button_start_test));
		assertTrue(shown(quiz, R.id.button_purchase));
		assertEquals("Buy test for $1.99", ((Button) quiz.findViewById(R.id.button_purchase)).getText().toString());

		StartupFlashCards cards = start(StartupFlashCards.class, new Intent());
		assertFalse(shown(cards, R.id.button_start_lesson));
		// With no price stored, the listing price is "", so the text ends at "for ".
		assertEquals("Buy flashcards for ", ((Button) cards.findViewById(R.id.button_purchase)).getText().toString());

		// inAppPurchaseOn "N" drops the gate for everyone.
		app.inAppPurchaseOn = "N";
		quiz = start(StartupTest.class, new Intent());
		assertTrue("no gate when switched off", shown(quiz, R.id.button_start_test));
		assertFalse(shown(quiz, R.id.button_purchase));
	}

	@Test
	public void buyingNeedsTheNetworkAndFailsWhileUnpaid() {
		StartupTest quiz = start(StartupTest.class, new Intent());
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// A null active network means offline. The click checks this before any purchase is tried.
		shadowOf(network).setActiveNetworkInfo(null);
		click(quiz, R.id.button_purchase);
		assertEquals("You need internet access to buy the in-app product", ShadowToast.getTextOfLatestToast());

		shadowOf(network).setActiveNetworkInfo(online);
		click(quiz, R.id.button_purchase);
		// Online but unowned, purchase() reports code 3 and the toast shows "Purchase failed - 3".
		assertEquals("Purchase failed - " + BillingProcessor.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
				ShadowToast.getTextOfLatestToast());
		assertFalse(shown(quiz, R.id.button_start_test));
	}

	@Test
	public void ownedProductOpensTheStartBeforeOrAfterBuying() {
		BillingProcessor.OWNED_FOR_TESTS.add("test");
		StartupTest quiz = start(StartupTest.class, new Intent());
		assertTrue(shown(quiz, R.id.button_start_test));
		assertFalse(shown(quiz, R.id.button_purchase));
		// A product owned at start opens the gate at once and says so in a toast.
		assertEquals("You have full access to test", ShadowToast.getTextOfLatestToast());

		BillingProcessor.OWNED_FOR_TESTS.clear();
		StartupFlashCards cards = start(StartupFlashCards.class, new Intent());
		// Owned only after the screen opened, so the click's purchase() takes the
		// onProductPurchased path and the gate opens on the same screen.
		BillingProcessor.OWNED_FOR_TESTS.add("flashcards");
		click(cards, R.id.button_purchase);
		assertEquals("Purchase was successful", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(cards, R.id.button_start_lesson));
		assertFalse(shown(cards, R.id.button_purchase));
	}
}
