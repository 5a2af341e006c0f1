/*
 * Builds a two-button confirmation dialog from dialog_layout, fills its title and message, and
 * hides the platform title so only the layout's own frame shows. Callers attach click handlers to
 * the yes and no labels through the two setters before show(); no handler here dismisses the
 * dialog, so each listener must call dismiss() itself.
 */
package com.android.riktamtech.spool.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorvatia.photoprints.R;

/**
 * Custom Dialog for confirmation
 *
 */
public class CustomDialog extends Dialog {
	TextView titleTextView,messageTextView,yesTextView,noTextView;
	public CustomDialog(Context context,int upgradeSpoolTitle,int upgradeSpoolMessage) {
		super(context);
		setContentView(R.layout.dialog_layout);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		messageTextView = (TextView) findViewById(R.id.MessageTextView);
		yesTextView = (TextView) findViewById(R.id.YesTextView);
		noTextView = (TextView) findViewById(R.id.NoTextView);

		titleTextView.setText(upgradeSpoolTitle);
		titleTextView.setGravity(Gravity.CENTER);
		// The message argument doubles as a selector: 1 shows EmailRequestActivity.email and
		// relabels the no button Cancel, 10 shows DeliveryActivity.final_Address, and any other
		// value is used as a string resource id.
		if(upgradeSpoolMessage==1){
		messageTextView.setText(EmailRequestActivity.email);
		noTextView.setText("Cancel");
		}else if(upgradeSpoolMessage==10){
			// Concatenating with an empty string turns the Spanned into plain text, keeping its
			// line break but dropping any styling.
			messageTextView.setText(""+DeliveryActivity.final_Address);
		}
		else
		{
			messageTextView.setText(upgradeSpoolMessage);
		}


		// hide the default title
		TextView title = (TextView) findViewById(android.R.id.title);
		title.setVisibility(View.GONE);
		// transparent background
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public void setPositiveButtonListener(android.view.View.OnClickListener yesListener) {
		yesTextView.setOnClickListener(yesListener);
	}
	public void setNegativeButtonListener(android.view.View.OnClickListener noListener) {
		noTextView.setOnClickListener(noListener);

	}
}
