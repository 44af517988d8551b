/*
 * Shows the finished test's score, the required passing percentage and a pass or fail message,
 * then returns to the Startup activity. The score comes from the shared application state, and the
 * message is chosen from the string that state returns for that score. On destroy it clears
 * drawable callbacks under the root view and removes its child views.
 */
package com.dorrotro.apcalculus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TestResult extends Activity {
    ImageButton buttonEnd;
    TextView result, score,scoreRequiredToPass;
    ApplicationLevelVariables appState=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_result);
                
        appState = ((ApplicationLevelVariables)this.getApplicationContext());
        
        if(appState.backgroundQuizResourceId != 0){
        	LinearLayout ll = (LinearLayout) this.findViewById(R.id.RootView);
        	ll.setBackgroundResource(appState.backgroundQuizResourceId);
    	}

        result = (TextView) findViewById(R.id.test_result);
        score = (TextView) findViewById(R.id.test_score);
        
        scoreRequiredToPass = (TextView) findViewById(R.id.passing_score_required);
        
        String passMessage = getResources().getString(R.string.quizPassScoreMessage) + " " + appState.quizPassingScorePercentageRequired + "%";
        scoreRequiredToPass.setText(passMessage);
        
        double scored = appState.getTestScore();
        
        
        // The double is appended as is, so a score of 75.0 shows as "75.0%", with the decimal
        // part.
        score.setText(getResources().getString(R.string.quizYourScoreIs) + " " + scored + "%");
        
         
        
        String scoreEvaluation = appState.getResultForPercentScore(scored);
        
        // Only the exact string "Fail" selects the fail message; any other result string shows the
        // pass message.
        if(scoreEvaluation.equals("Fail")){        	
            result.setText(getResources().getString(R.string.quizResultFailMessage));        	
        }else{
            result.setText(getResources().getString(R.string.quizResultPassMessage));
        }
        
        
        // Reset the current index of random question index for next quiz.
       
        appState.randonQuestionCurrentIndex=0;
        
        buttonEnd = (ImageButton) findViewById(R.id.button_end);
        buttonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                  
                // Finishing here removes the result screen from the back stack, so Back from
                // Startup does not return to it.
                Intent i = new Intent(TestResult.this, Startup.class);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Runs after super.onDestroy; the views are still reachable by id, and the gc call only
	// requests collection of the released drawables.
	unbindDrawables(findViewById(R.id.RootView));
	System.gc();
    }
    
	private void unbindDrawables(View view) {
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
