/*
 * Shows the order confirmation screen, with one list row per delivery address from
 * MyApplication.addressListBean and a cost summary built from the spools flagged as selected in
 * MyApplication.SpoolDetailsArrayList. MyArrayAdapter.getView computes the totals each time it
 * renders a row and writes them into the activity fields TOTALCOST and del_cost, which the done
 * button then forwards to EmailRequestActivity. Prices count once per address, and each address
 * outside the United Kingdom adds a delivery charge. Both the back button and the back key reopen
 * AddressActivity in multiple mode.
 */
package com.android.riktamtech.spool.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;
import com.dorvatia.photoprints.R;

import java.util.ArrayList;

public class DeliveryConformationActivity extends Activity {

	Button backButton;
	Button doneButton;
	/**
	 * Written by the adapter while rows render, so they hold the values from the most recent
	 * getView call; del_cost changes only when at least one address is outside the United Kingdom.
	 */
	float TOTALCOST = 0, del_cost = 0;

	@SuppressWarnings("deprecation")
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The font comes from the app assets and is applied to both buttons.
		Typeface tf = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/Days .otf");


		setContentView(R.layout.conformation_screen);

		doneButton = (Button) findViewById(R.id.finaladdressDoneButton);
		doneButton.setTypeface(tf);
		ListView fullAddress = (ListView) findViewById(R.id.addressFinalListView);
		backButton = (Button) findViewById(R.id.finaladdressBackButton);
		backButton.setTypeface(tf);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Like onBackPressed, this reopens AddressActivity in multiple mode, which sets
				// its row count from the addresses chosen.
				Intent i = new Intent(DeliveryConformationActivity.this,
						AddressActivity.class);
				i.putExtra("multiple", true);
				startActivity(i);

			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				// The totals passed here are whatever the last rendered row computed; with an
				// empty address list getView never runs and both stay 0.
				Intent intent = new Intent(DeliveryConformationActivity.this, EmailRequestActivity.class);
				 intent.putExtra("del_cost", del_cost);
				 intent.putExtra("TOTALCOST",TOTALCOST);
				 intent.putExtra("is_from_picker",false);
				startActivity(intent);

			}
		});

		fullAddress.setAdapter(new MyArrayAdapter());

		// Relies on AddressActivity having set its static loader before this screen opens; a null
		// loader throws here.
		AddressActivity.loader.dismiss();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, whichever is picked, opens the information screen.
		Intent i = new Intent(this, InformationActivity.class);
		startActivity(i);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Serves one row per address; getItem returns the position itself rather than an address bean.
	 */
	public class MyArrayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return MyApplication.addressListBean.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@SuppressLint({ "InflateParams", "DefaultLocale" })
		@Override
		public View getView(final int positionNo, View arg1, ViewGroup arg2) {
			
			// Reset so each row recomputes the total from zero instead of adding to the previous
			// row's sum.
			TOTALCOST = 0 ;
			final String comma;
			final String comma1;
			LayoutInflater inflater = (LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			// No view recycling: each call inflates a fresh row, so the summary views added to ll1
			// below never pile up in a reused row.
			final View v = inflater.inflate(R.layout.address_final_screen, null);

			TextView fullAddress = (TextView) v
					.findViewById(R.id.restAddressDetail);
			
			TextView fullAddress11 = (TextView) v
					.findViewById(R.id.restAddressDetail1);

			LinearLayout ll = (LinearLayout) v.findViewById(R.id.lghg);
			LinearLayout ll1 = (LinearLayout) v.findViewById(R.id.lkhg);
			ArrayList<SpoolDetailsBean> selectedProductsArrayList = new ArrayList<SpoolDetailsBean>();
			
			// The selection does not depend on the row position, so every row builds the same list
			// and the same totals.
			for(int i = 0; i<MyApplication.SpoolDetailsArrayList.size(); i++){
				
				if(MyApplication.SpoolDetailsArrayList.get(i).isSelected){
					selectedProductsArrayList.add(MyApplication.SpoolDetailsArrayList.get(i));
				}
			}
			
			
			
			View view1 = inflater.inflate(R.layout.total_cost,null);
			
			// Number of selected spools per product id
			int productarray [] = new int [15];
			int count = selectedProductsArrayList.size();
			int prints=0;float cost=0;String type= null;
			
			for(int i=0; i<count; i++){
				
				// Ids map to slots in groups of three: 110 to 112 go to 0 to 2, 210 to 212 go to 3
				// to 5, and so on up to 512 at 14. So slot = (hundreds digit - 1) * 3 + last
				// digit, e.g. 311 gives 7. An id outside these fifteen matches no case and is not
				// counted.
				switch(selectedProductsArrayList.get(i).SPOOL_PRODUCT_ID){
				
				case 110:
					productarray [0] ++;
					break;
				
				case 111:
					productarray [1] ++;
					break;
					
				case 112:
					productarray [2] ++;
					break;
					
				case 210:
					productarray [3]++;
					break;
					
				case 211:
					productarray [4]++;
					break;
					
				case 212:
					productarray [5]++;
					break;
				
				case 310:
					productarray [6]++;
					break;
					
				case 311:
					productarray [7]++;
					break;
					
				case 312:
					productarray [8]++;
					break;
					
				case 410:
					productarray [9]++;
					break;
					
				case 411:
					productarray [10]++;
					break; 
					
				case 412:
					productarray [11]++;
					break;
					
				case 510:
					productarray [12]++;
					break;
					
				case 511:
					productarray [13]++;
					break;
					
				case 512:
					productarray [14]++;
					break;
				}
			}
			
			
			// Each non-empty slot gets a cost line. E.g. slot 4 (id 211) with two selected spools
			// and three addresses reads "6 x 12 Spool" at 2 * 3.99 * 3 = £23.94, and that amount
			// is added to TOTALCOST.
			for (int i=0; i<15; i++)
			{
			   if (productarray[i] != 0)
			    {
				   Log.d(" "+i, " "+ productarray[i]);
					prints = getPrints(i);
					cost = getCost(i);
					type = getType(i);
					View view = inflater.inflate(R.layout.cost_element,null);
					
					TextView numberSpoolTextView = (TextView) view.findViewById(R.id.numberSpooltextView);
					
					TextView costSpoolTextView = (TextView) view.findViewById(R.id.costOfSpooltextView);
					
					TextView spoolTypeTextView = (TextView) view.findViewById(R.id.printSizeTextView02);
					
					TextView spoolApproxTextView = (TextView) view.findViewById(R.id.costInEuroTextView);
					
					Log.d("array value", " " + productarray[i]);
					
					numberSpoolTextView.setText(""+(productarray[i]*MyApplication.addressListBean.size())+" x "+prints+" Spool");
					
					costSpoolTextView.setText(""+" \u00a3"+String.format("%.2f", productarray[i]*cost*MyApplication.addressListBean.size()));
					Log.d("totalcost", " " + TOTALCOST);
					TOTALCOST = TOTALCOST + productarray[i]*cost*MyApplication.addressListBean.size();
					Log.d("totalcost", " " + TOTALCOST);
					// The concatenation turns the formatted part back into plain text, giving a
					// label such as (6" x 4" Prints).
					spoolTypeTextView.setText(Html.fromHtml("("+type)+" Prints)");
					
					// Approximate euro price of the line, all addresses included
					float price = (float) (productarray[i]*cost*MyApplication.addressListBean.size()*1.25);
					
					String finalCost = String.format("%.2f", price);
					
					spoolApproxTextView.setText("approx. \u20ac"+finalCost);
					
					ll1.addView(view);
					
			    }
			}
			
			TextView numberOfAddressesTextView = (TextView) view1.findViewById(R.id.numberOfAddressestextView);
			TextView deliveryCostTextView = (TextView) view1.findViewById(R.id.deliverycosttextView);
			TextView deliveryCostInEurosTextView = (TextView) view1.findViewById(R.id.deliveryCostinEurostextView);
			
			TextView totalCostTextView = (TextView) view1.findViewById(R.id.totalCost);
			TextView totalCostInEurosTextView = (TextView) view1.findViewById(R.id.totalCostinEuros);
			
			
			float price; 
			// Addresses outside the United Kingdom pay a delivery charge
			int number=0;
			for(int j=0; j<MyApplication.addressListBean.size(); j++){
			// The comparison is exact and case-sensitive after trimming, so any other spelling or
			// an empty country counts as non-UK; a null COUNTRY would throw.
			if((MyApplication.addressListBean.get(j).COUNTRY.toString().trim()).equals("United Kingdom"))
                
                { 
                }else{
                          
                	
                	Log.d("truuu", "terje"+MyApplication.addressListBean.get(j).COUNTRY.toString());
                	number = number + 1;
                	
                	Log.d("number", " " + number);
                	
                }
			}
			RelativeLayout r1 = (RelativeLayout) view1.findViewById(R.id.invisLayout);
			RelativeLayout r2 = (RelativeLayout) view1.findViewById(R.id.abc);
			// With every address in the United Kingdom, both delivery rows are hidden and
			// TOTALCOST holds only the product lines.
			if(number == 0){
				
				r1.setVisibility(View.GONE);
				r2.setVisibility(View.GONE);
				
				
			}else{
				
				r1.setVisibility(View.VISIBLE);
				r2.setVisibility(View.VISIBLE);
				
				numberOfAddressesTextView.setText(""+number+" X 1 Address(es)");
				// £1.50 per non-UK address, e.g. two such addresses give £3.00 (about €3.75),
				// which is added to the total.
				del_cost = (float) (1.5 * number);
				Log.d("totalcost", " " + TOTALCOST);
				TOTALCOST = TOTALCOST+del_cost;
				String totalcost = String.format("%.2f", TOTALCOST);
				Log.d("totalcost", " " + totalcost);
											
				price= (float) (del_cost*1.25);
		      
		        String finalCost = String.format("%.2f", price);
		        deliveryCostTextView.setText(" "+"\u00A3"+String.format("%.2f", del_cost));
		        deliveryCostInEurosTextView.setText("approx. "+"\u20ac"+finalCost);
		        
	
			}
			
	        
			
	        // Shows the total of the product lines plus any delivery charge.
	        totalCostTextView.setText(" "+"\u00A3"+String.format("%.2f", TOTALCOST));
			
	        
	        
	        // Every euro figure on this screen is the pound amount times a fixed 1.25.
	        float price1 = (float) (TOTALCOST*1.25);
			
	        Log.d("totalcost123", " " + TOTALCOST);
	        
	        String finalCost = String.format("%.2f", price1);
	        
			totalCostInEurosTextView.setText("approx. "+"\u20ac"+finalCost);
										
			ll1.addView(view1);
			
			
			
			
			// Only the first row keeps the section in ll, so it appears once at the top of the
			// list.
			if(positionNo !=0){
				ll.setVisibility(View.GONE);
			}
			
			
			// Separators are dropped for empty optional fields. E.g. an empty ADDRESS2 gives "A1,
			// " + "" + "" + town, so no doubled comma; a null field would throw on equals.
			if(MyApplication.addressListBean.get(positionNo).ADDRESS2.equals("")){
				comma = "";
			}else{
				comma = ", ";
			}
			
			if(MyApplication.addressListBean.get(positionNo).COUNTY_OR_STATE.equals("")){
				comma1 = "";
			}else{
				comma1 = ", ";
			}
			// First and last name are joined by two spaces. The text goes through Html.fromHtml,
			// so any markup in the fields is interpreted.
			fullAddress11.setText(Html.fromHtml(MyApplication.addressListBean.get(positionNo).FIRSTNAME
		                + "  "
		                + MyApplication.addressListBean.get(positionNo).LASTNAME));
			
			fullAddress.setText(Html.fromHtml(MyApplication.addressListBean.get(positionNo).ADDRESS1
	                + ", "
	                + MyApplication.addressListBean.get(positionNo).ADDRESS2
	                + comma
	                + MyApplication.addressListBean.get(positionNo).TOWN_OR_CITY
	                + ", "
	                + MyApplication.addressListBean.get(positionNo).COUNTY_OR_STATE
	                + comma1
	                + MyApplication.addressListBean.get(positionNo).POSTCODE
	                + ", "
	                + MyApplication.addressListBean.get(positionNo).COUNTRY));

			return v;
		}
		
		/**
		 * Uses only the slot's position within its group of three: 0 gives 6 prints, 1 gives 12
		 * and 2 gives 24, e.g. slot 7 gives 12.
		 */
		private int getPrints(int index){
			int prints=0;
			
			switch(index%3){
			case 0:
				prints = 6;
				break;
			case 1:
				prints = 12;
				break;
			case 2:
				prints = 24;
				break;
			}
			
			return prints;
		}
		
		/**
		 * Pound price per spool for each of the fifteen slots; any other index returns 0.
		 */
		private float getCost(int index){
			float cost=0;
			
			switch(index){
			
			case 0:
				cost =4.99f;
				break;
				
			case 1:
				cost =6.99f;
				break;
				
			case 2:
				cost =9.99f;
				break;
				
			case 3:
				cost =2.99f;
				break;
				
			case 4:
				cost =3.99f;
				break;
				
			case 5:
				cost =5.99f;
				break;
				
			case 6:
				cost =4.99f;
				break;
				
			case 7:
				cost =6.99f;
				break;
				
			case 8:
				cost =10.99f;
				break;
				
			case 9:
				cost =6.99f;
				break;
				
			case 10:
				cost =8.99f;
				break;
				
			case 11:
				cost =12.99f;
				break;
				
			case 12:
				cost =5.99f;
				break;
				
			case 13:
				cost =7.99f;
				break;
				
			case 14:
				cost =11.99f;
				break;
			}
			
			return cost;
			}
		/**
		 * Each group of three slots shares one print size, e.g. slots 3 to 5 are 6" x 4"; an index
		 * outside 0 to 14 returns null.
		 */
		private String getType(int index){
			String type=null;
			
			if(index==0||index==1||index==2){
				type = "4\" x 4\"";
			}else if(index==3||index==4||index==5){
				type = "6\" x 4\"";
			}else if(index==6||index==7||index==8){
				type = "5\" x 7\"";
			}else if(index==9||index==10||index==11){
				type = "6\" x 6\"";
			}else if(index==12||index==13||index==14){
				type = "6\" x 8\"";
			}
			
			return type;
		}

	}

	@Override
	public void onBackPressed() {
		// super is not called, so this activity is not finished and stays on the back stack under
		// the reopened AddressActivity.
		Intent i = new Intent(this, AddressActivity.class);
		i.putExtra("multiple", true);
        startActivity(i);
        
	}
}
