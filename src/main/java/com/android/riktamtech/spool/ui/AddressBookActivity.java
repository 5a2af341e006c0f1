/*
 * Lists the saved addresses in MyApplication.addressDetailsArrayList and lets the user pick one
 * for delivery. Tapping a row appends that address to the shared MyApplication.addressListBean and
 * opens AddressActivity in its "multiple" mode, which shows the chosen list. Cancel just finishes
 * this screen. The adapter reads the saved list directly, so its rows follow whatever that list
 * holds when the list view asks for them.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.riktamtech.spool.application.MyApplication;
import com.dorvatia.photoprints.R;

public class AddressBookActivity extends Activity {
	Dialog progressDialog;
	Button cancelButton;

	ListView addressNamesListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_names);
		Typeface tf = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/Days .otf");

		cancelButton = (Button) findViewById(R.id.cancelBookButton);
		cancelButton.setTypeface(tf);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		MyArrayAdapter adapter = null;
		addressNamesListView = (ListView) findViewById(R.id.namesList);
		adapter = new MyArrayAdapter();
		// Rows draw their own divider TextView instead of the list's, and the adapter hides it on
		// the last row.
		addressNamesListView.setDivider(null);
		addressNamesListView.setAdapter(adapter);
		addressNamesListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View container, final int position, long id) {
						// The progress dialog is created, shown and dismissed within this one
						// handler, before the next screen starts.
						progressDialog = new Dialog(AddressBookActivity.this);
						ProgressBar progressBar = new ProgressBar(
								AddressBookActivity.this);
						progressDialog.setTitle("please wait");
						progressDialog.setContentView(progressBar,
								new WindowManager.LayoutParams(
										WindowManager.LayoutParams.WRAP_CONTENT,
										WindowManager.LayoutParams.WRAP_CONTENT));
						progressDialog.getWindow().setBackgroundDrawableResource(
								android.R.color.transparent);
						progressDialog.setCancelable(false);
						progressDialog.show();

						// The same bean object is appended, not a copy, and there is no duplicate
						// check, so picking one contact twice lists it twice.
						MyApplication.addressListBean
								.add(MyApplication.addressDetailsArrayList
										.get(position));
						Intent intent = new Intent(
								AddressBookActivity.this,
								AddressActivity.class);
						// Tells AddressActivity to show its list, with its row count set from the
						// addresses chosen.
						intent.putExtra("multiple", true);
						
						progressDialog.dismiss();
						startActivity(intent);
					}

				});
	}

	/**
	 * Rows are inflated fresh on each call; convertView is not reused.
	 */
	public class MyArrayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return MyApplication.addressDetailsArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.address_name_item, null);
			// With exactly one saved address, the row is centred and unnumbered, as "First Last,
			// Address1". With more, rows are numbered from 1, so position 0 gives "1.  First Last
			// Address1" with two spaces after the dot.
			if (MyApplication.addressDetailsArrayList.size() == 1) {
				TextView textView = (TextView) v
						.findViewById(R.id.addresstextview1);
				textView.setText(MyApplication.addressDetailsArrayList
						.get(position).FIRSTNAME
						+ " "
						+ MyApplication.addressDetailsArrayList.get(position).LASTNAME
						+ ", "
						+ MyApplication.addressDetailsArrayList.get(position).ADDRESS1);
				textView.setGravity(Gravity.CENTER);
			} else {
				TextView textView = (TextView) v
						.findViewById(R.id.addresstextview1);
				textView.setText((position + 1)
						+ ". "
						+ " "
						+ MyApplication.addressDetailsArrayList
								.get(position).FIRSTNAME
						+ " "
						+ MyApplication.addressDetailsArrayList.get(position).LASTNAME
						+ " "
						+ MyApplication.addressDetailsArrayList.get(position).ADDRESS1);
			}

			 // The divider is hidden only on the final row; with three addresses, position 2 loses
			 // it.
			 if (position == MyApplication.addressDetailsArrayList.size() - 1) {
				 TextView viewLine=(TextView) v.findViewById(R.id.textViewdivider);
				 viewLine.setVisibility(View.GONE);
			 }
			return v;
		}
	}
}
