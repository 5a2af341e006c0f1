package com.quavenor.and.social.share.fscheckin;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.quavenor.and.social.share.R;

/**
 * Lists nearby venues; mTextView is the note shown when there are none.
 */
public class FoursquareVenuesDialog extends Dialog {
	public TextView mTextView;
	public ListView mListView;

	public FoursquareVenuesDialog(Context context) {
		super(context);
		setTitle("Check in at");
		setContentView(R.layout.venueslist);
		mTextView = (TextView) findViewById(R.id.textView1);
		mListView = (ListView) findViewById(R.id.venueslistview);
	}
}
