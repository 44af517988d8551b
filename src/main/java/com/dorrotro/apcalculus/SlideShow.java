/*
 * Plays a narrated slide show in which each slide index picks an image from
 * appState.slideResources and a sound from appState.audioResources. The index, the narration
 * player and the audio toggle live in the shared application object, so they survive this activity
 * being recreated. Buttons and horizontal flings go through showNextSlide or showPreviousSlide.
 * Each stops the narration, moves the index and calls showCurrentSlide, which redraws the slide,
 * builds the player and applies the audio toggle. When a slide's sound completes, the show
 * advances by itself until the last slide. onDestroy saves the playback position so a recreated
 * activity can seek back to it, unless End was pressed.
 */
package com.dorrotro.apcalculus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SlideShow extends Activity implements AudioManager.OnAudioFocusChangeListener, View.OnClickListener {
	/**
	 * Cast from getApplicationContext, so the app's application class must be
	 * ApplicationLevelVariables; it carries slide index, resource arrays, player, audio toggle and
	 * ad settings.
	 */
	ApplicationLevelVariables appState = null;
	ImageButton buttonAudioOnOff;
	ImageButton buttonNext;
	ImageButton buttonBack;
	ImageButton buttonEnd;
	/**
	 * Set only by endSlideShow; onDestroy reads it to choose between keeping the position for a
	 * restore and releasing the player.
	 */
	boolean endShowClicked = false;
	/**
	 * A separate short player for the click sound, so clicks never touch the narration in
	 * appState.mediaPlayer; released in onDestroy.
	 */
	MediaPlayer altMediaPlayer;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	private AdView adView;
	private AdLayout amazonAdView;
	/**
	 * A fling changes slides only if it moves more than 120 pixels sideways at over 200 pixels per
	 * second and drifts no more than 250 pixels vertically.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	appState = (ApplicationLevelVariables) this.getApplicationContext();
        setContentView(R.layout.slide_show);
        // Keeps the screen awake while narration runs and slides advance without touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 

        // A resource id of 0 means no custom background is configured.
        if(appState.backgroundSlideShowResourceId != 0) {
        	LinearLayout main = (LinearLayout) findViewById(R.id.RootView);
        	main.setBackgroundResource(appState.backgroundSlideShowResourceId);
        } 
        
        appState.slideImage = (ImageView) findViewById(R.id.slide_image);

        altMediaPlayer = MediaPlayer.create(SlideShow.this, R.raw.button_click);
        
    	buttonAudioOnOff = (ImageButton) findViewById(R.id.audioOnOff);
    	buttonAudioOnOff.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the toggle first; audioOnOff then starts or pauses playback to match it.
				appState.audioOnOff = ( appState.audioOnOff ? false : true );
				audioOnOff();
				playButtonClickSound();
			}
		});
         
        //
        // "Next" Button
        //
        buttonNext = (ImageButton) findViewById(R.id.next_button);
        // For example with slideCount 10 and currentSlide 9, Next starts disabled; only
        // showPreviousSlide enables it again.
        if ( appState.currentSlide == appState.slideCount-1 ) {
        	buttonNext.setEnabled(false);
        }
        buttonNext.setOnClickListener(new OnClickListener() {
    	     public void onClick(View v) {
    	    	 playButtonClickSound();
    	    	 showNextSlide();
    	     }
    	   });
         
        //
        // "Back" Button
        //
        buttonBack = (ImageButton) findViewById(R.id.back_button);
        buttonBack.setOnClickListener(new OnClickListener() {
    	     public void onClick(View v) {
    	    	 playButtonClickSound();
    	    	 showPreviousSlide();
    	     }
    	   });
        
        //
        // End Show button
        //
        buttonEnd = (ImageButton) findViewById(R.id.end_button);
        buttonEnd.setOnClickListener(new OnClickListener() {
    	     public void onClick(View v) {
    	    	 playButtonClickSound();
    	    	 endSlideShow();
    	     }
    	   });

        // Gesture detection
        gestureDetector = new GestureDetector(new MyGestureDetector());
        // Routes every touch on the slide image through the detector, which is how
        // MyGestureDetector.onFling gets called.
        appState.slideImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                    return false;
                }
                return true;
            }
        });        

        // The banner is appended after the layout's own children in RootView, and the request
        // registers the emulator as a test device.
        if (appState.adMobOn) {
        	adView = new AdView(this);
        	adView.setAdUnitId(appState.adMobAdUnitId);
        	adView.setAdSize(AdSize.BANNER);
        	LinearLayout mlayout = (LinearLayout) findViewById(R.id.RootView);
        	mlayout.addView(adView);
        	AdRequest adRequest = new AdRequest.Builder()
        	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        	    .build();

        	adView.loadAd(adRequest);
        }
        
        // Sized automatically and appended after the AdMob banner when both are on.
        if (appState.amazonAdOn) {
        	amazonAdView = new AdLayout(this, com.amazon.device.ads.AdSize.SIZE_AUTO);
        	LinearLayout mlayout = (LinearLayout) findViewById(R.id.RootView);
        	mlayout.addView(amazonAdView);
        	amazonAdView.loadAd(new AdTargetingOptions());        	
        }
        
        // Runs last because it changes the visibility of the buttons found above.
        showCurrentSlide();        
    }
    
    /**
     * An index past the last slide, reached when showNextSlide runs on the last slide, only hides
     * Next and returns, leaving the image and player as they were.
     */
    private void showCurrentSlide() {
    	if ( appState.currentSlide > appState.slideCount-1 ) {
    		buttonNext.setVisibility(ImageView.INVISIBLE);
    		return;
    	} else {
    		buttonNext.setVisibility(ImageView.VISIBLE);
    	}
		if (appState.currentSlide == 0) {
			buttonBack.setVisibility(ImageView.INVISIBLE);
		} else {
			buttonBack.setVisibility(ImageView.VISIBLE);
		}
		
    	// An idle player is released; one still playing is kept and reused below.
    	if(appState.mediaPlayer != null && !appState.mediaPlayer.isPlaying()) {
    		appState.mediaPlayer.release();
    		appState.mediaPlayer = null;
    	}

    	//-- Handle the new image    	
    	clearSlide(appState.slideImage);
    	// Image and audio are taken at the same index, so the two resource arrays must be
    	// parallel, one entry per slide.
    	appState.slideImage.setImageResource(appState.slideResources[appState.currentSlide]);
    	
    	//--  Handle the Audio. Create a new media player when the show has just
    	//--  started, or when there is none or the current one is not playing.
    	if (appState.startUp == false) {
    		if ( appState.mediaPlayer != null ) {
    			if ( appState.mediaPlayer.isPlaying() == false ) {
    				appState.mediaPlayer = MediaPlayer.create(SlideShow.this, appState.audioResources[appState.currentSlide]);
    			}
    		} else {
    			appState.mediaPlayer = MediaPlayer.create(SlideShow.this, appState.audioResources[appState.currentSlide]);    			
    		}
    	} else {
    		appState.mediaPlayer = MediaPlayer.create(SlideShow.this, appState.audioResources[appState.currentSlide]);
    	}
    	
    	//-- Show the Next button only if not on the last slide
    	appState.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    		@Override
    		public void onCompletion(MediaPlayer mp) {
    			if ( appState.currentSlide < appState.slideCount-1 ) {
    				// reset leaves the player idle and not playing, so showCurrentSlide releases
    				// it and creates the next slide's player.
    				appState.mediaPlayer.reset();
    				showNextSlide();
    			}
    	    	if ( appState.currentSlide > appState.slideCount-2 ) {
    	    		buttonNext.setVisibility(ImageView.INVISIBLE);
    	    	}    			
   			}
    	});
    	
    	//-- Test and set the Audio ON/OFF state
    	audioOnOff();
    	
    	// The title counts from one: currentSlide 0 with slideCount 12 gives "title - 1 of 12".
    	setTitle(appState.title + " - " + (appState.currentSlide+1) + " of " + appState.slideCount);
    	appState.startUp = false;
    }
 
    //-- Audio On/Off
    private void audioOnOff() {
    	if (appState.audioOnOff) {
    		
    		// The pause icon shows while audio is on, since pressing it then turns audio off.
    		buttonAudioOnOff.setImageDrawable(getResources().getDrawable(R.drawable.pause_button));
    		// Request audio focus for playback
    		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    		int result = am.requestAudioFocus(this,
    				// Use the music stream.
    				AudioManager.STREAM_MUSIC,
    				// Request permanent focus.
    				AudioManager.AUDIOFOCUS_GAIN);

    		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
    			appState.mediaPlayer.start();
    			// After the activity was destroyed and recreated without End, playback resumes at
    			// the saved position, e.g. 42000 ms; clearing the flag and position makes later
    			// slides start from 0.
    			if (appState.onDestroyCalled && appState.currentMediaPlayerPosition > 0) {
    				appState.mediaPlayer.seekTo(appState.currentMediaPlayerPosition);
    				appState.onDestroyCalled = false;
    				appState.currentMediaPlayerPosition = 0;
    			}
    		} else {
    			buttonAudioOnOff.setImageDrawable(getResources().getDrawable(R.drawable.play_button));
    			appState.audioOnOff = false;
    		}
    	} else {
    		buttonAudioOnOff.setImageDrawable(getResources().getDrawable(R.drawable.play_button));
    		if (appState.mediaPlayer.isPlaying()) {
    			appState.mediaPlayer.pause();
    		}
    	}
    }
    
    /**
     * Stops narration, marks the end so onDestroy releases the player, then opens Startup and
     * finishes this activity.
     */
    private void endSlideShow() {
    	if (appState.mediaPlayer != null && appState.mediaPlayer.isPlaying()){
    		appState.mediaPlayer.stop();
    	}
    	endShowClicked = true;
    	Intent intent = new Intent(this, Startup.class);
    	startActivity(intent);
    	finish();
    }
    
    @Override
    public void onClick(View src) {
    }
    
    /**
     * Stops the narration first, so showCurrentSlide finds the player not playing, releases it and
     * builds the next slide's player.
     */
    private void showNextSlide() {

    	if (appState.mediaPlayer != null && appState.mediaPlayer.isPlaying()){
    		appState.mediaPlayer.stop();
    	}
    	
    	// The index stops one past the last slide, where showCurrentSlide hides Next.
    	if (appState.currentSlide < appState.slideCount) {
    		++appState.currentSlide;
    	}
    	showCurrentSlide();
	}

	private void showPreviousSlide() {
		if (appState.mediaPlayer != null && appState.mediaPlayer.isPlaying()){
    		appState.mediaPlayer.stop();
    	}
		
		// No lower bound here. Back is hidden on slide 0, and the fling handler checks
		// currentSlide > 0. Next, disabled when the show was created on the last slide, works again.
		--appState.currentSlide;
		buttonNext.setEnabled(true);
		showCurrentSlide();	
	}
	
	@Override
	protected void onDestroy() {
		// Saved on every destroy, but audioOnOff uses it only when onDestroyCalled is set, that is
		// when End was not pressed.
		appState.currentMediaPlayerPosition = appState.mediaPlayer.getCurrentPosition();
		if ( endShowClicked == false ) {
			appState.onDestroyCalled = true;		
		} else {
			// The show is over, so its player is not kept for a later position restore.
			appState.mediaPlayer.release();
			appState.mediaPlayer = null;
		}
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
		if (adView != null) {
			adView.destroy();
		}
		if (amazonAdView != null) {
			amazonAdView.destroy();
		}
    	super.onDestroy();
    	
    	// Runs after the ad views are destroyed and removes them along with every other child of
    	// RootView.
    	unbindDrawables(findViewById(R.id.RootView));
    	
    	altMediaPlayer.release();
	}
	
	/**
	 * Detaches only the view's background drawable, not the image set later by setImageResource.
	 */
	private void clearSlide( View view ) {
        Drawable d = view.getBackground();
        if (d != null)
            d.setCallback(null);
	}
	
	/**
	 * Walks the view tree depth first, detaching each background drawable's callback so it no
	 * longer refers to its view, and removes a group's children after visiting them.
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

	@Override
	public void onAudioFocusChange(int focusChange) {
	    // Regaining focus reruns audioOnOff, which restarts playback only if the toggle is on; a
	    // short loss pauses; any other focus change, such as a permanent loss, is not handled
	    // here.
	    switch (focusChange) {
	    // We've gained focus.
	    case AudioManager.AUDIOFOCUS_GAIN:
    		audioOnOff();
	        break;
	    // We've lost focus for a short time.
	    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
	    	appState.mediaPlayer.pause();
	        break;
	    }
		
	}
	
    /**
     * Narration pauses with the activity; onResume restarts it only when a player exists and audio
     * is on.
     */
    @Override
    public void onPause() {
    	if (appState.mediaPlayer != null && appState.mediaPlayer.isPlaying()) {
    		appState.mediaPlayer.pause();
    	}
    		
    	super.onPause();
    }
    
    @Override
    public void onResume(){
    	if ( (appState.mediaPlayer != null) && (appState.audioOnOff) ) {
    		appState.mediaPlayer.start();
    	}

    	super.onResume();
    }    
    
    private void playButtonClickSound(){
    	// One player serves every click; starting it again after it has finished replays the sound
    	// from the beginning.
    	altMediaPlayer.start();
    }    
    
	/**
	 * Turns horizontal flings on the slide image into slide changes; onFling always returns false.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A fling drifting more than 250 pixels vertically is dropped without a click.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                
                // The click plays for any fling that passes the vertical test, even when neither
                // branch below changes the slide.
                playButtonClickSound();
                
                // right to left swipe
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	// No upper bound is needed here, since showNextSlide stops the index at
                	// slideCount itself.
                	showNextSlide();
                // left to right swipe; there is no slide before the first one
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
                		&& appState.currentSlide > 0) {
                	showPreviousSlide();
                }
            } catch (Exception e) {
            }
            return false;
        }
	}
}
