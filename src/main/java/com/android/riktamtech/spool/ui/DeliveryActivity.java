/*
 * Collects a delivery address, confirms it through a chain of dialogs and hands it on to the
 * address screen. Text fields and a country button feed one AddressDetailsBean built when Done
 * passes validation; the country comes from a scroll picker panel whose Done stores the name in
 * COUNTRY and bumps count, which validation requires to be non-zero. The formatted address goes
 * into the static final_Address, and an accepted bean joins MyApplication.addressListBean and
 * optionally the address book database before AddressActivity starts.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.AddressDetailsBean;
import com.android.riktamtech.spool.utils.ScrollPickerView;
import com.dorvatia.photoprints.R;

public class DeliveryActivity extends Activity {

	/**
	 * Read by CustomDialog when it is given the message selector 10; it is reassigned on each
	 * validated Done, so it holds the last address built here.
	 */
	static Spanned final_Address;
	private EditText firstNameEditText,lastNameEditText,addressOneEditText,addressTwoEditText,
	townOrCityEditText,countryOrStateEditText,postCodeEditText,countryEditText;
	private Button backButton,doneButton;
	private AddressDetailsBean currentAddressbean;
	private Spinner countrySpinner;
	private Button countryButton;
	private ScrollPickerView scrollPickerView;
	private RelativeLayout scrollView;

	/**
	 * Indexed by the picker's selected position, so the order must match R.array.custom_list.
	 * Several entries carry a trailing space, which is copied as-is into COUNTRY and the button
	 * label.
	 */
	private String[] values = new String[] 
			{ "United Kingdom", "Austria",
				"Belgium ", "Bulgaria", "Cyprus ", "Czech Republic", "Denmark ",
				"Estonia ", "Finland ", "France", "Germany ", "Greece",
				"Hungary ", "Ireland", "Italy ", "Latvia ", "Lithuania ",
				"Luxembourg ", "Malta ", "Netherlands ", "Poland ", "Portugal ",
				"Romania ", "Russia ", "Slovakia ", "Slovenia ", "Spain",
				"Sweden"};

	/**
	 * Stays null until a country is confirmed in the picker; validation checks count rather than
	 * this field.
	 */
	private String COUNTRY=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_address);
		LinearLayout ll = (LinearLayout)findViewById(R.id.llid);
		scrollView = (RelativeLayout)findViewById(R.id.scrollViewVisible);
		

		// The picker panel starts hidden and is only shown by the country button.
		ll.setVisibility(View.GONE);
		
		
		Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Days .otf");
		firstNameEditText = (EditText)findViewById(R.id.firstNameEditText);
		firstNameEditText.setHint("First Name");
		lastNameEditText = (EditText)findViewById(R.id.lastNameEditText);
		lastNameEditText.setHint("Last Name");
		addressOneEditText = (EditText)findViewById(R.id.addressOneEditText);
		addressOneEditText.setHint("Address 1");
		addressTwoEditText = (EditText)findViewById(R.id.addressTwoEditText);
		addressTwoEditText.setHint("Address 2");
		townOrCityEditText = (EditText)findViewById(R.id.townOrCityEditText);
		townOrCityEditText.setHint("Town/City");
		countryOrStateEditText = (EditText)findViewById(R.id.CountryOrStateEditText);
		countryOrStateEditText.setHint("County/State");
		postCodeEditText = (EditText) findViewById(R.id.postCodeEditText); 
		countryButton = (Button)findViewById(R.id.CountrySpinner);
		postCodeEditText.setHint("Postcode");
		// Enter on the postcode field closes the keyboard and opens the country picker as if the
		// button had been tapped.
		postCodeEditText.setOnKeyListener(new OnKeyListener() {
		        @Override
		        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		            // Matching only ACTION_DOWN runs this once per key press; the following
		            // ACTION_UP returns false and is left to default handling.
		            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) { 
		                
		            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		            	imm.hideSoftInputFromWindow(postCodeEditText.getWindowToken(), 0);
		                countryButton.performClick();
		            	
		                return true;
		            }
		            return false;
		        }
		    });

		// Centred text is applied only on API levels above GINGERBREAD_MR1.
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
			firstNameEditText.setGravity(Gravity.CENTER);
			lastNameEditText.setGravity(Gravity.CENTER);
			addressOneEditText.setGravity(Gravity.CENTER);
			addressTwoEditText.setGravity(Gravity.CENTER);
			townOrCityEditText.setGravity(Gravity.CENTER);
			countryOrStateEditText.setGravity(Gravity.CENTER);
			postCodeEditText.setGravity(Gravity.CENTER);
			countryButton.setGravity(Gravity.CENTER);
		}

		firstNameEditText.setTypeface(tf);
		lastNameEditText.setTypeface(tf);
		addressOneEditText.setTypeface(tf);
		addressTwoEditText.setTypeface(tf);
		townOrCityEditText.setTypeface(tf);
		countryOrStateEditText.setTypeface(tf);
		postCodeEditText.setTypeface(tf);
		doneButton = (Button)findViewById(R.id.deliveryScreenDoneButton);
		doneButton.setTypeface(tf);
		backButton = (Button)findViewById(R.id.backdeliveryButton);
		backButton.setTypeface(tf);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();

			}
		});

		// Keeps the soft keyboard hidden when the window first appears, even if a text field takes
		// focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


		doneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Each successful press builds a fresh bean, so the dialogs below hold the values
				// as they were at that moment.
				if(validate()){
					currentAddressbean = new AddressDetailsBean();
					currentAddressbean.FIRSTNAME = firstNameEditText.getText().toString();
					currentAddressbean.LASTNAME = lastNameEditText.getText().toString();
					currentAddressbean.ADDRESS1 = addressOneEditText.getText().toString();
					currentAddressbean.ADDRESS2 = addressTwoEditText.getText().toString();
					currentAddressbean.TOWN_OR_CITY = townOrCityEditText.getText().toString();
					currentAddressbean.COUNTY_OR_STATE = countryOrStateEditText.getText().toString();
					currentAddressbean.POSTCODE = postCodeEditText.getText().toString();
					currentAddressbean.COUNTRY = COUNTRY;
					
					// Separators for the two optional fields, so an empty Address 2 or County adds
					// no extra comma. For example Ann, Lee, 1 High St, empty, Leeds, empty, LS1,
					// Spain gives "Ann Lee", a line break from the br tag, then "1 High St, Leeds,
					// LS1, Spain".
					String comma = (currentAddressbean.ADDRESS2.equals(""))?"":", ";
					String comma1 = (currentAddressbean.COUNTY_OR_STATE.equals(""))?"":", ";
					
					final_Address = Html.fromHtml(currentAddressbean.FIRSTNAME 
							+ " " + currentAddressbean.LASTNAME + "<br/>"+
							 currentAddressbean.ADDRESS1 + ", " + currentAddressbean.ADDRESS2 + comma +
							(currentAddressbean.TOWN_OR_CITY + ", "+ currentAddressbean.COUNTY_OR_STATE + comma1
									+ currentAddressbean.POSTCODE) + ", " + currentAddressbean.COUNTRY);

					// Passes 10 as the message argument, the same value CustomDialog treats as a
					// request to show final_Address.
					final AddressCustomDialog dialog1 = new AddressCustomDialog(DeliveryActivity.this, R.string.check_address,10);

					android.view.View.OnClickListener positiveListener = new android.view.View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// The bean joins the shared in-memory list as soon as the address is
							// accepted, whatever the save-to-contacts answer; each accepted pass
							// appends a new bean, so accepting the same details twice adds two
							// entries.
							MyApplication.addressListBean.add(currentAddressbean);
							dialog1.dismiss();
							// Both answers lead to AddressActivity with the same extras; the only
							// difference is whether the address is also written to the database
							// first.
							final CustomDialog dialog = new CustomDialog(DeliveryActivity.this, R.string.save_to_contacts,R.string.add_address_conformation);

							android.view.View.OnClickListener positiveListener = new android.view.View.OnClickListener() {

								@Override
								public void onClick(View view) {

									// Persists the same bean object that was already added to
									// addressListBean.
									MyApplication.databaseManager.createAddressBook(currentAddressbean);
									dialog.dismiss();
									// This activity is not finished, so going back from
									// AddressActivity returns to the filled form.
									Intent intent = new Intent(DeliveryActivity.this,AddressActivity.class);
									intent.putExtra("multiple", true);
									intent.putExtra("isFromBook", false);
									startActivity(intent);
								}
							};
							android.view.View.OnClickListener negativeListener = new android.view.View.OnClickListener() {

								@Override
								public void onClick(View view) {
									dialog.dismiss();
									Intent intent = new Intent(DeliveryActivity.this,AddressActivity.class);
									intent.putExtra("multiple", true);
									intent.putExtra("isFromBook", false);
									startActivity(intent);
								}
							};
							dialog.setPositiveButtonListener(positiveListener);
							dialog.setNegativeButtonListener(negativeListener);
							dialog.show();
						}
					};

					android.view.View.OnClickListener negativeListener = new android.view.View.OnClickListener() {

						@Override
						public void onClick(View view) {
							dialog1.dismiss();
						}
					};

					dialog1.setPositiveButtonListener(positiveListener);
					dialog1.setNegativeButtonListener(negativeListener);
					dialog1.show();
				}
				else{
					// Reached when a required field is empty or no country has been picked; the
					// dialog only informs and leaves the form untouched.
					final CustomDialog1 dialog = new CustomDialog1(DeliveryActivity.this, R.string.empty,R.string.fill_all_details);
					android.view.View.OnClickListener negativeListener = new android.view.View.OnClickListener() {

						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					};
					dialog.setNegativeButtonListener(negativeListener);
					dialog.show();
				}
			}

			// Address 2 and County/State may be empty; every other text field must be non-empty
			// and count must be non-zero, which happens only after the picker's Done has run once.
			// A field holding only spaces counts as filled.
			private boolean validate() {
				return !(firstNameEditText.getText().toString().length()==0 ||
						lastNameEditText.getText().toString().length()==0 ||
						addressOneEditText.getText().toString().length()==0 ||
						townOrCityEditText.getText().toString().length() ==0 ||
						postCodeEditText.getText().toString().length()==0 || count == 0 );
			}
		});
		countryButton.setTypeface(tf);

		countryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// While the picker panel is up, the text fields are made unfocusable so taps
				// cannot move focus back into the form.
				ll.setVisibility(View.VISIBLE);
				firstNameEditText.setFocusable(false);
				
				lastNameEditText.setFocusable(false);
				addressOneEditText.setFocusable(false);
				addressTwoEditText.setFocusable(false);
				townOrCityEditText.setFocusable(false);
				countryOrStateEditText.setFocusable(false);
				postCodeEditText.setFocusable(false);
				scrollPickerView = (ScrollPickerView) findViewById(R.id.scrollPickerView1);
				
				
				
				// The picker view persists between openings, so this guard stops a further column
				// being added on every tap of the country button.
				if (scrollPickerView.getChildCount() == 0) // one column only: Done reads the first
				scrollPickerView.addSlot(getResources().getStringArray(R.array.custom_list), 1.0F, ScrollPickerView.ScrollType.Ranged); // the main reference to add slots
				


				Button b = (Button) findViewById(R.id.doneSpinner);
				b.setTypeface(tf);
				// The handler is set anew on every opening; setOnClickListener replaces the
				// earlier one, so a single handler runs per tap.
				b.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Only whether count is non-zero matters, as validate's proof that a
						// country was picked.
						count =count+1;
						Log.d("test", ""+scrollPickerView.getSelectedItemIndex());
						int pos = scrollPickerView.getSelectedItemIndex();



						// The picker index is used directly in values, so index 0 gives "United
						// Kingdom" and index 2 gives "Belgium " with its trailing space.
						countryButton.setText(values[pos]);
						COUNTRY = values[pos];
						countryButton.setTextColor(Color.BLACK);
						ll.setVisibility(View.GONE);
						// setFocusable(false) also cleared focusable-in-touch-mode, so both flags
						// are restored for each field; otherwise the fields could not be tapped
						// into again.
						firstNameEditText.setFocusableInTouchMode(true);
						firstNameEditText.setFocusable(true);
						lastNameEditText.setFocusable(true);
						addressOneEditText.setFocusable(true);
						addressTwoEditText.setFocusable(true);
						townOrCityEditText.setFocusable(true);
						countryOrStateEditText.setFocusable(true);
						postCodeEditText.setFocusable(true);
						lastNameEditText.setFocusableInTouchMode(true);
						addressOneEditText.setFocusableInTouchMode(true);
						addressTwoEditText.setFocusableInTouchMode(true);
						townOrCityEditText.setFocusableInTouchMode(true);
						countryOrStateEditText.setFocusableInTouchMode(true);
						postCodeEditText.setFocusableInTouchMode(true);
						

					}
				});
			}
		});



	}
	/**
	 * Counts country confirmations; declared here but read and changed by the listeners created in
	 * onCreate.
	 */
	private int count =0;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}


	/**
	 * Every menu item opens InformationActivity, whatever its id, before the default handling
	 * runs.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {  
		Intent i = new Intent(DeliveryActivity.this,InformationActivity.class);
		startActivity(i); 


		return super.onOptionsItemSelected(item);  
	}  

	/**
	 * Adapter over values for a spinner-style list. Row 0 shows the prompt "Country" and row 1
	 * "United Kingdom"; from row 2 on each row shows values at the same index, so row 3 shows
	 * "Bulgaria".
	 */
	class MySpinnerAdapter extends BaseAdapter {

		private String name ="item";
		private int size = 8;
		private boolean fromDialog = false;
		public MySpinnerAdapter(String name) {
			this.name = name;
		}

		public MySpinnerAdapter(String name,int size,boolean fromDialog) {
			this.name = name;
			this.size = size;
			this.fromDialog = fromDialog;
		}

		/**
		 * The row count equals values.length, 28 entries, including the two rows replaced by fixed
		 * labels.
		 */
		public int getCount() {
			return values.length;
		}

		/**
		 * Returns the position itself, boxed, rather than the country name.
		 */
		public Object getItem(int pos) {
			return pos;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only their text, gravity and size are updated.
			if(convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.my_wines_list_view_spinner_item, null);
			TextView text = (TextView)convertView.findViewById(R.id.my_wines_list_view_spinner_item_text_view);

			if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
				text.setGravity(Gravity.CENTER);
			if (position == 0) {
				text.setText("Country");
			} else if(position == 1){
				text.setText("United Kingdom");
			}else {
				text.setText(values[position]);
			}
			// Rows shown inside a dialog use a smaller 14sp text.
			if(fromDialog){
				text.setTextSize(14);
			}
			return convertView;
		}
	}
}
