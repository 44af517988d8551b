/*
 * Builds the tabbed home screen that Startup opens when there are both slides and quiz questions.
 * It adds lesson, optional flashcard, quiz and about tabs, each hosting an activity through an
 * intent. It always loads an AdMob banner, without checking appState.adMobOn. onDestroy destroys
 * that banner.
 */
package com.dorrotro.apcalculus;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorrotro.apcalculus.flashcards.StartupFlashCards;

public class StartupTabs extends TabActivity {
	ApplicationLevelVariables appState = null;
	private ImageButton mButtonStartLesson;
	private ImageButton mButtonStartTest;
    private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.startup_tabs);
        appState = (ApplicationLevelVariables)getApplicationContext();
        Resources res = getResources(); // Resource object to get Drawables
        TabHost tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Resusable TabSpec for each tab
        Intent intent;  // Reusable Intent for each tab

    	// LESSON TAB
    	intent = new Intent().setClass(this, StartupLesson.class);
  
    	spec = tabHost.newTabSpec("learn").setIndicator(res.getString(R.string.tab_learn_title),
    			res.getDrawable(R.drawable.tab_icon_learn))
    			.setContent(intent);
    	tabHost.addTab(spec);

		// FLASHCARDS TAB
        if ( appState.flashCardCount != 0 ) {
    		intent = new Intent().setClass(this, StartupFlashCards.class);
    		spec = tabHost.newTabSpec("flashcards").setIndicator(res.getString(R.string.tab_flashcards_title),
    				res.getDrawable(R.drawable.tab_icon_flashcards))
    				.setContent(intent);
    		tabHost.addTab(spec);
        } 
        
		// QUIZ TAB
		intent = new Intent().setClass(this, StartupTest.class);
		spec = tabHost.newTabSpec("test").setIndicator(res.getString(R.string.tab_quiz_title),
				res.getDrawable(R.drawable.tab_icon_test))
				.setContent(intent);
		tabHost.addTab(spec);
		
		// ABOUT TAB
		intent = new Intent().setClass(this, About.class);
		spec = tabHost.newTabSpec("about").setIndicator(res.getString(R.string.tab_about_title),
				res.getDrawable(R.drawable.tab_icon_about))
				.setContent(intent);
		tabHost.addTab(spec);

		// Tab 0 is always the lesson, since it is added first.
		tabHost.setCurrentTab(0);
        
        // AdMob
    	adView = new AdView(this);
    	adView.setAdUnitId(appState.adMobAdUnitId);
    	adView.setAdSize(AdSize.BANNER);
    	LinearLayout mlayout = (LinearLayout) findViewById(R.id.innerView);
    	// The banner is appended after innerView's existing children, and the request registers
    	// the emulator as a test device.
    	mlayout.addView(adView);
    	AdRequest adRequest = new AdRequest.Builder()
    	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
    	    .build();
    	adView.loadAd(adRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// No null check is needed, because onCreate always creates adView.
		adView.destroy();
	}
} //-- End StartupTabs Activity
