/*
 * Builds the flashcards start screen: it applies an optional background and a click sound, and
 * wires the start button to hand over to FlashCardController. When in-app purchase is on, a
 * BillingProcessor reports back to this activity through its callbacks. Once onBillingInitialized
 * runs, the screen either offers a priced purchase button and hides start, or shows start if
 * "flashcards" is owned. Google and Amazon banners, when enabled, are added as extra table rows.
 * onDestroy releases views, billing, ads and the sound player.
 */
package com.dorrotro.apcalculus.flashcards;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdTargetingOptions;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorrotro.apcalculus.ApplicationLevelVariables;
import com.dorrotro.apcalculus.R;

public class StartupFlashCards extends Activity implements BillingProcessor.IBillingHandler{
	ApplicationLevelVariables appState = null;
	private ImageButton mButtonStartFlashcards;
	private Button buttonPurchase;
	MediaPlayer altMediaPlayer;
	// Google Ad
	private AdView adView;
	private AdLayout amazonAdView;
	
	BillingProcessor bp;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup_flashcards);

		//House Keeping
		appState = ((ApplicationLevelVariables)getApplicationContext());
		// Zero means no background was chosen, so the layout keeps its default.
		if(appState.backgroundFlashCardsResourceId!=0){
			TableLayout startUp = (TableLayout) findViewById(R.id.RootView);
			startUp.setBackgroundResource(appState.backgroundFlashCardsResourceId);
		}
		// A single player is reused for every click sound and is released in onDestroy.
		altMediaPlayer = MediaPlayer.create(this, R.raw.button_click);

		// Set up in-app marketing

		if(appState.inAppPurchaseOn.equals("Y")){
			String inAppLicenseKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
			// Passing this activity as the handler routes initialization, purchase and error
			// callbacks back to the methods below.
			bp = new BillingProcessor(this, inAppLicenseKey, this);
			bp.initialize();

		}
		mButtonStartFlashcards = (ImageButton)findViewById(R.id.button_start_lesson);
		buttonPurchase = (Button)findViewById(R.id.button_purchase);
		// The purchase button stays hidden until billing initializes. With purchases switched off
		// it never appears, and the start button stays visible.
		buttonPurchase.setVisibility(View.GONE);

		mButtonStartFlashcards.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on click
				playButtonClickSound();
				Log.d("Actvity:Startup", "mAddStartButton clicked");
				// Resets the shared card index to 0 before the controller opens, so the run starts
				// fresh.
				appState.currentFlashCard = 0;
				Intent myIntent = new Intent(StartupFlashCards.this, FlashCardController.class);
				StartupFlashCards.this.startActivity(myIntent);
				// Finishing removes this screen from the back stack, so leaving the controller
				// does not come back here.
				StartupFlashCards.this.finish();		
			}
		});


		// Start Google add
		if(appState.adMobOn){
			adView = new AdView(this);
			adView.setAdUnitId(appState.adMobAdUnitId);
			adView.setAdSize(AdSize.BANNER);
	
			TableLayout rootView = (TableLayout) findViewById(R.id.RootView);
	
			TableRow bannerAdRow = new TableRow(this);
			//Add the AdView to a new row of the rootView TableLayout
			bannerAdRow.addView(adView);
			bannerAdRow.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			// Appending the row places the banner after the layout's existing rows.
			rootView.addView(bannerAdRow);
			// Initiate a generic request to load it with an ad
			AdRequest googleAdRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.build();
			adView.loadAd(googleAdRequest);
	
		}
		// End Google add
		// Start Amazon add
	       if(appState.amazonAdOn){
	        // The Amazon banner follows the same row pattern as the Google banner, so both can
	        // show, stacked, if both flags are set.
	        amazonAdView = new AdLayout(this, com.amazon.device.ads.AdSize.SIZE_600x90);
	        TableLayout rootView = (TableLayout) findViewById(R.id.RootView);
	
	        TableRow bannerAdRow = new TableRow(this);
	        //Add the AdView to a new row of the rootView TableLayout
	        bannerAdRow.addView(amazonAdView);
	        bannerAdRow.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
	        rootView.addView(bannerAdRow);
	        amazonAdView.loadAd(new AdTargetingOptions());
	       }
	       // End Amazon add

	}
	

	private void playButtonClickSound(){
		altMediaPlayer.start();
	}

	/*
	 *  Clear up all resources held by the activity to allow it to be cleaned when it is exited
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Views are unbound before their owners are released, so drawables drop their callbacks
		// into the view tree.
		unbindDrawables(findViewById(R.id.RootView));
		if(bp!=null){bp.release();}
		if (adView != null) {
			adView.destroy();
		}
		if (amazonAdView != null) {
			amazonAdView.destroy();
		}
		altMediaPlayer.release();
		System.gc();
	}

	/*
	 *  Detach background drawables and remove child views recursively so they can be released
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	        // Clearing the callback stops the drawable from keeping a reference back to its view.
	        view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	        // Children are visited before removeAllViews, because after that call the loop would
	        // find no children.
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}

	public void onPurchaseHistoryRestored() {
    }

    /**
     * This runs after a purchase completes, and it switches the screen to the same state as an
     * already-owned product.
     */
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
		 Toast.makeText(getApplicationContext(), "Purchase was successful", Toast.LENGTH_SHORT).show();
  	    // Show start flashcards button
		  mButtonStartFlashcards =  (ImageButton)findViewById(R.id.button_start_lesson);
		  mButtonStartFlashcards.setVisibility(View.VISIBLE);
		  
		  // Hide purchase button
		  buttonPurchase = (Button)findViewById(R.id.button_purchase);
		  buttonPurchase.setVisibility(View.GONE);
		 
    }

    public void onBillingError(int errorCode, Throwable error){
    	  Toast.makeText(getApplicationContext(), "Purchase failed - "+errorCode, Toast.LENGTH_SHORT).show();;
    }

    public void onBillingInitialized() {

        SkuDetails sku = null;

        // "flashcards" is the product id used for the listing, the ownership check and the
        // purchase, so all three must match.
        sku = bp.getPurchaseListingDetails("flashcards");
        String productTitle = sku.title;
        String price = sku.priceText;
        // Set up purchase button
        buttonPurchase.setText(String.format("Buy flashcards for %s", price));
        buttonPurchase.setVisibility(View.VISIBLE);

        // When the product is not owned, the click listener is attached only in this branch. When
        // it is owned, the button is hidden and needs no listener.
        if(!bp.isPurchased("flashcards")){
	        mButtonStartFlashcards.setVisibility(View.GONE);
	        buttonPurchase.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	      		playButtonClickSound();
	      		// Purchase is only attempted when the app reports a connection; otherwise the user
	      		// just gets a toast.
	      		if(appState.isInternetAvailable()){
	      			bp.purchase(StartupFlashCards.this,"flashcards");
	      		}else{
	          	  Toast.makeText(getApplicationContext(), "You need internet access to buy the in-app product", Toast.LENGTH_SHORT).show();
	        	  }
	          }
	        });
        }else{// User has purchased flash cards
      	    // Show start flashcards button
      		  mButtonStartFlashcards.setVisibility(View.VISIBLE);
      		  
      		  // Hide purchase button
      		  buttonPurchase.setVisibility(View.GONE);
      		 Toast.makeText(getApplicationContext(), "You have full access to flashcards", Toast.LENGTH_SHORT).show();;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library gets first look at the result of its purchase flow, and only results
        // it does not handle go to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }


}
