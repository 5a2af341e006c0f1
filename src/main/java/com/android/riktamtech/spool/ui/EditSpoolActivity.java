/*
 * Edits one stored spool, picked by the list index passed in the launching intent. It reloads
 * spools from the database into the shared MyApplication list and pre-fills the name, size and
 * finish controls from the entry at that index. The user's choices are tracked in MaxSizeSelected
 * and albumTypeSelected; size clicks pass through ValidateSpoolSize, which refuses a size too
 * small for the spool's current photo count and restores the previous choice. On Done the name is
 * checked, the list entry is updated with a derived product id, saved and made the current spool,
 * and AddPhotosConfirmActivity starts; Cancel and Back go to Activity_Launcher.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;
import com.dorvatia.photoprints.R;

import java.util.ArrayList;

public class EditSpoolActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private EditText spoolNameEditText;
	private RadioGroup editRadioGroup;
	private RadioButton glossRadioButton, mattRadioButton, sixRadioButton,
			twelveRadioButton, twentyfourRadioButton;
	private Button doneButton, cancelButton;
	private TextView nameTextView, headerTextView, dataTextView;
	public static String Rb;
	/**
	 * Index into MyApplication.SpoolDetailsArrayList taken from the "position" extra; every read
	 * of the spool being edited goes through it.
	 */
	private int position;

	/**
	 * Size codes 1, 2 and 3 stand for 6, 12 and 24 prints (see ValidateSpoolSize and onClick);
	 * album type 1 is gloss and 2 is matt. The defaults of 1 are replaced in onCreate by the
	 * stored spool's values.
	 */
	private int MaxSizeSelected = 1, albumTypeSelected = 1;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_spool);

		Typeface font = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/Days .otf");
		// The launching intent must carry both "position" and "RB"; without extras b is null and
		// the next line throws.
		Bundle b = getIntent().getExtras();
		position = b.getInt("position");
		// ImageType holds HTML-escaped text, so Html.fromHtml turns the entities into real quote
		// marks for the header.
		String ImageType = b.getString("RB");
		/**
		 * @desc keeps the soft keyboard hidden when the screen opens
		 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		/**
		 * findViewById operations
		 */
		headerTextView = (TextView) findViewById(R.id.headerTextView);
		headerTextView.setText("Print size selected "
				+ Html.fromHtml(ImageType));
		dataTextView = (TextView) findViewById(R.id.dataTextView);
		// The extra info text shows only for the two square sizes; the test compares the raw
		// escaped string, so the extra must arrive in exactly this escaped form.
		if (ImageType.equals("6&quot; x 6&quot;") || ImageType.equals("4&quot; x 4&quot;"))
			dataTextView.setVisibility(View.VISIBLE);
		else
			dataTextView.setVisibility(View.GONE);

		nameTextView = (TextView) findViewById(R.id.textView1);
		nameTextView.setText("EDIT SPOOL");

		editRadioGroup = (RadioGroup) findViewById(R.id.spoolRadioGroup);
		doneButton = (Button) findViewById(R.id.doneNewSpoolButton);
		doneButton.setTypeface(font);
		cancelButton = (Button) findViewById(R.id.cancelNewSpoolButton);
		cancelButton.setTypeface(font);
		spoolNameEditText = (EditText) findViewById(R.id.nameEditText);
		spoolNameEditText.setTypeface(font);

		spoolNameEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Done on the soft keyboard hides the cursor; returning false lets the
						// editor's default Done handling still run.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							spoolNameEditText.setCursorVisible(false);
						}
						return false;
					}
				});

		spoolNameEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the field brings the cursor back; returning false lets the touch still
				// reach the EditText for focus and cursor placement.
				spoolNameEditText.setCursorVisible(true);
				return false;
			}
		});

		/**
		 * @desc show cleartext button when there is text in edittext
		 */
		MyApplication.SpoolDetailsArrayList = new ArrayList<SpoolDetailsBean>();
		// A fresh list is assigned and getSpools runs before any read, because every get(position)
		// below needs the shared list filled; with no more than position entries, get throws
		// IndexOutOfBoundsException.
		MyApplication.databaseManager.getSpools();
		// Starting from the stored values means Done without touching the radio buttons keeps the
		// spool's size and finish.
		MaxSizeSelected = MyApplication.SpoolDetailsArrayList.get(position).SPOOL_MAX_QUANTITY;
		albumTypeSelected = MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ALBUM_TYPE;
		final ImageView clearTextImageView = (ImageView) findViewById(R.id.cleartext);
		// The clear icon shows only while the field has text. The watcher is added before the name
		// is set, so the initial name also makes the icon visible.
		TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 0)
					clearTextImageView.setVisibility(View.GONE);
				else
					clearTextImageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		spoolNameEditText.addTextChangedListener(fieldValidatorTextWatcher);

		clearTextImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged with length 0, which hides the icon.
				spoolNameEditText.setText(""); // Clears the text field
			}
		});
		spoolNameEditText.setText(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_NAME);
		sixRadioButton = (RadioButton) findViewById(R.id.sixRadioButton);
		twelveRadioButton = (RadioButton) findViewById(R.id.twelveRadioButton);
		twentyfourRadioButton = (RadioButton) findViewById(R.id.twentyfourRadioButton);
		glossRadioButton = (RadioButton) findViewById(R.id.glossRadioButton);
		mattRadioButton = (RadioButton) findViewById(R.id.mattRadioButton);
		sixRadioButton.setTypeface(font);
		twelveRadioButton.setTypeface(font);
		twentyfourRadioButton.setTypeface(font);
		glossRadioButton.setTypeface(font);
		mattRadioButton.setTypeface(font);

		// These clicks run before this activity is registered as the click listener, so they only
		// check the button and skip ValidateSpoolSize. A stored code outside 1 to 3 checks no size
		// button, and MaxSizeSelected keeps that code.
		if (MyApplication.SpoolDetailsArrayList.get(position).SPOOL_MAX_QUANTITY == 1) {
			sixRadioButton.performClick();
		}

		else if (MyApplication.SpoolDetailsArrayList.get(position).SPOOL_MAX_QUANTITY == 2) {
			twelveRadioButton.performClick();
		}
		else if (MyApplication.SpoolDetailsArrayList.get(position).SPOOL_MAX_QUANTITY == 3) {
			twentyfourRadioButton.performClick();
		}
		
		// Album type 1 checks gloss and 2 checks matt; any other value leaves both unchecked.
		if (MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ALBUM_TYPE == 1) {
			glossRadioButton.setChecked(true);
		}

		else if (MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ALBUM_TYPE == 2) {
			mattRadioButton.setChecked(true);
		}

		// The listeners are attached only after the initial state is set, so only user clicks
		// reach onClick and its size validation.
		sixRadioButton.setOnClickListener(this);
		twelveRadioButton.setOnClickListener(this);
		twentyfourRadioButton.setOnClickListener(this);
		glossRadioButton.setOnClickListener(this);
		mattRadioButton.setOnClickListener(this);

		/**
		 * @desc Moves to previous screen on clicking cancel button
		 */
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The launcher is started with isFromEdit set and Activity_Launcher.splash cleared
				// first; this activity is not finished here.
				Intent intent = new Intent(EditSpoolActivity.this, Activity_Launcher.class);
				intent.putExtra("isFromEdit", true);
				Activity_Launcher.splash = false;
				startActivity(intent);
			}
		});

		/**
		 * @desc Moves to AddPhotosConfirmActivity after checking validations
		 */
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Four outcomes: an empty name shows a dialog; an unchanged name saves; a changed
				// name is saved only if databaseManager.spoolName returns true; otherwise a
				// name-exists dialog shows and nothing is saved.
				if (spoolNameEditText.getText().toString().equals("")) {
					// The dialog closes only through the negative-button listener set just below.
					final CustomDialog1 dialog = new CustomDialog1(EditSpoolActivity.this, R.string.sorry, R.string.name_is_empty);
					View.OnClickListener myclick = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					};
					dialog.setNegativeButtonListener(myclick);
					dialog.show();

				} else if (spoolNameEditText.getText().toString().equals(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_NAME)) {

					// The bean is the very object held in the shared list, so these writes change
					// the list entry in place. Copying image type, quantity and id from the same
					// entry leaves them as they were.
					SpoolDetailsBean spoolDetailsBean = MyApplication.SpoolDetailsArrayList.get(position);
					spoolDetailsBean.SPOOL_IMAGE_TYPE = MyApplication.SpoolDetailsArrayList.get(position).SPOOL_IMAGE_TYPE;
					spoolDetailsBean.SPOOL_MAX_QUANTITY = MaxSizeSelected;
					spoolDetailsBean.SPOOL_ALBUM_TYPE = albumTypeSelected;
					spoolDetailsBean.SPOOL_NAME = spoolNameEditText.getText().toString();
					
					spoolDetailsBean.SPOOL_QUANTITY = MyApplication.SpoolDetailsArrayList.get(position).SPOOL_QUANTITY;
					spoolDetailsBean.SPOOL_ID = MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ID;
					// The product id follows image type × 100 + 10 + (size code − 1). For example,
					// image type 3 with size code 2 gives 311, and type 5 with code 1 gives 510.
					// An image type outside 1 to 5 or a size code outside 1 to 3 keeps the old
					// SPOOL_PRODUCT_ID.
					if (MaxSizeSelected == 1) {
						if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 1) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 110;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 3) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 310;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 2) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 210;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 4) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 410;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 5) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 510;
						}
					} else if (MaxSizeSelected== 2) {
						if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 1) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 111;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 3) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 311;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 2) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 211;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 4) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 411;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 5) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 511;
						}
					} else if (MaxSizeSelected == 3) {
						if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 1) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 112;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 3) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 312;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 2) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 212;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 4) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 412;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 5) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 512;
						}
					}
					spoolDetailsBean.SPOOL_NAME = spoolNameEditText.getText().toString();
					spoolDetailsBean.PRODUCT_ID = MyApplication.SpoolDetailsArrayList.get(position).PRODUCT_ID;
					// The entry becomes the current spool, and its SPOOL_ID is replaced by the id
					// createOrUpdateSpool returns. Because the list holds the same object,
					// getImages then loads images for that returned id.
					MyApplication.currentSpool = spoolDetailsBean;
					MyApplication.currentSpool.SPOOL_ID = MyApplication.databaseManager.createOrUpdateSpool(spoolDetailsBean);
					MyApplication.databaseManager.getImages(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ID);

					// isFromEdit tells AddPhotosConfirmActivity that it was reached from editing.
					Intent intent = new Intent(EditSpoolActivity.this, AddPhotosConfirmActivity.class);
					intent.putExtra("isFromEdit", true);
					startActivity(intent);

				} else if (MyApplication.databaseManager.spoolName(spoolNameEditText.getText().toString())) {

					SpoolDetailsBean spoolDetailsBean = MyApplication.SpoolDetailsArrayList.get(position);
					spoolDetailsBean.SPOOL_IMAGE_TYPE = MyApplication.SpoolDetailsArrayList.get(position).SPOOL_IMAGE_TYPE;
					spoolDetailsBean.SPOOL_MAX_QUANTITY = MaxSizeSelected;
					spoolDetailsBean.SPOOL_ALBUM_TYPE = albumTypeSelected;
					spoolDetailsBean.SPOOL_NAME = spoolNameEditText.getText().toString();
					spoolDetailsBean.SPOOL_QUANTITY = MyApplication.SpoolDetailsArrayList.get(position).SPOOL_QUANTITY;
					Log.d("count here in editspool", " "	+ MyApplication.SpoolDetailsArrayList.get(position).SPOOL_QUANTITY);
					spoolDetailsBean.SPOOL_ID = MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ID;
					// Same product id derivation as in the unchanged-name branch; for example,
					// image type 1 with size code 3 gives 112.
					if (MaxSizeSelected == 1) {
						if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 1) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 110;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 3) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 310;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 2) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 210;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 4) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 410;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 5) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 510;
						}
					} else if (MaxSizeSelected == 2) {
						if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 1) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 111;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 3) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 311;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 2) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 211;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 4) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 411;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 5) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 511;
						}
					} else if (MaxSizeSelected == 3) {
						if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 1) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 112;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 3) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 312;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 2) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 212;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 4) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 412;
						} else if (spoolDetailsBean.SPOOL_IMAGE_TYPE == 5) {
							spoolDetailsBean.SPOOL_PRODUCT_ID = 512;
						}
					}
					// Logs the derived id before the save.
					Log.d("bean product id", " "	+ spoolDetailsBean.SPOOL_PRODUCT_ID);
					spoolDetailsBean.SPOOL_NAME = spoolNameEditText.getText().toString();
					MyApplication.currentSpool = spoolDetailsBean;
					// Saves the entry and stores the id returned by the database on the current
					// spool.
					MyApplication.currentSpool.SPOOL_ID = MyApplication.databaseManager.createOrUpdateSpool(spoolDetailsBean);
					MyApplication.databaseManager.getImages(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ID);
					Intent intent = new Intent(EditSpoolActivity.this, AddPhotosConfirmActivity.class);
					intent.putExtra("isFromEdit", true);
					startActivity(intent);

				} else {
					// spoolName returned false, so the typed name is rejected as already used and
					// the spool stays unsaved.
					final CustomDialog1 dialog = new CustomDialog1(EditSpoolActivity.this, R.string.sorry,R.string.name_already_exists);
					View.OnClickListener myclick = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					};
					dialog.setNegativeButtonListener(myclick);
					dialog.show();
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		System.out.println("Shesk change Called");
		if (buttonView == sixRadioButton) {
			int quantity = MyApplication.SpoolDetailsArrayList.get(position).SPOOL_QUANTITY;
		}
	}

	/**
	 * Maps the clicked view to a capacity of 6, 12 or 24. Any other view keeps the 50 marker,
	 * which the check below excludes, so gloss and matt clicks always pass. For example, a spool
	 * holding 10 photos rejects 6 and accepts 12 or 24. On rejection the too-many-photos dialog
	 * shows, the size in MaxSizeSelected is re-selected, and false is returned.
	 */
	private Boolean ValidateSpoolSize(View v) {

		Boolean canIChangeSelection = false;
		int ToSpoolQunatity = 50;
		switch (v.getId()) {
		case R.id.sixRadioButton:
			ToSpoolQunatity = 6;
			break;
		case R.id.twelveRadioButton:
			ToSpoolQunatity = 12;
			break;
		
		case R.id.twentyfourRadioButton:
			ToSpoolQunatity = 24;
			break;

		}
		if ((ToSpoolQunatity < MyApplication.SpoolDetailsArrayList.get(position).SPOOL_QUANTITY)
				&& ToSpoolQunatity != 50) {
			final CustomDialog1 dialog = new CustomDialog1(this, R.string.too_many_photos, R.string.too_many_photos_msg);
			android.view.View.OnClickListener myclick = new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			};
			// Re-selects the size held in MaxSizeSelected. performClick re-enters onClick for that
			// button, which validates it again and assigns the same code, so the stored choice
			// stays as it was.
			switch (MaxSizeSelected) {
			case 1:
				// 6 selected
				sixRadioButton.setChecked(true);
				sixRadioButton.performClick();
				dialog.setNegativeButtonListener(myclick);
				dialog.show();
				break;
			case 2:
				// 12 selected
				twelveRadioButton.setChecked(true);
				twelveRadioButton.performClick();
				dialog.setNegativeButtonListener(myclick);
				dialog.show();
				break;
			case 3:
				// 24 selected
				twentyfourRadioButton.setChecked(true);
				twentyfourRadioButton.performClick();
				dialog.setNegativeButtonListener(myclick);
				dialog.show();
				break;
			}
			canIChangeSelection = false;
		} else {
			canIChangeSelection = true;
		}
		return canIChangeSelection.booleanValue();
	}
	/**
	 * super.onBackPressed finishes this activity; the launcher is then started with splash
	 * cleared, as Cancel does.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this, Activity_Launcher.class);
		Activity_Launcher.splash = false;
		startActivity(i);
	}
	@Override
	public void onClick(View v) {
		// Size codes change only when validation passes. Gloss and matt always update, because
		// validation returns true for them.
		Boolean canSelect = ValidateSpoolSize(v).booleanValue();

		if ((v == sixRadioButton) && canSelect) {
			MaxSizeSelected = 1;
		}
		if ((v == twelveRadioButton) && canSelect) {
			MaxSizeSelected = 2;
		}
		if ((v == twentyfourRadioButton) && canSelect) {
			MaxSizeSelected = 3;
		}
		if (v == glossRadioButton) {
			albumTypeSelected = 1;
		}
		if (v == mattRadioButton) {
			albumTypeSelected = 2;
		}
	}
}
