/*
 * A larger-layout counterpart of the titled yes/no dialog: a message argument of 1 shows
 * EmailRequestActivity.email, and any other value is used as a string resource id. The title is
 * centred, the platform title is hidden and the window is transparent. Listeners attach to the yes
 * and no text views, and the caller must dismiss the dialog.
 */
package com.android.riktamtech.spool.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorvatia.photoprints.R;

public class BigCustomDialog extends Dialog {
	TextView yesTextView;
	TextView noTextView;
	TextView titleTextView;
	TextView messageTextView;

	public BigCustomDialog(Context context,
			int upgradeSpoolTitle,
			int upgradeSpoolMessage) {
		super(context);
		setContentView(R.layout.big_dialog_layout);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		messageTextView = (TextView) findViewById(R.id.MessageTextView);
		yesTextView = (TextView) findViewById(R.id.YesTextView);
		noTextView = (TextView) findViewById(R.id.NoTextView);
		titleTextView.setText(upgradeSpoolTitle);

		titleTextView.setGravity(Gravity.CENTER);
		// Unlike the address variant, case 1 leaves the no option's label as the layout sets it.
		switch (upgradeSpoolMessage) {
		case 1:
			messageTextView.setText(EmailRequestActivity.email);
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
