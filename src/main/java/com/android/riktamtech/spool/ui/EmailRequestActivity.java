/*
 * Collects the delivery email address for an order, checks it, and passes it with the delivery and
 * total cost to UploadActivity. Its state lives in statics, so it survives leaving and reopening
 * the screen: email holds the last text taken from the field, the parity of count records whether
 * the terms box is ticked (odd means ticked), and isEmailSelected decides whether the address must
 * be confirmed and offered for saving. The Done button drives the flow: regex check, then terms
 * check, then an optional confirm dialog, then uploadFiles. uploadFiles may offer to store the
 * address through MyApplication.databaseManager before leaving.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.riktamtech.spool.application.MyApplication;
import com.dorvatia.photoprints.R;

import java.util.regex.Pattern;

public class EmailRequestActivity extends Activity
{
	EditText emailAddressEditText;
	public static ProgressDialog loader;
	TextView textview;
	Button doneButton, backButton;
	/**
	 * Extras of the launching intent; del_cost and TOTALCOST are read from it as floats and
	 * forwarded to the picker and to UploadActivity.
	 */
	private Bundle bun;
	LinearLayout linearLayout;
	/**
	 * Shared across instances: written from the field on Back, Done and system back, and read in
	 * onCreate to refill the field.
	 */
	public static String email;
	ImageView checkImageView;
	/**
	 * True means the address came from the saved list, so Done skips the confirm and
	 * save-to-contacts dialogs; this class only ever sets it to false.
	 */
	public static boolean isEmailSelected = false;
	ProgressDialog progressDialog1 = null;
	/**
	 * Tap counter for the terms checkbox, where only the parity matters (odd means accepted).
	 * Because it is static, the tick survives the activity being recreated.
	 */
	static int count = 0;
	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
			"[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

	private boolean checkEmail(String email)
	{
		// matches() tests the whole string, so a trailing space or extra text after the domain
		// makes the address invalid.
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}

	ImageView bookImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_email_request_screen);
		Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Days .otf");
		bun = getIntent().getExtras();
		emailAddressEditText = (EditText) findViewById(R.id.emailAddressEditText);
		emailAddressEditText.setTypeface(tf);
		emailAddressEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				emailAddressEditText.setCursorVisible(true);
				// Returning false lets the EditText still handle the touch normally (focus, cursor
				// placement); this listener only makes the cursor visible again.
				return false;
			}
		});
		emailAddressEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
              if (actionId == EditorInfo.IME_ACTION_DONE) {
                 emailAddressEditText.setCursorVisible(false);
              }
              // Returning false keeps the framework's default handling of the Done key; the
              // listener only hides the cursor first.
              return false;
            }                                   
      });
		Log.d("email"," "+email);
		// A missing or blank saved address cannot have come from the list, so the selected flag is
		// cleared before the field is refilled from email.
		if((email==null)||("".equals(email)))
			isEmailSelected = false;
		emailAddressEditText.setText(email);
		bookImageView = (ImageView) findViewById(R.id.bookImageView);
		bookImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				  // Reloads the saved addresses; MyApplication.emailsList is read after this call,
				  // so the picker opens only when at least one address exists, and otherwise an
				  // empty-list notice is shown.
				  MyApplication.databaseManager.getEmails();
				  Log.d("email list size is: ",""+MyApplication.emailsList.size());
				  if(MyApplication.emailsList.size()!=0){
				  Intent i = new Intent(EmailRequestActivity.this,EmailPickerDemoActivity.class);
				  i.putExtra("del_cost", bun.getFloat("del_cost"));
				  i.putExtra("TOTALCOST",bun.getFloat("TOTALCOST"));
				  startActivity(i);}
				  else{
					  final CustomDialog1 dialog = new CustomDialog1(
								  EmailRequestActivity.this,R.string.empty, R.string.spool_email_list_empty);
						final View.OnClickListener negativeListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();

							}
						};
						dialog.setNegativeButtonListener(negativeListener);
						dialog.show();
				  }

			}
		});
		checkImageView = (ImageView) findViewById(R.id.checkedImageView);
	      // Keeps the soft keyboard hidden when the screen opens, even if the field takes focus.
	      getWindow().setSoftInputMode(
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Restores the tick from the static count, e.g. count 3 shows checked and count 4 shows
		// unchecked.
		if((count%2)==1){
		checkImageView.setImageResource(R.drawable.tcheck_one);

		}
		else{
		checkImageView.setImageResource(R.drawable.tuncheck_one);
	
		}
	checkImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				 // Each tap flips the parity: 0 becomes 1 (checked), 1 becomes 2 (unchecked).
				 count++;
				if((count%2)==1)
				{
					checkImageView.setImageResource(R.drawable.tcheck_one);
				}
				else
				{
					checkImageView.setImageResource(R.drawable.tuncheck_one);
				}
			}
		});
		
		linearLayout = (LinearLayout)this.findViewById(R.id.changeLayout);
	    textview=(TextView)findViewById(R.id.termstextView);
	    linearLayout.setOnTouchListener(new OnTouchListener()
	    {

	        @Override
	        public boolean onTouch(View v, MotionEvent event)
	        {
	            // Touch-down on the terms row highlights it and opens the bundled terms page in
	            // WebViewActivity; returning true consumes the gesture, so its later events keep
	            // reaching this listener.
	            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN)
	            {
	            	Log.d("hi", "hi");
	                linearLayout.setBackgroundResource(R.drawable.btns_selected);
	                 Intent intent = new Intent(EmailRequestActivity.this, WebViewActivity.class);
	                 intent.putExtra("link", "htmls/terms_and_conditions.html");
	                 intent.putExtra("title", "Terms & Conditions");
	                 Log.d("hii", "hii");
	                 startActivity(intent);

	            }
	            else{
	            	Log.d("hi1", "hi1");
	            linearLayout.setBackgroundResource(R.drawable.btns);
	            linearLayout.setBackgroundResource(R.drawable.btns_selected);
}
	            return true;
	        }
	    });
	    
	    textview.setOnTouchListener(new OnTouchListener()
	    {

	        @Override
	        public boolean onTouch(View v, MotionEvent event)
	        {
	            // Same launch as the row handler, but here any event other than touch-down
	            // restores the normal btns background.
	            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN)
	            {
	            	Log.d("hi", "hi2");
	                linearLayout.setBackgroundResource(R.drawable.btns_selected);
	                 Intent intent = new Intent(EmailRequestActivity.this, WebViewActivity.class);
	                 intent.putExtra("link", "htmls/terms_and_conditions.html");
	                 intent.putExtra("title", "Terms & Conditions");
	                 Log.d("hii", "hii");
	                 startActivity(intent);

	            }
	            else{
	            	Log.d("hi1", "hi3");
	            linearLayout.setBackgroundResource(R.drawable.btns);
	
}
	            return true;
	        }
	    });

		doneButton = (Button) findViewById(R.id.emailRequestDoneButton);

		backButton = (Button) findViewById(R.id.emailRequestBackButton);
		doneButton.setTypeface(tf);

		backButton.setTypeface(tf);
	
		backButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Keeps the typed text in the static field so it reappears when this screen is
				// opened again.
				email = emailAddressEditText.getText().toString();
				Intent i = new Intent(EmailRequestActivity.this,
						 DeliveryConformationActivity.class);
				 startActivity(i);

			}
		});
		doneButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// An address edited after it was picked from the saved list counts as typed.
				if(!emailAddressEditText.getText().toString().equals(email))
					isEmailSelected = false;
				email = emailAddressEditText.getText().toString();
				// Invalid addresses fall through to the valid_email notice; valid ones still need
				// the terms box ticked (odd count) before anything is sent.
				if(checkEmail(email))					
				{
					// An even count means unticked, so only the accept_terms notice is shown and
					// nothing is sent.
					if((count%2)==0)
					{
						final CustomDialog1 dialog = new CustomDialog1(
								  EmailRequestActivity.this,R.string.empty, R.string.accept_terms);
							final View.OnClickListener negativeListener = new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();

								}
							};
							dialog.setNegativeButtonListener(negativeListener);
							dialog.show();
					}
					else
					{
						final AddressCustomDialog dialog1 = new AddressCustomDialog(
								  EmailRequestActivity.this,R.string.check_email, 1);
					
					final View.OnClickListener positiveListener1 = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							uploadFiles();
								dialog1.dismiss();
						}
					};
					final View.OnClickListener negativeListener1 = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					};
					dialog1.setPositiveButtonListener(positiveListener1);
					dialog1.setNegativeButtonListener(negativeListener1);
					
					// A typed address is shown back for confirmation, and only the positive button
					// goes on to uploadFiles; a picked address goes there directly.
					if(isEmailSelected==false){
						dialog1.show();}
					   else
						 uploadFiles();
					}
				
					
				}
				
				else{
					final CustomDialog1 dialog = new CustomDialog1(
							  EmailRequestActivity.this,R.string.empty, R.string.valid_email);
						final View.OnClickListener negativeListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();

							}
						};
						dialog.setNegativeButtonListener(negativeListener);
						dialog.show();
				}
			}

		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent i = new Intent(this, InformationActivity.class);
		startActivity(i);
		// Every menu item opens InformationActivity; the return value still comes from the
		// superclass.
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed()
	{
		 // Default back handling is replaced, so this activity is not finished: the text is kept
		 // in email and a new DeliveryConformationActivity is started.
		 email = emailAddressEditText.getText().toString();
		Intent i = new Intent(EmailRequestActivity.this,
				 DeliveryConformationActivity.class);
		 startActivity(i);

	}
	private void uploadFiles()
	{
	    	// A picked address goes straight to UploadActivity. A typed one first asks whether to
	    	// save it to contacts. Both answers end in the same launch carrying the email and both
	    	// costs, and only the positive answer stores the address through createEmailBook.
	    	if(isEmailSelected)
			{
	    	Intent intent = new Intent(EmailRequestActivity.this,UploadActivity.class);
			intent.putExtra("email", email);
			  // Bundle.getFloat returns 0 when the key is absent, so a missing cost arrives as 0.
			  intent.putExtra("del_cost", bun.getFloat("del_cost"));
			  intent.putExtra("TOTALCOST", bun.getFloat("TOTALCOST"));
			startActivity(intent);
			}
	    else{
			final CustomDialog dialog1 = new CustomDialog(
					EmailRequestActivity.this,R.string.save_to_contacts, R.string.save_email);

			final View.OnClickListener positiveListener1 = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					  MyApplication.databaseManager.createEmailBook(-1, email);
					  Intent intent = new Intent(EmailRequestActivity.this,UploadActivity.class);	
						intent.putExtra("email", email);
						intent.putExtra("del_cost", bun.getFloat("del_cost"));
						intent.putExtra("TOTALCOST", bun.getFloat("TOTALCOST"));
						startActivity(intent);
					
					dialog1.dismiss();
				}
			};
			final View.OnClickListener negativeListener1 = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EmailRequestActivity.this,UploadActivity.class);	
					intent.putExtra("email", email);
					intent.putExtra("del_cost", bun.getFloat("del_cost"));
					intent.putExtra("TOTALCOST", bun.getFloat("TOTALCOST"));
					startActivity(intent);
					dialog1.dismiss();
				}
			};
			dialog1.setPositiveButtonListener(positiveListener1);
			dialog1.setNegativeButtonListener(negativeListener1);
			dialog1.show();
	    }
		
	}

}
