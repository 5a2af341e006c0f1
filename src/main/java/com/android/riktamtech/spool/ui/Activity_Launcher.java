/*
 * Runs a three-step create, preview and order flow inside one frame container, swapping fragments
 * as the step radio buttons change state. On launch it can also show a full-screen splash, then a
 * welcome dialog once per install. onCreate builds the fragments and wires the listeners, then
 * picks the starting step from AppStorage.selectedScreen and the "isFromEdit" extra. The splash
 * timer is a Handler post that onDestroy cancels, and the back key is ignored.
 */
package com.android.riktamtech.spool.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.android.riktamtech.spool.application.AppStorage;
import com.dorvatia.photoprints.R;

public class Activity_Launcher extends FragmentActivity {
	 
	 FrameLayout fragment;
	 /**
	  * Shared by all instances: onCreate reads it and then sets it back to true, so a false value
	  * set elsewhere skips the splash for only the next creation.
	  */
	 static boolean splash = true;
	private AlertDialog.Builder alertdialogbuilder1;
	/**
	 * Key in the default SharedPreferences that records that the welcome dialog has been shown.
	 */
	final String welcomeScreenShownPref = "welcomeScreenShown";
	private Dialog splashDialog;
	private Dialog welcomeDialog;
	private Handler handler;
	SharedPreferences mPrefs;
 @Override
public void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);

		 
		 // Created before showSplashIfRequired because the splash posts its delayed task on this
		 // handler, and onDestroy clears it.
		 handler=new Handler();
		 if(Activity_Launcher.splash)
		 {
			 showSplashIfRequired();
			 
		 }
		 Activity_Launcher.splash=true;

		 Typeface face=Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Days .otf");
		 setContentView(R.layout.create_step1);

		 // The OK button both dismisses the dialog and finishes this activity.
		 alertdialogbuilder1=new AlertDialog.Builder(this);
		 alertdialogbuilder1.setMessage("Check your internet Connection");

		 alertdialogbuilder1.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
			 fragment=(FrameLayout) findViewById(R.id.Fragment1);
	  // Each fragment is created once per onCreate and captured by the listeners below, so
	  // toggling a step reuses the same instance.
	  final Fragment f1=new CreateFragment();
	  final Fragment f2=new PreviewFragment();
	  final Fragment f3=new OrderFragment();
	  
	   FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
	  // Step 1 starts in the container; replace clears whatever the container held before.
	  ft.replace(R.id.Fragment1, f1).commit();


	  RadioButton rb1=(RadioButton) findViewById(R.id.createRadioButton);
	  RadioButton rb2=(RadioButton) findViewById(R.id.previewRadioButton);  
	  RadioButton rb3=(RadioButton) findViewById(R.id.orderRadioButton);




	   rb1.setTypeface(face);

	   rb2.setTypeface(face);
	   rb3.setTypeface(face);

	   rb1.setText(Html.fromHtml("STEP 1<br /><small>CREATE</small>"));
	   rb2.setText(Html.fromHtml("STEP 2<br /><small>PREVIEW</small>"));
	   rb3.setText(Html.fromHtml("STEP 3<br /><small>ORDER</small>"));
	   // Checking step 1 replaces the container contents with f1, while steps 2 and 3 use add, so
	   // their fragments leave the container only through their own uncheck callbacks.
	   rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

		   @Override
		   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			   FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
			   if(isChecked){

				   ft.replace(R.id.Fragment1, f1);

			   }
			   else {
				   ft.remove(f1);		
			   }
			   ft.commit();
		   }
	   });

	   rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

		   @Override
		   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			   FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
			   if(isChecked){

				   ft.add(R.id.Fragment1, f2);

			   }
			   else {
				   ft.remove(f2);		
			   }
			   ft.commit();
		   }
	   });



	   rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

		   @Override
		   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			   FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
			   if(isChecked){

				   ft.add(R.id.Fragment1, f3);
				   // Resetting to 0 stops the order step from being restored again on the next
				   // onCreate.
				   AppStorage.selectedScreen=0;
			   }
			   else {
				   ft.remove(f3);		
			   }
			   ft.commit();
		   }
	   });
	   // A value of 3 opens the order step and 2 the preview step; any other value leaves step 1.
	   // setChecked fires the listeners above.
	   if(AppStorage.selectedScreen==3)rb3.setChecked(true);
	   if(AppStorage.selectedScreen==2)rb2.setChecked(true);

	   // Runs after the selectedScreen checks, so an edit return always ends on the preview step;
	   // performClick goes through the listener like a tap.
	   if(getIntent().getBooleanExtra("isFromEdit", false)==true)
		   rb2.performClick();
}	
  

 	public void showSplashIfRequired() {
		// A missing "appStart" extra counts as true, so a plain launch intent shows the splash.
		if (getIntent().getBooleanExtra("appStart", true)) {	
			splashDialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar);
			splashDialog.setContentView(R.layout.splash_screen);
			splashDialog.show();
			// The full-screen size is set after show so the splash window fills the screen.
			splashDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			splashDialog.setTitle(getResources().getString(R.string.app_name));
			// After the splash delay, show the welcome screens once per install
			handler.postDelayed(new Runnable() {
		        // Runs 5000 ms after the splash appears, unless onDestroy has removed it first.
		        public void run() {
		            splashDialog.dismiss();
		            mPrefs= PreferenceManager.getDefaultSharedPreferences(Activity_Launcher.this);
		    	    // Defaults to false, so the first run on an install shows the welcome dialog.
		    	    Boolean welcomeScreenShown = mPrefs.getBoolean(welcomeScreenShownPref, false);
		    	    if (!welcomeScreenShown) {
						welcomeDialog= new Dialog(Activity_Launcher.this,android.R.style.Theme_Black_NoTitleBar);
						welcomeDialog.setContentView(R.layout.activity_into_static_screens);
						// The dialog cannot be cancelled, so only the two buttons below close it.
						welcomeDialog.setCancelable(false);
						Button btn = (Button) welcomeDialog.findViewById(R.id.button_into_4);
						btn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								welcomeDialog.dismiss();
							}
						});
						
						Typeface face=Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Days .otf");
						btn.setTypeface(face);
						
						Button btn2 = (Button) welcomeDialog.findViewById(R.id.button_into_1);
						btn2.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								welcomeDialog.dismiss();
							}
						});
						
						btn2.setTypeface(face);
						
						welcomeDialog.show();
						welcomeDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						welcomeDialog.setTitle(getResources().getString(R.string.app_name));
		    	    	// The flag is written as soon as the dialog shows, and commit writes
		    	    	// synchronously, so later launches skip the dialog even if it is closed
		    	    	// early.
		    	    	SharedPreferences.Editor editor = mPrefs.edit();
		    	        editor.putBoolean(welcomeScreenShownPref, true);
		    	        editor.commit(); 
		    	    }
		        }
		    }, 5000);
		}
	}

	@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.activity_main, menu);
	return true;
}
	@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Every menu item opens InformationActivity, whichever item was chosen.
	Intent i= new Intent(this,InformationActivity.class);
	 startActivity(i);
	return super.onOptionsItemSelected(item);
}

	/**
	 * A rotation or finish within the splash delay drops the pending task and closes the splash;
	 * a new instance shows its own.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (splashDialog != null) {
			splashDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Empty and without a call to super, so the back key neither pops fragments nor finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
    
	}

}
