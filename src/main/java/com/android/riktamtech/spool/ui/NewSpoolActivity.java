/*
 * Sets up a new print spool: it shows the print size passed in the "RB" extra, fills in a name,
 * and tracks a count option and a finish option from five radio buttons. onCheckedChanged writes
 * those choices into two fields, and the Done handler reads them. Done rejects an empty name and
 * then a name that databaseManager.spoolName does not accept. Otherwise it builds a
 * SpoolDetailsBean from those fields and AppStorage.imageCategory, saves it, makes it
 * MyApplication.currentSpool and opens AddPhotosActivity. Cancel and back both start
 * Activity_Launcher after clearing its static splash flag.
 */
package com.android.riktamtech.spool.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;
import com.dorvatia.photoprints.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NewSpoolActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener {
	private TextView headerTextView, dataTextView;
	private EditText spoolNameEditText;
	private RadioButton mattRadioButton, glossRadioButton, sixRadioButton, twelveRadioButton, twentyfourRadioButton;
	private Button cancelButton, doneButton;
	/**
	 * Both start at 1, so if no radio button fires a checked callback, Done builds the spool with
	 * count option 1 and album type 1.
	 */
	private int MaxSizeSelected = 1, albumTypeSelected = 1;
	/**
	 * Static, so it outlives this instance and each onCreate overwrites it with the latest "RB"
	 * extra.
	 */
	public static String Rb;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_spool);
		Typeface face = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/Days .otf");
		// The activity must be started with extras holding "RB", because they are read below
		// without a null check.
		Bundle b = getIntent().getExtras();
		dataTextView=(TextView)findViewById(R.id.dataTextView);
		Rb=b.getString("RB");
		// Set the window to keep any shown keyboard hidden
		getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		headerTextView = (TextView) findViewById(R.id.headerTextView);
		// fromHtml turns the entity form into visible quotes, so "6&quot; x 6&quot;" shows as 6" x
		// 6".
		headerTextView.setText("Print size selected " + Html.fromHtml(b.getString("RB")));

		// The extra is compared in its HTML-escaped form, so it must arrive with &quot; entities.
		// Only these two sizes show the extra text.
		if(b.getString("RB").equals("6&quot; x 6&quot;") || b.getString("RB").equals("4&quot; x 4&quot;")){
			dataTextView.setVisibility(View.VISIBLE);
		}else{
			dataTextView.setVisibility(View.GONE);
		}

		doneButton = (Button) findViewById(R.id.doneNewSpoolButton);
		doneButton.setTypeface(face);
		cancelButton = (Button) findViewById(R.id.cancelNewSpoolButton);
		cancelButton.setTypeface(face);

		spoolNameEditText = (EditText) findViewById(R.id.nameEditText);
		spoolNameEditText.setTypeface(face);

		spoolNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Hiding the cursor on Done pairs with the touch listener below, which shows it
				// again.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					spoolNameEditText.setCursorVisible(false);
				}
				// Returning false leaves the action unconsumed, so the default Done handling still
				// runs.
				return false;
			}
		});

		final ImageView clearTextImageView = (ImageView) findViewById(R.id.cleartext);

		TextWatcher editTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The watcher is attached before the name is filled in below, so a prefilled name
				// already shows the clear icon.
				if (s.length() == 0) {
					clearTextImageView.setVisibility(View.GONE);
				} else {
					clearTextImageView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		spoolNameEditText.addTextChangedListener(editTextWatcher);

		clearTextImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which hides this same icon.
				spoolNameEditText.setText("");
			}
		});

		Calendar c = Calendar.getInstance();
		System.out.println("Current time => " + c.getTime());

		// A passed "spool_name" wins; otherwise the name is today's date as "dd MMM yyyy",
		// replaced by whatever priorityData returns for it.
		if (b.containsKey("spool_name")) {
			spoolNameEditText.setText(b.getString("spool_name"));
		}else{
			SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
			String formattedDate = df.format(c.getTime());
			formattedDate = MyApplication.databaseManager.priorityData(formattedDate);
			spoolNameEditText.setText(formattedDate);
		}

		sixRadioButton=(RadioButton) findViewById(R.id.sixRadioButton);
		twelveRadioButton=(RadioButton) findViewById(R.id.twelveRadioButton);
		twentyfourRadioButton=(RadioButton) findViewById(R.id.twentyfourRadioButton);
		glossRadioButton = (RadioButton) findViewById(R.id.glossRadioButton);
		mattRadioButton = (RadioButton) findViewById(R.id.mattRadioButton);

		sixRadioButton.setTypeface(face);
		twelveRadioButton.setTypeface(face);
		twentyfourRadioButton.setTypeface(face);
		glossRadioButton.setTypeface(face);
		mattRadioButton.setTypeface(face);
		
		// This activity listens to all five buttons, and onCheckedChanged tells them apart by
		// identity.
		sixRadioButton.setOnCheckedChangeListener(this);
		twelveRadioButton.setOnCheckedChangeListener(this);
		twentyfourRadioButton.setOnCheckedChangeListener(this);

		glossRadioButton.setOnCheckedChangeListener(this);
		mattRadioButton.setOnCheckedChangeListener(this);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(NewSpoolActivity.this, Activity_Launcher.class);
                // Clears the launcher's static flag before starting it, the same step
                // onBackPressed takes.
                Activity_Launcher.splash=false;
                startActivity(i);
			}
		});

		spoolNameEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				spoolNameEditText.setCursorVisible(true);
				return false;
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty string is caught here; a name of spaces goes on to the
				// uniqueness check.
				if (spoolNameEditText.getText().toString().equals("")) {
					final CustomDialog1 dialog = new CustomDialog1(NewSpoolActivity.this, R.string.sorry, R.string.name_is_empty);
					View.OnClickListener negativeListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					};
					dialog.setNegativeButtonListener(negativeListener);
					dialog.show();
				} else {

					// A false result leads to the "name already exists" dialog, so true means the
					// name may be used.
					if (MyApplication.databaseManager
							.spoolName(spoolNameEditText.getText().toString())) {
						Intent intent = new Intent(NewSpoolActivity.this,
								AddPhotosActivity.class);

						Log.d("type", "" + albumTypeSelected);

						SpoolDetailsBean spoolDetailsBean = new SpoolDetailsBean();
						
						// The category comes from shared AppStorage rather than from this screen's
						// extras, so it must be set before this screen opens.
						spoolDetailsBean.SPOOL_IMAGE_TYPE=AppStorage.imageCategory;
						
						spoolDetailsBean.SPOOL_MAX_QUANTITY = MaxSizeSelected;
						spoolDetailsBean.SPOOL_ALBUM_TYPE = albumTypeSelected;
						// A new spool holds no prints yet.
						spoolDetailsBean.SPOOL_QUANTITY=0;
						
						// Product id is the image category times 100, plus 10, plus 0, 1 or 2 for
						// count option 1, 2 or 3; e.g. category 3 with option 3 gives 312.
						// Categories outside 1 to 5 leave the id unassigned here.
						if (MaxSizeSelected == 1) {
							if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 1)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 110;
							else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 3)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 310;
							else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 2)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 210;
							else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 4)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 410;
							else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 5)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 510;
						}
						else if (MaxSizeSelected == 2) {
							if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 1)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 111;
							else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 3)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 311;
							else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 2)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 211;
							else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 4)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 411;
							else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 5)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 511;
						}
						else if (MaxSizeSelected == 3) {
							if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 1)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 112;
							else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 3)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 312;
							else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 2)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 212;
							else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 4)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 412;
							else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 5)
								spoolDetailsBean.SPOOL_PRODUCT_ID = 512;
						}
						
						
						Log.d("bean product id",
								" " + spoolDetailsBean.SPOOL_PRODUCT_ID);

						spoolDetailsBean.SPOOL_NAME = spoolNameEditText
								.getText().toString();

						// PRODUCT_ID is a separate value from SPOOL_PRODUCT_ID and is taken from
						// the application's getUniqueProductId.
						spoolDetailsBean.PRODUCT_ID = ((MyApplication) getApplication()).getUniqueProductId();

						// currentSpool and spoolDetailsBean are the same object, so the id
						// returned by createOrUpdateSpool is visible through both.
						MyApplication.currentSpool = spoolDetailsBean;
						MyApplication.currentSpool.SPOOL_ID = MyApplication.databaseManager
								.createOrUpdateSpool(spoolDetailsBean);

						intent.putExtra("name", spoolNameEditText.getText()
								.toString());

						// The photo list is replaced with an empty one so the next screen starts
						// without earlier images.
						MyApplication.imageDetailsArrayList = new ArrayList<>();

						startActivity(intent);

					} else {

						final CustomDialog1 dialog = new CustomDialog1(NewSpoolActivity.this, R.string.sorry, R.string.name_already_exists);
						View.OnClickListener negativeListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						};
						dialog.setNegativeButtonListener(negativeListener);
						dialog.show();
					}
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		System.out.println("Shesk change Called");
		// Each branch needs isChecked, so a callback for a button being unchecked changes nothing.
		// If the buttons share a group, picking twelve fires six with false, then twelve with
		// true, and MaxSizeSelected ends at 2.
		if (buttonView == sixRadioButton && isChecked) {
			MaxSizeSelected = 1;
		}
		if (buttonView == twelveRadioButton && isChecked) {
			MaxSizeSelected = 2;
		}
		if (buttonView == twentyfourRadioButton && isChecked) {
			MaxSizeSelected = 3;
		}

		// Gloss maps to album type 1 and matt to 2; these values go straight into
		// SPOOL_ALBUM_TYPE.
		if (buttonView == glossRadioButton && isChecked) {
			albumTypeSelected = 1;
		}
		if (buttonView == mattRadioButton && isChecked) {
			albumTypeSelected = 2;
		}

	}

	

	@Override
	public void onBackPressed() 
	{
		// The default back handling runs first, then the launcher is started with its splash flag
		// cleared.
		super.onBackPressed();
		Intent i=new Intent(NewSpoolActivity.this, Activity_Launcher.class);
		Activity_Launcher.splash=false;
        startActivity(i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Any menu item opens InformationActivity; the item is not checked.
		Intent i=new Intent(this, InformationActivity.class);
		startActivity(i);
		
		return super.onOptionsItemSelected(item);
	}
	
}
