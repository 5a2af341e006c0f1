/*
 * Shows an error dialog from dialog_error_layout with a centred title and a message, both from
 * string resource ids. The yes label is looked up but given no handler by this class, so only the
 * no label responds, through setNegativeButtonListener, and its listener must dismiss the dialog.
 */
package com.android.riktamtech.spool.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorvatia.photoprints.R;

/**
 * Custom Dialog for error messages
 *
 */
public class CustomSpoolErrorDialog extends Dialog {
	TextView titleTextView,messageTextView,yesTextView,noTextView;
	public CustomSpoolErrorDialog(Context context,int upgradeSpoolTitle,int upgradeSpoolMessage) {
		super(context);
		setContentView(R.layout.dialog_error_layout);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		messageTextView = (TextView) findViewById(R.id.MessageTextView);
		yesTextView = (TextView) findViewById(R.id.YesTextView);
		noTextView = (TextView) findViewById(R.id.NoTextView);
		titleTextView.setText(upgradeSpoolTitle);
		titleTextView.setGravity(Gravity.CENTER);
		messageTextView.setText(upgradeSpoolMessage); 

		// hide the default title
		TextView title = (TextView) findViewById(android.R.id.title);
		title.setVisibility(View.GONE);
		// transparent background
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public void setNegativeButtonListener(android.view.View.OnClickListener noListener) {
		noTextView.setOnClickListener(noListener);

	}
}
