/*
 * Shows a one-button message dialog from dialog_layout1, with both title and centred message taken
 * from string resource ids and the window background made transparent. The only button is the no
 * label; a listener must be set through setNegativeButtonListener and must dismiss the dialog
 * itself.
 */
package com.android.riktamtech.spool.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorvatia.photoprints.R;

/**
 * Custom Dialog showing a message with a single button
 *
 */
public class CustomDialog1 extends Dialog {
	TextView titleTextView,messageTextView,yesTextView,noTextView;

	public CustomDialog1(Context context,int upgradeSpoolTitle,int upgradeSpoolMessage) {
		super(context);
		setContentView(R.layout.dialog_layout1);
		titleTextView = (TextView) findViewById(R.id.titleTextView1);
		messageTextView = (TextView) findViewById(R.id.MessageTextView1);
		messageTextView.setGravity(Gravity.CENTER);
		noTextView = (TextView) findViewById(R.id.NoTextView1);


		titleTextView.setText(upgradeSpoolTitle);
		messageTextView.setText(upgradeSpoolMessage);
	
	

		// hide the default title
		TextView title = (TextView) findViewById(android.R.id.title);
		title.setVisibility(View.GONE);
		// transparent background
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	
	/**
	 * Without this call the button has no handler and tapping it does nothing.
	 */
	public void setNegativeButtonListener(android.view.View.OnClickListener noListener) {
		noTextView.setOnClickListener(noListener);

	}
}
