/*
 * Offers five print sizes, and choosing one opens NewSpoolActivity with that size's label in the
 * RB extra. Four sizes are radio buttons that act only when checked, so onResume unchecks them and
 * the same size can be picked again. The fifth is a plain button that acts on every tap. A splash
 * dialog can be shown for five seconds, and onDestroy drops the pending dismissal and closes the
 * dialog.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dorvatia.photoprints.R;

public class SpoolActivity extends Activity {
	RadioButton firstRadioButton;
	RadioButton secondRadioButton;
	RadioButton thirdRadioButton;
	RadioButton fourthRadioButton;
	Button fifthButton;
	Intent intent;
	private Handler handler;
	RadioButton previewRadioButton;
	RadioButton orderRadioButton;
	RadioButton createRadioButton;
	/**
	 * Null until a splash is shown, so onDestroy dismisses it only after one was created.
	 */
	private Dialog splashDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_step1);
		handler = new Handler();
		// Each label renders the inch size with HTML quote entities on the first line and the
		// millimetre size in smaller text below it.
		firstRadioButton = (RadioButton) findViewById(R.id.radio1);
		firstRadioButton.setText(Html.fromHtml("4&quot;x4&quot;"
				+ "<br />"
				+ "<small>( 102x102 mm)</small>"));

		firstRadioButton.setGravity(Gravity.CENTER);
		secondRadioButton = (RadioButton) findViewById(R.id.radio2);
		secondRadioButton.setText(Html.fromHtml("6&quot;x4&quot;"
				+ "<br />"
				+ "<small>( 152x102 mm)</small>"));

		secondRadioButton.setGravity(Gravity.CENTER);
		thirdRadioButton = (RadioButton) findViewById(R.id.radio3);
		thirdRadioButton.setText(Html.fromHtml("5&quot;x7&quot;"
				+ "<br />"
				+ "<small>( 127x178 mm)</small>"));

		thirdRadioButton.setGravity(Gravity.CENTER);
		fourthRadioButton = (RadioButton) findViewById(R.id.radio4);
		fourthRadioButton.setText(Html.fromHtml("6&quot;x6&quot;"
				+ "<br />"
				+ "<small>( 152x152 mm)</small>"));

		fourthRadioButton.setGravity(Gravity.CENTER);
		fifthButton = (Button) findViewById(R.id.lastButton);
		fifthButton.setText(Html.fromHtml("6&quot;x8&quot;"
				+ "<br />"
				+ "<small>( 152x203 mm)</small>"));

		fifthButton.setGravity(Gravity.CENTER);
		// Cleared before the listeners are attached, so these calls start no activity.
		firstRadioButton.setChecked(false);
		secondRadioButton.setChecked(false);
		thirdRadioButton.setChecked(false);
		fourthRadioButton.setChecked(false);

		firstRadioButton
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only the change to checked opens the next screen; the uncheck from onResume does
				// nothing here.
				if (isChecked) {

					intent = new Intent(SpoolActivity.this,
							NewSpoolActivity.class);
					// The extra keeps the "&quot;" entity as literal text, not a quote character.
					intent.putExtra("RB", "4&quot;x4&quot;");
					startActivity(intent);

				}

			}
		});

		secondRadioButton
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					intent = new Intent(SpoolActivity.this,
							NewSpoolActivity.class);
					intent.putExtra("RB", "6&quot;x4&quot;");
					startActivity(intent);

				}

			}
		});
		thirdRadioButton
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					intent = new Intent(SpoolActivity.this,
							NewSpoolActivity.class);
					intent.putExtra("RB", "5&quot;x7&quot;");
					startActivity(intent);

				}

			}
		});
		fourthRadioButton
		.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					intent = new Intent(SpoolActivity.this,
							NewSpoolActivity.class);
					intent.putExtra("RB", "6&quot;x6&quot;");
					startActivity(intent);

				}

			}
		});
		// A Button has no checked state, so each click opens the next screen and onResume has
		// nothing to reset for it.
		fifthButton
		.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View buttonView) {
				intent = new Intent(SpoolActivity.this,
						NewSpoolActivity.class);
				intent.putExtra("RB", "6&quot;x8&quot;");			
				startActivity(intent);		
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unchecking on return makes the next tap on the same size a change again, so its listener
		// fires.
		firstRadioButton.setChecked(false);
		secondRadioButton.setChecked(false);
		thirdRadioButton.setChecked(false);
		fourthRadioButton.setChecked(false);
	}

	/**
	 * Shows the splash screen over the full Activity
	 */
	public void showSplashIfRequired() {
		// A missing appStart extra defaults to true, so the splash shows unless the intent sets
		// that extra to false.
		if (getIntent().getBooleanExtra("appStart", true)) {
			splashDialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar);
			splashDialog.setContentView(R.layout.splash_screen);

			splashDialog.show();
			// The window is sized to fill the screen after show() has run.
			splashDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			splashDialog.setTitle(getResources().getString(R.string.app_name));
			// The dismissal is posted 5000 ms later on the activity's handler, which onDestroy
			// clears.
			handler.postDelayed(new Runnable() {
				public void run() {
					splashDialog.dismiss();
				}

			}, 5000L*1);
		}
	}

	/**
	 * A rotation or finish within the splash delay drops the pending task and closes the splash.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (splashDialog != null) {
			splashDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item opens InformationActivity.
		Intent i = new Intent(this, InformationActivity.class);
		startActivity(i);

		return super.onOptionsItemSelected(item);
	}
}
