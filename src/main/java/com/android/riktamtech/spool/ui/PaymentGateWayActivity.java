/*
 * Builds a payment URL from the extras PayPalActivity sends and loads it in a JavaScript-enabled
 * WebView, then watches the navigations inside it. The query carries the order id, net and total
 * amounts, the promo code and the customer's names. When a navigated URL reaches the server's
 * thanks or error path, a single-button dialog appears, and its OK returns to Activity_Launcher
 * with selectedScreen set to 3. The back button only finishes this activity.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.services.ServiceRequestHelper;
import com.dorvatia.photoprints.R;

public class PaymentGateWayActivity extends Activity{

	private WebView webView;
	private Button backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		TextView title = (TextView) findViewById(R.id.titleTextView);

		title.setText("PAYMENT");

		webView = (WebView) findViewById(R.id.infoWebView);

		// The payment pages are loaded with JavaScript on.
		webView.getSettings().setJavaScriptEnabled(true);

		backButton = (Button) findViewById(R.id.webViewCancelButton);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


		// Floats are appended as Java float text, so 12.5 is sent as 12.5, not 12.50. The promo
		// code and names go through Uri.encode, so spaces or & stay inside their own parameter.
		String url = "";
		
		// val 1 selects the card (dcc) flow, anything else the PayPal express (ec) flow
		if(getIntent().getExtras().getInt("val")==1)	
			url = ServiceRequestHelper.baseUrl+"/paypal/dcc/pay?order_id="+getIntent().getExtras().getString("id")+"&net_amount="+getIntent().getExtras().getFloat("net_amount")+"&code="+Uri.encode(getIntent().getExtras().getString("promocode"))+"&total_amount="+getIntent().getExtras().getFloat("total_amount")+"&first_name="+Uri.encode(getIntent().getExtras().getString("firstname"))+"&last_name="+Uri.encode(getIntent().getExtras().getString("lastname"));
		
		else {
			url = ServiceRequestHelper.baseUrl+"/paypal/ec/pay?order_id="+getIntent().getExtras().getString("id")+"&net_amount="+getIntent().getExtras().getFloat("net_amount")+"&code="+Uri.encode(getIntent().getExtras().getString("promocode"))+"&total_amount="+getIntent().getExtras().getFloat("total_amount")+"&first_name="+Uri.encode(getIntent().getExtras().getString("firstname"))+"&last_name="+Uri.encode(getIntent().getExtras().getString("lastname"));
		}
		
		Log.d("url", url);
		
		webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient() {        
            // Every link is loaded in this same WebView, and returning true keeps it out of an
            // external browser. The URL check runs after loading starts, so the result page still
            // loads behind the dialog.
            public boolean shouldOverrideUrlLoading(WebView view, final String url) 
            {          
              view.loadUrl(url);  
              
              Log.d("Payment", url+"");
              
              // Matching either path anywhere in the URL catches the result page of both the dcc
              // and ec flows, whichever one started.
              if(url.contains("/paypal/dcc/thanks") || url.contains("/paypal/ec/thanks")) {
            	  
            	  final CustomDialog dialog = new CustomDialog(PaymentGateWayActivity.this, R.string.thanks,R.string.payment_success);
      			  View.OnClickListener negativeListener = new View.OnClickListener() {
      					
      					@Override
      					public void onClick(View v) {
      						
      						dialog.dismiss();
      						
      						// Returns to the launcher the same way PayPalActivity does. This
      						// activity is not finished.
      						AppStorage.selectedScreen = 3;
      						Activity_Launcher.splash = false;
      						MyApplication.databaseManager.getSpools();
      						Intent i= new Intent(PaymentGateWayActivity.this,Activity_Launcher.class);
      						startActivity(i);
      		
      					}
      				};
      				dialog.setNegativeButtonListener(negativeListener);
      				dialog.yesTextView.setVisibility(View.GONE);
      				dialog.noTextView.setText("Ok");
      				dialog.show();
              }
              
              else if(url.contains("/paypal/dcc/error") || url.contains("/paypal/ec/error")) {
            	  
            	  // The error page gets the same single OK dialog as thanks, with failure text. It
            	  // also leads back to the launcher rather than letting the user retry here.
            	  final CustomDialog dialog = new CustomDialog(PaymentGateWayActivity.this, R.string.sorry,R.string.payment_failed);
      			  View.OnClickListener negativeListener = new View.OnClickListener() {
      					
      					@Override
      					public void onClick(View v) {
      						
      						dialog.dismiss();
      						
      						AppStorage.selectedScreen = 3;
      						Activity_Launcher.splash = false;
      						MyApplication.databaseManager.getSpools();
      						Intent i= new Intent(PaymentGateWayActivity.this,Activity_Launcher.class);
      						startActivity(i);
      		
      					}
      				};
      				dialog.setNegativeButtonListener(negativeListener);
      				dialog.yesTextView.setVisibility(View.GONE);
      				dialog.noTextView.setText("Ok");
      				dialog.show();
              }
              
              return true;
            }  
       });  
	}

}
