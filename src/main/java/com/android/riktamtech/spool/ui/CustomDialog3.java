/*
 * Shows a one-button dialog from dialog_layout1 like CustomDialog1, except that the message is a
 * runtime String instead of a resource id. The caller must set the button's handler with
 * setNegativeButtonListener, and that handler is responsible for dismissing the dialog.
 */
package com.android.riktamtech.spool.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorvatia.photoprints.R;

/**
 * Custom Dialog showing a text message with a single button
 *
 */
public class CustomDialog3 extends Dialog {
	TextView titleTextView,messageTextView,yesTextView,noTextView;
	/**
	 * The title is still a string resource id; only the message is passed as text.
	 */
	public CustomDialog3(Context context,int upgradeSpoolTitle,String upgradeSpoolMessage) {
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

	
	public void setNegativeButtonListener(android.view.View.OnClickListener noListener) {
		noTextView.setOnClickListener(noListener);

	}
}
