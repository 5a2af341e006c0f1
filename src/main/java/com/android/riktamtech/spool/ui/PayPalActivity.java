/*
 * Shows the order's total and net amount and lets the user apply a promo code, pick PayPal or card
 * payment, or cancel. onCreate reads TOTALCOST from the launching intent into final_amount. The
 * promo listener lowers that value by any discount the server returns, and the PayPal image passes
 * it on as net_amount to PaymentGateWayActivity. Each server request first shows a non-cancelable
 * progress dialog in the shared progressDialog field, which the matching listener dismisses. A
 * discount that leaves under half a penny starts a free-order confirmation. The cancel, back and
 * free-order success paths all return to Activity_Launcher with selectedScreen set to 3.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.services.ServiceRequestHelper;
import com.dorvatia.photoprints.R;

import java.net.UnknownHostException;

public class PayPalActivity extends Activity {

	Button cancelOrderButton;
	Dialog progressDialog;

	TextView headingTextView;
	ImageView payPalImage, masterVisaImage;
	TextView totalAmountTextView,netAmountTextView;	
	EditText promovalueEditText;
	/**
	 * Amount still to pay. It starts as the intent's TOTALCOST, only a promo discount lowers it,
	 * and it is reset to TOTALCOST before each promo check.
	 */
	float final_amount=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypal_screen);
		
		// The launching intent must carry extras. Bundle.getFloat gives 0 when TOTALCOST is
		// absent.
		final_amount = getIntent().getExtras().getFloat("TOTALCOST");
		
		Log.d("final", final_amount+"");
		
		Typeface tf = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/Days .otf");

		// Keeps the soft keyboard hidden when the screen first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		cancelOrderButton = (Button) findViewById(R.id.cancelInfoButton);
		
		cancelOrderButton.setTypeface(tf);

		cancelOrderButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Asks for confirmation before abandoning the order. Only the positive button
				// leaves the screen.
				final BigCustomDialog dialog = new BigCustomDialog(PayPalActivity.this, R.string.cancel_order_header,R.string.cancel_order_message);
				
				View.OnClickListener positiveListener = new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Sets the static screen index and splash flag, refreshes spools and then
						// starts Activity_Launcher. This activity is not finished, so it stays on
						// the back stack.
						AppStorage.selectedScreen = 3;
						Activity_Launcher.splash = false;
						MyApplication.databaseManager.getSpools();
						Intent i= new Intent(PayPalActivity.this,Activity_Launcher.class);
						startActivity(i);
						dialog.dismiss();
					}
					
				};
				View.OnClickListener negativeListener = new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						dialog.dismiss();						
					}
				};
				dialog.setPositiveButtonListener(positiveListener);
				dialog.setNegativeButtonListener(negativeListener);
				dialog.show();
				
			}
		});

		headingTextView = (TextView) findViewById(R.id.headingtextView);
		totalAmountTextView = (TextView) findViewById(R.id.totalAmounttextView);

		payPalImage = (ImageView) findViewById(R.id.paypalImage);
		masterVisaImage = (ImageView) findViewById(R.id.masterVisaImage);
		
		payPalImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// PayPal flow. val 0 selects the ec URL in PaymentGateWayActivity. net_amount is
				// the current final_amount, so an applied discount carries over. total_amount
				// stays the undiscounted total. promocode is whatever the field holds now.
				Intent i = new Intent(PayPalActivity.this,PaymentGateWayActivity.class);
								
				Log.d("hello",final_amount+""+getIntent().getExtras().getFloat("TOTALCOST"));
				
				i.putExtra("id", getIntent().getExtras().getString("id"));
				i.putExtra("val", 0);
				i.putExtra("net_amount", final_amount);
				i.putExtra("promocode", promovalueEditText.getText().toString());
				i.putExtra("total_amount", getIntent().getExtras().getFloat("TOTALCOST"));
				// The names come from the first saved address, so addressListBean must have at
				// least one entry or get(0) throws.
				i.putExtra("firstname", MyApplication.addressListBean.get(0).FIRSTNAME);
				i.putExtra("lastname", MyApplication.addressListBean.get(0).LASTNAME);
				startActivity(i);
			}

		});

		masterVisaImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Card flow. It sends only the order id and val 1, which selects the dcc URL in
				// PaymentGateWayActivity.
				Intent i = new Intent(PayPalActivity.this,PaymentGateWayActivity.class);
				i.putExtra("id", getIntent().getExtras().getString("id"));
				i.putExtra("val", 1);
				
				startActivity(i);
			}
		});

		netAmountTextView = (TextView) findViewById(R.id.netAmounttextView);
		promovalueEditText=(EditText)findViewById(R.id.totalAmounteditText);
		
		headingTextView
				.setText(Html
						.fromHtml("Your order has been received.<br />Please select your payment<br />method below to complete your<br />purchase"));
		headingTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				
		// Formats to two decimals, so 12.5 shows as 12.50.
		String s1 = String.format("%.2f", getIntent().getExtras().getFloat("TOTALCOST"));
		totalAmountTextView.setText("Total Amount: £ " + s1);
		
		String s = String.format("%.2f", final_amount);
		netAmountTextView.setText("Net Amount: £" + s);
		
		promovalueEditText.setTypeface(tf);
		
		// Pressing enter in the promo code field validates the code with the server
		promovalueEditText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Reacting only to ACTION_DOWN sends one request per press rather than two.
				// Returning false still lets the EditText handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					
					 // A new dialog is stored in the field so promoCodeListener can dismiss it.
					 // setCancelable(false) blocks dismissal until the server answers.
					 progressDialog = new Dialog(PayPalActivity.this);
					 ProgressBar progressBar=new ProgressBar(PayPalActivity.this);
					 progressDialog.setTitle("please wait");
					 progressDialog.setContentView(progressBar,new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
					 progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					 progressDialog.setCancelable(false);
					 progressDialog.show();

					 // Resetting to the full total stops discounts from stacking. For example,
					 // with a total of 20, code A worth 5 gives 15; code B worth 3 entered next
					 // gives 17, not 12.
					 final_amount = getIntent().getExtras().getFloat("TOTALCOST");
					 
					 new ServiceRequestHelper().validatePromoCode(promoCodeListener,promovalueEditText.getText().toString(),getIntent().getExtras().getString("id"));
					 Log.d("call", "enter_key_called");
				}
				
				return false;
			}
		});
		

	}
	
	/**
	 * Checks the server reply by substring in the order error, expired, discount, and only the
	 * first match acts. A reply containing none of them just closes the progress dialog and leaves
	 * the amounts as they were.
	 */
	MyApplication.ServiceStatusListener promoCodeListener = new MyApplication.ServiceStatusListener() {
		
		@Override
		public void onSuccess(Object result) {
			
			progressDialog.dismiss();
			
			String s = result.toString();
			
			if(s.contains("error")) {
				Log.d("error", "error");
				
				// The yes button is hidden, so this acts as a single OK dialog. OK also clears the
				// rejected code from the field.
				final CustomDialog dialog=new CustomDialog(PayPalActivity.this, R.string.error, R.string.invalid_promo_code);
				View.OnClickListener negativeListener = new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						
						dialog.dismiss();
						promovalueEditText.setText("");
					}
				};
				
				dialog.setNegativeButtonListener(negativeListener);
				dialog.yesTextView.setVisibility(View.GONE);
				dialog.noTextView.setText("Ok");
				dialog.show();
				
			}
			
			else if(s.contains("expired")) {
				
				Log.d("expired", "expired");
				
				final CustomDialog1 dialog=new CustomDialog1(PayPalActivity.this, R.string.error, R.string.promo_expired);
				View.OnClickListener negativeListener = new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						
						dialog.dismiss();
						promovalueEditText.setText("");
					}
				};
				
				dialog.setNegativeButtonListener(negativeListener);
				dialog.noTextView.setText("Ok");
				dialog.show();
				
			}
			
			else if(s.contains("discount")) {
				
				Log.d("discount", "discount");
								
				// Parses the reply as a URI and reads its discount query parameter, so a reply
				// ending in ?discount=5 gives 5.0. A missing or non-numeric value makes
				// parseDouble throw.
				Float discount = (float) Double.parseDouble(Uri.parse(result.toString()).getQueryParameter("discount"));
				
				Log.d("amnt here1", final_amount+" "+discount);
				
				// Clamps at zero. For example, 10 minus a discount of 12.5 gives max(0, -2.5) = 0.
				final_amount = Math.max(0, final_amount-discount);
				
		        String s1 = String.format("%.2f", final_amount);
				
				Log.d("amnt here", final_amount+"");
				
				// A fully discounted order (less than half a penny left) is confirmed directly
				// without payment
				if(final_amount<0.005f) {
					
					netAmountTextView.setText("Net Amount: £" + s1);
					
					// The earlier dialog was dismissed at the top of onSuccess, so a fresh one is
					// kept in the field for freeOrderListener to dismiss.
					progressDialog = new Dialog(PayPalActivity.this);
					ProgressBar progressBar=new ProgressBar(PayPalActivity.this);
					progressDialog.setTitle("please wait");
					progressDialog.setContentView(progressBar,new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
					progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
					progressDialog.setCancelable(false);
					progressDialog.show();
					
					// Sends the code, the order id and the undiscounted TOTALCOST twice, as Java
					// float text (20.0 becomes "20.0").
					new ServiceRequestHelper().confirmFreeOrder(freeOrderListener,promovalueEditText.getText().toString(),getIntent().getExtras().getString("id"),""+getIntent().getExtras().getFloat("TOTALCOST"),""+getIntent().getExtras().getFloat("TOTALCOST"));
					 
				}
				
				else
					netAmountTextView.setText("Net Amount: £" + s1);
			}
		}			
	
		// Failures of the promo check pass invalid_promo_code. checkError uses that value to close
		// this screen on OK.
		@Override
		public void onFailure(Exception exception) {

			progressDialog.dismiss();
			checkError(exception, R.string.invalid_promo_code);

		}
	};
	
	/**
	 * Every successful reply is treated as a confirmed order. Its content is only logged.
	 */
	MyApplication.ServiceStatusListener freeOrderListener = new MyApplication.ServiceStatusListener() {
		
		@Override
		public void onSuccess(Object result) {
			
			progressDialog.dismiss();
			
			String s = result.toString();
			
			Log.d("result", s);
			
			final CustomDialog dialog = new CustomDialog(PayPalActivity.this, R.string.thanks,R.string.success_order);
			View.OnClickListener negativeListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					
					// OK leaves through the same launcher path as a confirmed cancel.
					AppStorage.selectedScreen = 3;
					Activity_Launcher.splash = false;
					MyApplication.databaseManager.getSpools();
					Intent i= new Intent(PayPalActivity.this,Activity_Launcher.class);
					startActivity(i);
	
				}
			};
			dialog.setNegativeButtonListener(negativeListener);
			dialog.yesTextView.setVisibility(View.GONE);
			dialog.noTextView.setText("Ok");
			dialog.show();
			
		}			
	
		@Override
		public void onFailure(Exception exception) {

			progressDialog.dismiss();
			checkError(exception, R.string.payment_failed);

		}
	};	

	/**
	 * super.onBackPressed finishes this activity. The launcher is then started with the same
	 * statics as the cancel path, but without the getSpools call.
	 */
	public void onBackPressed() 
	{
		super.onBackPressed();
		
		AppStorage.selectedScreen = 3;
		Activity_Launcher.splash = false;
		Intent i= new Intent(PayPalActivity.this,Activity_Launcher.class);
		startActivity(i);
	}		
	
	// Any other failure shows the caller's message; a free order the server failed to confirm
	// keeps this screen, so the user can try again or pay.
	private void checkError(Exception exception, final int message)
	{
		// UnknownHostException means the server host could not be resolved. That case always shows
		// the internet error and finishes on OK, whatever message was passed.
		if (exception instanceof UnknownHostException) {
			
			final CustomDialog dialog=new CustomDialog(PayPalActivity.this, R.string.empty, R.string.internet_error_message);
			View.OnClickListener negativeListener = new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					finish();
				}
			};
			
			dialog.setNegativeButtonListener(negativeListener);
			dialog.yesTextView.setVisibility(View.GONE);
			dialog.noTextView.setText("Ok");
			dialog.show();
			
			Toast.makeText(this, "Internet Error", Toast.LENGTH_LONG).show();
			
		} else {
			
			final CustomDialog dialog=new CustomDialog(PayPalActivity.this, R.string.error, message);
			View.OnClickListener negativeListener = new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					
					dialog.dismiss();
					// The comparison is by resource id, so only the promo-check failure path
					// closes this activity here.
					if (message == R.string.invalid_promo_code)
						finish();
				}
			};
			
			dialog.setNegativeButtonListener(negativeListener);
			dialog.yesTextView.setVisibility(View.GONE);
			dialog.noTextView.setText("Ok");
			dialog.show();
			
			Toast.makeText(this, "Internet Error", Toast.LENGTH_LONG);
			
		}
	}
	

}
