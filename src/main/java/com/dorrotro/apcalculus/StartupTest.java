/*
 * Shows the start screen for the test, optionally gating the start button behind an in-app
 * purchase of the product "test" and adding banner ads below the content. When the application
 * flag inAppPurchaseOn is "Y", onCreate builds and initializes the billing processor. The purchase
 * button stays hidden until onBillingInitialized reports the price and purchase state, and
 * onProductPurchased later swaps the purchase button for the start button. Starting the test
 * resets the shared question index, releases drawable callbacks under the root view and hands over
 * to the Quiz activity. onDestroy releases the click sound player, any ad views and the billing
 * processor.
 */
package com.dorrotro.apcalculus;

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

/**
 * Acts as its own billing handler, so the IBillingHandler callbacks below receive events from the
 * processor created in onCreate.
 */
public class StartupTest extends Activity implements BillingProcessor.IBillingHandler {
    ApplicationLevelVariables appState=null;
    /**
     * Stays null unless inAppPurchaseOn is "Y"; onDestroy checks for null before releasing it.
     */
    BillingProcessor bp;         
    private Button buttonPurchase;
    private ImageButton mButtonStartTest;
    private AdView adView;
    private AdLayout amazonAdView;
	MediaPlayer altMediaPlayer;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_test);
        
        appState = ((ApplicationLevelVariables)this.getApplicationContext());

        // Billing is set up only when the shared string flag equals "Y"; any other value leaves bp
        // null and the purchase button hidden, so the start button stays visible.
        if(appState.inAppPurchaseOn.equals("Y")){
        	bp = new BillingProcessor(this, "YOUR_PLAY_LICENSE_KEY", this);
	    	// Initialize billing processor
	    	bp.initialize();	    	
        }
        
    	// A resource id of 0 means no override; otherwise the shared quiz background replaces the
    	// layout's own.
    	if(appState.backgroundQuizResourceId != 0){
    		TableLayout ll = (TableLayout) this.findViewById(R.id.RootView);
    		ll.setBackgroundResource(appState.backgroundQuizResourceId);
    	}
    	
    	altMediaPlayer = MediaPlayer.create(this, R.raw.button_click);
    	         	        
        mButtonStartTest = (ImageButton) findViewById(R.id.button_start_test);
        buttonPurchase = (Button) findViewById(R.id.button_purchase);
        
        // Kept hidden until onBillingInitialized has fetched the price and purchase state.
        buttonPurchase.setVisibility(View.GONE);
        
        mButtonStartTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	playButtonClickSound();
                Log.d("Actvity:Startup", "mAddStartButton clicked");  
                // Resets the shared index before launching, so the next quiz run counts from 0
                // rather than from where an earlier run stopped.
                appState.currentQuizQuestion = 0;
                Intent i = new Intent(StartupTest.this, Quiz.class);
                // Drawable callbacks are cleared and all child views removed before this activity
                // finishes and Quiz takes over.
                unbindDrawables(findViewById(R.id.RootView));
                startActivity(i);
                finish();	                
            }
        });
        
        // Each enabled ad network gets its own TableRow appended to the end of the root table,
        // bottom-aligned and centred; with both networks on, the AdMob row comes first.
        if(appState.adMobOn){
	        // Create the adView
	        adView = new AdView(this);
	        adView.setAdUnitId(appState.adMobAdUnitId);
	        adView.setAdSize(AdSize.BANNER);
	    
	        TableLayout rootView = (TableLayout) this.findViewById(R.id.RootView);
			TableRow row = new TableRow(this);
			row.addView(adView);
			row.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			rootView.addView(row);
			
	        // Initiate a generic request to load it with an ad
		    AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.build();

	        // The request marks the emulator as a test device, so emulator runs receive test ads.
	        adView.loadAd(adRequest);
        }
        
        if(appState.amazonAdOn){
        
            // The Amazon banner uses a fixed 600x90 size here, unlike the automatic size on the
            // flash card screen.
            amazonAdView = new AdLayout(this, com.amazon.device.ads.AdSize.SIZE_600x90);
            
            TableLayout rootView = (TableLayout) this.findViewById(R.id.RootView);
			TableRow row = new TableRow(this);
			row.addView(amazonAdView);
			row.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			rootView.addView(row);
			
			// Initiate a generic request to load it with an ad
            AdTargetingOptions adOptions = new AdTargetingOptions();
            amazonAdView.loadAd(adOptions); 
        }
    }
    
	private void playButtonClickSound(){
		altMediaPlayer.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is created once in onCreate and released here, so no click sound can play
		// after destruction.
		altMediaPlayer.release();
		if (adView != null) {
			adView.destroy();
		}
		if (amazonAdView != null) {
			amazonAdView.destroy();
		}
	    if (bp != null) {
	        bp.release();
	    }
	}
	
	private void unbindDrawables(View view) {
		// Walks the view tree depth first: it clears each background drawable's callback, recurses
		// into every child, then removes a group's children only after the loop over them has
		// finished.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
    
	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		Toast.makeText(getApplicationContext(), "Purchase was successful", Toast.LENGTH_SHORT).show();
		
		// The views are looked up again, then the purchase button is hidden and the start button
		// shown so the bought test can begin.
		mButtonStartTest = (ImageButton) findViewById(R.id.button_start_test);
		mButtonStartTest.setVisibility(View.VISIBLE);
		buttonPurchase = (Button) findViewById(R.id.button_purchase);
		buttonPurchase.setVisibility(View.GONE);
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		// Only the numeric error code is shown; the Throwable is not reported.
		Toast.makeText(getApplicationContext(), "Purchase failed - " + errorCode, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBillingInitialized() {
		// Runs once the processor is ready; the listing for the product id "test" supplies the
		// localized price text for the button.
		SkuDetails product = bp.getPurchaseListingDetails("test");
		String productTitle = product.title;
		String priceText = product.priceText;
		// set button text
		buttonPurchase.setText(String.format("Buy test for %s",  priceText));	    		    	 
		buttonPurchase.setVisibility(View.VISIBLE);
		// Checks whether test is in purchase history

		if (!bp.isPurchased("test")) {
			mButtonStartTest.setVisibility(View.GONE);
			// add call to purchase method
		    buttonPurchase.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		playButtonClickSound();
		    		if(appState.isInternetAvailable()){
		    			// The outcome comes back through onActivityResult and then
		    			// onProductPurchased or onBillingError.
		    			bp.purchase(StartupTest.this, "test");		
		    		}else{
			    		Toast.makeText(getApplicationContext(), "You need internet access to buy the in-app product", Toast.LENGTH_SHORT).show();
			    	}
		    		
		    	}
		    }); 
		} else { 
		    // product already purchased: show the start button instead of the purchase button
			mButtonStartTest.setVisibility(View.VISIBLE);
			buttonPurchase.setVisibility(View.GONE);
		    Toast.makeText(getApplicationContext(), "You have full access to test", Toast.LENGTH_SHORT).show();
		 }
		
	}

	@Override
	public void onPurchaseHistoryRestored() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing processor consumes results from its own purchase flow; any result it does
		// not handle goes to the default Activity handling.
		if (!bp.handleActivityResult(requestCode, resultCode, data)) {
	            super.onActivityResult(requestCode, resultCode, data);
		}
			
	}   
        
}
