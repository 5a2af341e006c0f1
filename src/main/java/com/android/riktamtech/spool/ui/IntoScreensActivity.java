/*
 * Shows the static intro layout with its two buttons in a font loaded from the app's assets;
 * either button only finishes the activity, which returns to the screen that opened it.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorvatia.photoprints.R;

/**
 * The intro screens, opened again from the info screen; both buttons close them.
 */
public class IntoScreensActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_into_static_screens);
		Typeface face = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Days .otf");
		// One listener serves both buttons, because skipping and finishing the intro both just
		// close it.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		Button skipButton = (Button) findViewById(R.id.button_into_1);
		skipButton.setTypeface(face);
		skipButton.setOnClickListener(close);
		Button doneButton = (Button) findViewById(R.id.button_into_4);
		doneButton.setTypeface(face);
		doneButton.setOnClickListener(close);
	}
}
