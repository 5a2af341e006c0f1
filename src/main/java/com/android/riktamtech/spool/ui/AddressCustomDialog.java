/*
 * A titled yes/no dialog on a transparent window, whose message is chosen from the message
 * argument. A value of 1 shows EmailRequestActivity.email and relabels the no option, 10 shows
 * DeliveryActivity.final_Address, and any other value is used as a string resource id. The caller
 * attaches click listeners to the yes and no text views and must dismiss the dialog itself.
 */
package com.android.riktamtech.spool.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorvatia.photoprints.R;

public class AddressCustomDialog extends Dialog {
	TextView yesTextView;
	TextView noTextView;
	TextView titleTextView;
	TextView messageTextView;

	public AddressCustomDialog(Context context,
			int upgradeSpoolTitle,
			int upgradeSpoolMessage) {
		super(context);
		setContentView(R.layout.address_dialog_layout);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		messageTextView = (TextView) findViewById(R.id.MessageTextView);
		yesTextView = (TextView) findViewById(R.id.YesTextView);
		noTextView = (TextView) findViewById(R.id.NoTextView);
		titleTextView.setText(upgradeSpoolTitle);

		titleTextView.setGravity(Gravity.CENTER);
		switch (upgradeSpoolMessage) {
		case 1:
			messageTextView.setText(EmailRequestActivity.email);
			noTextView.setText("No");
			break;

		case 10:
			// Concatenating with "" turns the value into a string, so a null address shows as
			// "null".
			messageTextView.setText(""+DeliveryActivity.final_Address);
			break;

		default:
			messageTextView.setText(upgradeSpoolMessage);

		}
		// hide the default title
		TextView title = (TextView) findViewById(android.R.id.title);
		title.setVisibility(View.GONE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public void setPositiveButtonListener(View.OnClickListener onClickListener) {
		yesTextView.setOnClickListener(onClickListener);
	}

	public void setNegativeButtonListener(View.OnClickListener onClickListener) {
		noTextView.setOnClickListener(onClickListener);
	}

}
