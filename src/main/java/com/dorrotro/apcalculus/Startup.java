/*
 * Routes the app's start by content counts in the shared state: with both slides and quiz
 * questions it hands over to StartupTabs, with only questions it opens StartupTest. Otherwise it
 * shows its own screen, whose button opens SlideShow. The two redirecting branches finish this
 * activity, so Back does not return to it.
 */
package com.dorrotro.apcalculus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TableLayout;

public class Startup extends Activity {
	private ImageButton mButtonStartLesson;
	ApplicationLevelVariables appState = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startup);
        appState = (ApplicationLevelVariables)getApplicationContext();
        
        //--  If both slide show AND quiz exist, show them ALL.
        if ( ( appState.slideCount > 0 ) && ( appState.quizQuestionCount > 0 ) ) {
        	final Intent intent = new Intent(this, StartupTabs.class);
        	startActivity(intent);
        	finish();
        //--  Else if only quiz exists, skip directly to quiz.
        } else if ( ( appState.slideCount == 0 ) && ( appState.quizQuestionCount > 0 ) ) {
        	final Intent intent = new Intent(this, StartupTest.class);
        	startActivity(intent);
        	finish();
        //--  Else, there is no quiz: show the lesson start screen.
        } else {
        	// Also reached when both counts are zero.
        	if(appState.backgroundImageResourceId != 0) {
        		TableLayout main = (TableLayout) findViewById(R.id.RootView);
        		main.setBackgroundResource(appState.backgroundImageResourceId);
        	}
        	
        	mButtonStartLesson = (ImageButton) findViewById(R.id.button_start_lesson);
        	mButtonStartLesson.setOnClickListener(new OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			Log.d("Actvity:Startup", "mAddStartButton clicked");
        			// Resetting to 0 makes the lesson start from the first slide, whatever index
        			// an earlier show left behind.
        			appState.currentSlide = 0;
        			final Intent intent = new Intent(Startup.this, SlideShow.class);
        			startActivity(intent);
        		}
        	});
        }
    }
}
