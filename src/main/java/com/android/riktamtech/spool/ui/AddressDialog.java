/*
 * A three-option dialog on a transparent window with the platform title hidden. The positive,
 * negative and neutral listeners attach to options one, two and three in that order. Option labels
 * come from the layout, since nothing here sets them, and the caller must dismiss the dialog in
 * its listeners.
 */
package com.android.riktamtech.spool.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvatia.photoprints.R;

public class AddressDialog extends Dialog {
	TextView option1TextView;
	TextView option2TextView;
	TextView option3TextView;

	public AddressDialog(Context context) {
		super(context);
		setContentView(R.layout.custom_dialog_layout);

		option1TextView = (TextView) findViewById(R.id.option1TextView);
		option2TextView = (TextView) findViewById(R.id.option2TextView);
		option3TextView = (TextView) findViewById(R.id.option3TextView);

		// Hides the platform dialog title so that only the layout's content shows.
		TextView titleTextView = (TextView) findViewById(android.R.id.title);
		titleTextView.setVisibility(View.GONE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public void setPositiveButtonListener(View.OnClickListener onClickListener) {
		option1TextView.setOnClickListener(onClickListener);
	}

	public void setNegativeButtonListener(View.OnClickListener onClickListener) {
		option2TextView.setOnClickListener(onClickListener);
	}

	public void setNeutralButtonListener(View.OnClickListener onClickListener) {
		option3TextView.setOnClickListener(onClickListener);
	}
}
