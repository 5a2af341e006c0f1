/*
 * Shows the delivery-address screen. It lists the chosen addresses held in the shared
 * MyApplication.addressListBean, links to typing a new address (DeliveryActivity) or picking a
 * saved one (AddressBookActivity), and has a done button that opens DeliveryConformationActivity.
 * The "multiple" extra sets the mode: when it is set, the list and done button are shown; when it
 * is absent, the shared list is replaced by an empty one. The static count field drives the
 * adapter's row count, and onCreate and the delete handler keep it in step with the list. Cancel
 * and Back both set AppStorage.selectedScreen to 3 and clear Activity_Launcher.splash before
 * returning to Activity_Launcher.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.AddressDetailsBean;
import com.dorvatia.photoprints.R;

import java.util.ArrayList;

public class AddressActivity extends Activity {

	Button cancelButton;
	Button doneButton;

	TextView typeAddressTextView;
	TextView pickAddressTextView;
	

	/**
	 * MyArrayAdapter.getCount reads this row count, not the list size. It is static, so it
	 * outlives any one instance of this screen and must be changed together with addressListBean.
	 */
	public static int count = 0;
	/**
	 * Holds the progress dialog shown by the done button; being public and static, it can be
	 * reached from outside this instance.
	 */
	public static ProgressDialog loader;
	ListView addressList;

	private ArrayList<AddressDetailsBean> addressDetailsArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen must be started with an Intent carrying extras, because getBoolean is called
		// on them without a check. The captured Bundle is also read again inside the done handler.
		final Bundle extras=getIntent().getExtras();
		setContentView(R.layout.address_screen);
		Typeface tf = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/Days .otf");

		doneButton = (Button) findViewById(R.id.addressdoneButton);
		cancelButton = (Button) findViewById(R.id.addresscancelButton);
		typeAddressTextView = (TextView) findViewById(R.id.addAddressView);
		pickAddressTextView = (TextView) findViewById(R.id.pickAddressView);
		doneButton.setTypeface(tf);
		// The done button starts dimmed (alpha 75 of 255) and disabled; only the "multiple" branch
		// below enables it.
		doneButton.getBackground().setAlpha(75);
		doneButton.setClickable(false);
		doneButton.setEnabled(false);


		// "multiple" is set once addresses have been chosen, so the visible row count is set to
		// the number chosen; a screen recreated with the same flag shows the same rows.
		if (extras.getBoolean("multiple")) {
			addressList = (ListView) findViewById(R.id.addressListView);
			addressList.setAdapter(new MyArrayAdapter());
			addressList.setVisibility(View.VISIBLE);
			// count is taken from the shared list, so two chosen addresses give two rows.
			count = MyApplication.addressListBean.size();
			doneButton.setClickable(true);
			doneButton.setEnabled(true);
			typeAddressTextView.setText("Add another Address");
			pickAddressTextView.setText("Saved Contacts");
			doneButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.top_btns_display));
		} else {
			// Entering without the flag discards any previously chosen addresses by swapping in a
			// fresh empty list.
			MyApplication.addressListBean = new ArrayList<AddressDetailsBean>();
		}

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is made on each tap and stored in the static loader field;
				// setCancelable(false) keeps Back from closing it.
				loader=new ProgressDialog(AddressActivity.this);
				loader.setMessage("Please wait..");
				loader.setCancelable(false);
				loader.show();
				// The next screen opens only in the "multiple" mode, which is the only mode in
				// which onCreate enables this button.
				if (extras.getBoolean("multiple")) {
					Intent intent=new Intent(AddressActivity.this, DeliveryConformationActivity.class);
					startActivity(intent);
				}


			}

		});
		cancelButton.setTypeface(tf);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same steps as onBackPressed, except that this screen is not finished.
				AppStorage.selectedScreen=3;
				Activity_Launcher.splash=false;
				Intent intent=new Intent(AddressActivity.this, Activity_Launcher.class);
				startActivity(intent);
			}

		});
		
		
		typeAddressTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						AddressActivity.this,
						DeliveryActivity.class);
				startActivity(intent);
			}
		});
		// The saved-contacts link becomes active only if MyApplication.addressDetailsArrayList is
		// non-empty after the getAddress call; otherwise it gets no click handler and its
		// background is set to alpha 200.
		MyApplication.databaseManager.getAddress();
		if (MyApplication.addressDetailsArrayList.size() != 0) {
			pickAddressTextView.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.info_bg_display));
			pickAddressTextView.setPadding(7, 7, 7, 8);

			pickAddressTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent2 = new Intent(AddressActivity.this,
							AddressBookActivity.class);
					startActivity(intent2);

				}
			});
		} else {

			pickAddressTextView.getBackground().setAlpha(200);
		}

	}

	@Override
	public void onBackPressed() {
		// Sets the shared launcher state before starting Activity_Launcher, then finishes so this
		// screen leaves the back stack.
		AppStorage.selectedScreen=3;
		Activity_Launcher.splash=false;
		Intent intent=new Intent(this, Activity_Launcher.class);
		startActivity(intent);
		finish();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	};

	/**
	 * Every menu item opens InformationActivity; the item itself is not checked.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent1 = new Intent(AddressActivity.this,
				InformationActivity.class);
		startActivity(intent1);

		return super.onOptionsItemSelected(item);

	};

	/**
	 * Adapter over the shared addressListBean. Its row count comes from the static count, and each
	 * row is inflated fresh, ignoring convertView.
	 */
	public class MyArrayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			Log.d("cfigli"," "+count);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			View v = inflater.inflate(R.layout.address_details_list, null);
			TextView fullAddress = (TextView) v
					.findViewById(R.id.restAddressDetail);
			TextView nameDetail = (TextView) v.findViewById(R.id.nameDetail);
			ImageView deleteAddressButton = (ImageView) v
					.findViewById(R.id.deleteAddressButton);
			Log.d("add size", " " + MyApplication.addressListBean.size());
			deleteAddressButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion goes through a yes/no CustomDialog; position is captured final so
					// the confirm handler removes the row that was tapped.
					final CustomDialog dialog = new CustomDialog(
							AddressActivity.this, R.string.empty,
							R.string.delete_conformation);
					android.view.View.OnClickListener positiveListener = new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removing the entry and decrementing count together keep count equal
							// to the list size. The adapter is then rebuilt so that every row's
							// captured position matches the shortened list.
							MyApplication.addressListBean.remove(position);
							count--;
							// If rows are left, the list is redrawn and done stays enabled. If
							// none are left, the screen returns to its empty look: done is dimmed
							// and disabled, the list is hidden and the link text goes back to "Add
							// an Address".
							if (MyApplication.addressListBean.size() > 0) {
								
								addressList
										.setAdapter(new MyArrayAdapter());
								doneButton
										.setBackgroundResource(R.drawable.top_btns_display);
								doneButton.setEnabled(true);
							} else {
								doneButton
										.setBackgroundResource(R.drawable.button_bg_one);
								doneButton.getBackground().setAlpha(75);
								doneButton.setClickable(false);
								doneButton.setEnabled(false);
								addressList.setVisibility(View.INVISIBLE);
								typeAddressTextView
										.setText("Add an Address");
								pickAddressTextView
										.setText("Saved Contacts");

							}
							dialog.dismiss();
						}
					};
					android.view.View.OnClickListener negativeListener = new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					};
					dialog.setPositiveButtonListener(positiveListener);
					dialog.setNegativeButtonListener(negativeListener);
					dialog.show();
				}

			});

			// Each separator is ", " only when its optional field is non-empty, so blank fields do
			// not leave double commas. For example, ADDRESS1 "1 High St", ADDRESS2 "",
			// TOWN_OR_CITY "Leeds", COUNTY_OR_STATE "", POSTCODE "LS1" and COUNTRY "UK" give "1
			// High St, Leeds, LS1, UK".
			String blankSpace1 = "", blankSpace2 = "";
			if (!MyApplication.addressListBean.get(position).ADDRESS2.equals("")) {
				blankSpace1 = ", ";
			}
			if (!MyApplication.addressListBean.get(position).COUNTY_OR_STATE
					.equals("")) {
				blankSpace2 = ", ";
			}

			// Both strings pass through Html.fromHtml, so field text is read as HTML; the trailing
			// <br /> adds a line break after the name.
			nameDetail
					.setText(Html
							.fromHtml(MyApplication.addressListBean.get(position).FIRSTNAME
									+ "" + "  "
									+ MyApplication.addressListBean.get(position).LASTNAME
									+ "<br />"));
			fullAddress
					.setText(Html
							.fromHtml(MyApplication.addressListBean.get(position).ADDRESS1
									+ ", "
									+ MyApplication.addressListBean.get(position).ADDRESS2
									+ ""
									+ blankSpace1
									+ ""
									+ MyApplication.addressListBean.get(position).TOWN_OR_CITY
									+ ", "
									+ MyApplication.addressListBean.get(position).COUNTY_OR_STATE
									+ ""
									+ blankSpace2
									+ ""
									+ MyApplication.addressListBean.get(position).POSTCODE
									+ ", "
									+ MyApplication.addressListBean.get(position).COUNTRY));

			return v;
		}

	}
}
