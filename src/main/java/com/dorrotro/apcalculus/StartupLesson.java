/*
 * Start screen of the lesson tab: it sets the background, a click sound and a start button that
 * opens SlideShow, and adds optional ad rows to its table layout. The button resumes at the shared
 * slide index unless the last index has been reached, then restarts from slide 0. onDestroy
 * destroys the ads, tears down the view tree and releases the click player.
 */
package com.dorrotro.apcalculus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class StartupLesson extends Activity {
	ApplicationLevelVariables appState = null;
	private ImageButton mButtonStartLesson;
	MediaPlayer altMediaPlayer;
	private AdView adView;
	private AdLayout amazonAdView;	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_lesson);
        appState = (ApplicationLevelVariables)getApplicationContext();

        //--  Set Background Image
        if(appState.backgroundSlideShowResourceId != 0) {
        	TableLayout main = (TableLayout) findViewById(R.id.RootView);
        	main.setBackgroundResource(appState.backgroundSlideShowResourceId);
        }
        
        //--  Footer Button Click Sound
        altMediaPlayer = MediaPlayer.create(StartupLesson.this, R.raw.button_click);
        
    	mButtonStartLesson = (ImageButton) findViewById(R.id.button_start_lesson);
    	mButtonStartLesson.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			playButtonClickSound();
    			Log.d("Actvity:Startup", "mAddStartButton clicked");

    			// With slideCount 10, currentSlide 4 resumes at slide 4, while 9 or 10 (the
    			// past-the-end index left by showNextSlide) restarts at 0.
    			if ( appState.currentSlide >= appState.slideCount-1 ) {
    				appState.currentSlide = 0;
    			}
    			
    			final Intent intent = new Intent(StartupLesson.this, SlideShow.class);
    			startActivity(intent);
    			finish();
    		}
    	});
    	
        // Each ad gets its own TableRow appended after the layout's rows, centred horizontally.
        if (appState.adMobOn) {
        	adView = new AdView(this);
        	adView.setAdUnitId(appState.adMobAdUnitId);
        	adView.setAdSize(AdSize.BANNER);
        	
        	TableLayout main = (TableLayout) findViewById(R.id.RootView);

        	TableRow tr = new TableRow(this);
        	tr.addView(adView);
        	tr.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        	main.addView(tr);
        	
        	AdRequest adRequest = new AdRequest.Builder()
        	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        	    .build();

        	adView.loadAd(adRequest);
        }
        
        if (appState.amazonAdOn) {
        	// A fixed 600x90 size here, where SlideShow asks for an automatic size.
        	amazonAdView = new AdLayout(this, com.amazon.device.ads.AdSize.SIZE_600x90);
        	
        	TableLayout main = (TableLayout) findViewById(R.id.RootView);

        	TableRow tr = new TableRow(this);
        	tr.addView(amazonAdView);
        	tr.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        	main.addView(tr);
        	
        	amazonAdView.loadAd(new AdTargetingOptions());
        }
    }
	

	private void playButtonClickSound(){
    	altMediaPlayer.start();
    }

	@Override
	protected void onDestroy() {
        // The ads are destroyed and the click player released on every destroy; unbindDrawables
        // also removes the ad rows from RootView.
        super.onDestroy();
        if (adView != null) {
        	adView.destroy();
        }
        if (amazonAdView != null) {
        	amazonAdView.destroy();
        }
    	unbindDrawables(findViewById(R.id.RootView));
        altMediaPlayer.release();
	}
	   
	/**
	 * Depth-first walk that detaches background drawable callbacks and then removes each group's
	 * children.
	 */
	private void unbindDrawables( View view ) {
        Drawable d = view.getBackground();
        if (d != null)
            d.setCallback(null);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            ((ViewGroup) view).removeAllViews();
        }
	}
}
