/*
 * Builds the information screen. Each topic entry opens WebViewActivity with a "link" extra
 * holding an HTML path and a "title" extra for its heading. The intro entry opens
 * IntoScreensActivity, and the contact and bug-report buttons both open an email chooser with a
 * fixed recipient and a blank subject. The back button finishes the activity, and any options-menu
 * item opens a new instance of this screen.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvatia.photoprints.R;

public class InformationActivity extends Activity {
	Button contactUsView, TandCView, sendBugReportView;
	TextView  ourProductsView, pricingView, TipsView, FAQSView, deliveryView,introSpoolView;
	Button backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_screen);

		// One intent is shared by all topic listeners. Each click sets both extras before
		// starting, replacing what an earlier click left, so no topic carries another's link or
		// title.
		final Intent intent = new Intent(this,WebViewActivity.class);

		pricingView							= (TextView) findViewById(R.id.pricingButton);
		deliveryView						= (TextView) findViewById(R.id.deliveryButton);
		ourProductsView						= (TextView) findViewById(R.id.ourProductsButton);
		introSpoolView						= (TextView) findViewById(R.id.introSpoolButton);
		introSpoolView.setOnClickListener(new View.OnClickListener() 
		{			
			@Override			
			public void onClick(View v) 
			{
				Intent intent = new Intent(InformationActivity.this, IntoScreensActivity.class);
				startActivity(intent);
			}
		});
		TipsView							= (TextView) findViewById(R.id.TipsButton);
		FAQSView							= (TextView) findViewById(R.id.FAQSButton);
		contactUsView						= (Button) findViewById(R.id.contactButton);
		TandCView							= (Button) findViewById(R.id.TandCButton);
		// Replaces whatever text the layout gives this button.
		TandCView.setText("Terms & Conditions");
		sendBugReportView					= (Button) findViewById(R.id.BugTrackReportButton);
		backButton							= (Button) findViewById(R.id.cancelInfoButton);
		
		// The custom font goes only to the four buttons, not to the text entries.
		Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Days .otf");
        
		pricingView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The link is a path such as htmls/pricing.html, paired with the heading text
				// under "title".
				intent.putExtra("link", "htmls/pricing.html");
				intent.putExtra("title", "PRICING");
				startActivity(intent);
			}
		});
		contactUsView.setTypeface(tf);
		TandCView.setTypeface(tf);
		backButton.setTypeface(tf);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InformationActivity.this.finish();
			}
		});

		sendBugReportView.setTypeface(tf);
		deliveryView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("link", "htmls/delivery.html");
				intent.putExtra("title", "DELIVERY");
				startActivity(intent);

			}
		});
		ourProductsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				intent.putExtra("link", "htmls/products.html");
				intent.putExtra("title", "OUR PRODUCTS");
				startActivity(intent);
			}
		});
		TipsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent.putExtra("link", "htmls/photo_taking_tips.html");
				intent.putExtra("title", "PHOTO TAKING TIPS");
				startActivity(intent);
			}
		});
		FAQSView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				intent.putExtra("link", "htmls/frequently_asked_questions.html");
				intent.putExtra("title", "FAQs");
				startActivity(intent);
			}
		});
		TandCView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				intent.putExtra("link", "htmls/terms_and_conditions.html");
				intent.putExtra("title", "T's & C's");
				startActivity(intent);
				
			}
		});
		contactUsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_SEND with text/plain is wrapped in a chooser so the user picks the mail
				// app. The recipient goes in EXTRA_EMAIL as a one-element String array, the type
				// that extra expects.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"contact@printshop.example"});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, " ");
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
		});
		sendBugReportView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Builds exactly the same intent as the contact button, with the same recipient
				// and blank subject.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);			    
				emailIntent.setType("text/plain");			    
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"contact@printshop.example"});			    
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, " ");			    
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			}
		});
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts another copy of this screen on top of the current one, then leaves the item to
		// the default handling.
		Intent i=new Intent(this,InformationActivity.class);
		startActivity(i);
		return super.onOptionsItemSelected(item);
	}

}
