package com.dorrotro.apcalculus;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Screen that shows a fixed layout, using the shared background chosen in
 * ApplicationLevelVariables.
 */
public class About extends Activity {
	ApplicationLevelVariables appState = null; // Application level variables
	MediaPlayer altMediaPlayer;
	
	// define buttons
    private ImageButton buttonTwitter;
    private ImageButton buttonFacebook;  
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.about);   
    	
    	// get application level variables
    	appState = ((ApplicationLevelVariables)this.getApplicationContext()); 
    	
    	// The shared background is applied only on API level 11 and later; older devices keep the
    	// layout's own background.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	// set main background image
	        int bgResourceId = appState.backgroundImageResourceId;
	        // 0 means no drawable matched the configured name, so the layout default stays.
	        if (bgResourceId != 0) {
	        	LinearLayout layout = (LinearLayout) findViewById(R.id.RootView);
	        	layout.setBackgroundResource(bgResourceId);
	        }
    	}
    	
		altMediaPlayer = MediaPlayer.create(this, R.raw.button_click);
    } 
    
    private void playButtonClickSound() {
    	altMediaPlayer.start();		
    }
    
    // Purpose - Release view drawables and the click sound player
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.RootView));
		// After release the player cannot be started again.
		altMediaPlayer.release();
		System.gc(); // garbage collection
	}
	
	// Purpose - Unbind Drawable resources in the view.
	private void unbindDrawables(View view) {
		// Child drawables are detached before removeAllViews empties each group, so no drawable
		// keeps a reference to the destroyed views.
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
}
