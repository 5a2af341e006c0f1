/*
 * Opens a page from the app's assets in a WebView under a header taken from the intent, with a
 * back button that closes the screen.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dorvatia.photoprints.R;

/**
 * Shows a bundled page: extra "link" is its path under the assets, extra "title" the header.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		TextView title = (TextView) findViewById(R.id.titleTextView);
		title.setText(getIntent().getStringExtra("title"));

		WebView webView = (WebView) findViewById(R.id.infoWebView);
		// The link extra is appended to the asset root, so a link of "help/faq.html" loads that
		// file from the assets folder.
		webView.loadUrl("file:///android_asset/" + getIntent().getStringExtra("link"));

		Button backButton = (Button) findViewById(R.id.webViewCancelButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
