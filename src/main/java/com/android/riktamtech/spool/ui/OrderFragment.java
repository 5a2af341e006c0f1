/*
 * Shows the stored spools as a selectable order list, keeps a running total cost, and opens the
 * address step once at least one spool is picked. onCreateView sorts the shared
 * MyApplication.SpoolDetailsArrayList with ColorComparator and attaches previewAdapter, which
 * draws each row and handles its checkbox. Each selection change goes through updatePriceTextAdd
 * or updatePriceTextRemove, which add or subtract getPrice for the spool's product ID to the price
 * field and rewrite the header. The fields checkboxCount and hasSelection are shared between the
 * row listeners and the right button, and decide whether that button goes on.
 */
package com.android.riktamtech.spool.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.riktamtech.spool.application.MyApplication;
import com.dorvatia.photoprints.R;

import java.util.Collections;

public class OrderFragment extends Fragment {
	ListView spoolListView;
	int count=0;
	
	
	ImageView infoImageView,logo;
	TextView headerOrderTextView;
	Button rightButton;
	int checkboxCount = 0;
	/**
	 * True while at least one row is selected; the right button starts AddressActivity only when
	 * this is set.
	 */
	private boolean hasSelection;
	int prev_count = 0;
	/**
	 * Running total in pounds of the selected spools' prices, changed only by the two
	 * updatePriceText methods.
	 */
	float price = 0f;
	
	/**
	 * Index of the first spool whose isUploaded is "TRUE"; it keeps its earlier value, 0 at first,
	 * when none is uploaded. Only the row at this position shows the previous-upload label.
	 */
	private int uploadedPosition = 0;
		public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
			MyApplication.databaseManager.getSpools();
			for(int i=0;i<MyApplication.SpoolDetailsArrayList.size();i++){
				if(MyApplication.SpoolDetailsArrayList.get(i).isUploaded.equals("TRUE")){
					uploadedPosition = i;
					break;
				}
			}
			// The total starts from zero each time the view is built, matching the "0.00" header
			// set below.
			price = 0f;	
			Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Days .otf");

			View v = null;
			
				// With no spools, the no-items layout is used and no list or header is set up;
				// hasSelection stays false, so the right button does nothing.
				if(MyApplication.SpoolDetailsArrayList.size()==0)
				{
					  v= inflater.inflate(R.layout.no_items_order, container, false);
					  infoImageView =(ImageView)v.findViewById(R.id.infoimageView3);
					  rightButton = (Button)v.findViewById(R.id.rightButton3);
					  rightButton.setTypeface(face);
					  rightButton.setBackgroundResource(R.drawable.button_bg_one);
					  // Drawable alpha runs from 0 to 255, so 75 draws the button at about 29
					  // percent opacity to show it is disabled.
					  rightButton.getBackground().setAlpha(75);
					  hasSelection = false;
				}
				else{
					
					
					// Sorting comes before the adapter is set because the adapter reads the list
					// by position, so rows follow the sorted order.
					Collections.sort(MyApplication.SpoolDetailsArrayList, new ColorComparator());

					v= inflater.inflate(R.layout.order_fragment, container, false);
					spoolListView  = (ListView)v.findViewById(R.id.spoolPreviewListView);
					spoolListView.setAdapter(new previewAdapter());

					infoImageView =(ImageView)v.findViewById(R.id.infoimageView3);
					headerOrderTextView = (TextView)v.findViewById(R.id.headerorderTextView);
					headerOrderTextView.setText("Total Cost: " + "\u00A3"+"0.00");
					rightButton = (Button)v.findViewById(R.id.rightButton3);
					rightButton.setTypeface(face);
					rightButton.setBackgroundResource(R.drawable.button_bg_one);
					rightButton.getBackground().setAlpha(75);




				}
				infoImageView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent in = new Intent(getActivity(),InformationActivity.class);
						startActivity(in);	

					}
				});

				rightButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						
					// Without a selection the click is ignored, which is how the dimmed button
					// stays inert.
					if(hasSelection){
						Intent in = new Intent(getActivity(),AddressActivity.class);
						// These static fields on the next activities are cleared so each order
						// starts a fresh address and email flow.
						AddressActivity.count = 0;
						EmailRequestActivity.email = "";
						EmailRequestActivity.count = 0;
						in.putExtra("multiple", false);
						startActivity(in);	
					}
					

					}
				});

		
		
		return v;
	}
	
	
	/**
	 * Reads every row straight from MyApplication.SpoolDetailsArrayList by position, which is why
	 * getItem and getItemId return fixed values.
	 */
	class previewAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
		
			return 	 MyApplication.SpoolDetailsArrayList.size() ;
		}

		@Override
		public Object getItem(int position) 
		{
			
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			final ViewHolder holder;
			// A recycled row already carries its ViewHolder as its tag, so the child views are
			// looked up only once per inflated row.
			if (convertView == null)
			{
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.spool_list_preview_item_order, parent, false);
				holder.imageView = (ImageView)convertView.findViewById(R.id.imageViewMainsrc1);
				holder.checkBox = (CheckBox)convertView.findViewById(R.id.imageViewCheckBox1);
				holder.size = (TextView)convertView.findViewById(R.id.sizeTextView1);
				holder.spoolname =(TextView) convertView.findViewById(R.id.dateTextView1);
				holder.album = (TextView)convertView.findViewById(R.id.nameTextView1);
				holder.tv_prev = (TextView) convertView.findViewById(R.id.previousUploadView);
				convertView.setTag(holder);


			}
			else
				holder = (ViewHolder) convertView.getTag();
			
			// Turns the max-quantity code into a print count: 1 gives 6, 2 gives 12, 3 gives 24,
			// and any other code gives 0.
			int max_size = 0;
			switch (MyApplication.SpoolDetailsArrayList.get(position).SPOOL_MAX_QUANTITY) {
			case 1:
				max_size = 6;
				break;
			case 2:
				max_size = 12;
				break;
			case 3:
				max_size = 24;
				break;
			}
			
			// For example, a spool holding 4 prints with max code 2 looks up the drawable named
			// "img_4_12".
			String Imagename = "img_" + MyApplication.SpoolDetailsArrayList.get(position).SPOOL_QUANTITY + "_" + max_size;
			holder.imageView.setImageResource(getResources().getIdentifier(Imagename, "drawable",getActivity().getPackageName()));
			
			String name = MyApplication.SpoolDetailsArrayList.get(position).SPOOL_NAME;
			if(name!=null){
				// Names longer than 12 characters keep their first 11 plus "...", so
				// "SummerHoliday2" becomes "SummerHolid...".
				if(name.length()>12){
					name = name.substring(0, 11).concat("...");
				}
			}
			holder.spoolname.setText(""+ name);
			
				// The label shows only on the row at uploadedPosition, and only when that row's
				// spool is itself marked "TRUE".
				if(MyApplication.SpoolDetailsArrayList.get(position).isUploaded.equals("TRUE")){
					if(position == uploadedPosition){
						holder.tv_prev.setVisibility(View.VISIBLE);
					}
					
					else{
						holder.tv_prev.setVisibility(View.GONE);
					}
				}
				
				else{
					holder.tv_prev.setVisibility(View.GONE);
				}
			
			
			String AlbumType = " ";
			switch (MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ALBUM_TYPE) 
			{
			case 1:
				AlbumType ="Gloss Finish";
				break;
			case 2:
				AlbumType ="Matt Finish";
				break;

			}

			
			String PrintSize = " ";
			switch (MyApplication.SpoolDetailsArrayList.get(position).SPOOL_IMAGE_TYPE) 
			{
			case 1:
				// The &quot; entities become inch marks once passed through Html.fromHtml below.
				PrintSize ="4&quot; x 4&quot; Prints";
				break;
			case 2:
				PrintSize ="6&quot; x 4&quot; Prints";
				break;
			case 3:
				PrintSize ="5&quot; x 7&quot; Prints";
				break;
			case 4:
				PrintSize ="6&quot; x 6&quot; Prints";
				break;
			case 5:
				PrintSize ="6&quot; x 8&quot; Prints";
				break;
			}
			
			
			holder.size.setText(Html.fromHtml(PrintSize));
			holder.album.setText(AlbumType);
			
			// A new listener is set on every bind so it captures this row's position and holder.
			// It toggles the model's isSelected flag, and the box's look comes from the background
			// drawable, not its checked state.
			holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					
					int max = 0;
					switch (MyApplication.SpoolDetailsArrayList.get(position).SPOOL_MAX_QUANTITY) {
					case 1:
						max = 6;
						break;
					case 2:
						max = 12;
						break;
					case 3:
						max = 24;
						break;
					}
					// Selecting has three outcomes. An empty spool shows a no-items dialog and
					// stays unselected. A spool below its maximum may ask for confirmation first.
					// A full spool is selected at once.
					if (!MyApplication.SpoolDetailsArrayList.get(position).isSelected)
					{
						if(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_QUANTITY == 0)
						{
							final CustomDialog1 dialog = new CustomDialog1(getActivity(),R.string.empty, R.string.no_items_to_order);
							OnClickListener listener = new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							};
							dialog.setNegativeButtonListener(listener);
							dialog.show();
						}
						
						else if(max != MyApplication.SpoolDetailsArrayList.get(position).SPOOL_QUANTITY){
							
							// A spool that is not full and marked "FALSE" for upload needs the
							// dialog's positive button before it is selected; any other upload
							// value selects it directly.
							if(MyApplication.SpoolDetailsArrayList.get(position).isUploaded.equals("FALSE")){
							

							// Only the positive listener selects the row; the negative one just
							// closes the dialog, leaving price and count unchanged.
							final CustomDialog dialog = new CustomDialog(getActivity(),R.string.empty, R.string.spool_full);
							OnClickListener p_listener = new OnClickListener() {
								@Override
								public void onClick(View v) {
									MyApplication.currentSpool.SPOOL_MAX_QUANTITY = 2;
									dialog.dismiss();
									MyApplication.SpoolDetailsArrayList.get(position).isSelected=true;
									holder.checkBox.setBackgroundResource(R.drawable.tcheck_one);

									checkboxCount++;

									updatePriceTextAdd(position);
									rightButton.setBackgroundResource(R.drawable.top_btns_display);
									rightButton.setClickable(true);
									hasSelection = true;

								}
							};
							OnClickListener n_listener = new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							};
							dialog.setPositiveButtonListener(p_listener);
							dialog.setNegativeButtonListener(n_listener);
							dialog.show();
						}
							else{
								MyApplication.SpoolDetailsArrayList.get(position).isSelected=true;
								holder.checkBox.setBackgroundResource(R.drawable.tcheck_one);

								checkboxCount++;

								updatePriceTextAdd(position);
								rightButton.setBackgroundResource(R.drawable.top_btns_display);
								rightButton.setClickable(true);
								hasSelection = true;
							}
						}
						else
						{

							// Each selection adds the spool's price, raises checkboxCount, and
							// turns the right button on.
							MyApplication.SpoolDetailsArrayList.get(position).isSelected=true;
							holder.checkBox.setBackgroundResource(R.drawable.tcheck_one);

							checkboxCount++;

							updatePriceTextAdd(position);
							rightButton.setBackgroundResource(R.drawable.top_btns_display);
							rightButton.setClickable(true);
							hasSelection = true;
						}
					}				
					else
					{

						
						// Deselecting subtracts the price and lowers the count; when the count
						// reaches zero, the button is dimmed again and hasSelection cleared.
						if(MyApplication.SpoolDetailsArrayList.get(position).isSelected){
							MyApplication.SpoolDetailsArrayList.get(position).isSelected = false;
							
							holder.checkBox.setBackgroundResource(R.drawable.tuncheck_one);

							
							updatePriceTextRemove(position);
							checkboxCount--;

						
						if(checkboxCount==0){
							rightButton.setBackgroundResource(R.drawable.button_bg_one);
							rightButton.getBackground().setAlpha(75);
							hasSelection = false;
						}
					}}
					
					
				}
			});
			


			// The background is reset from the model on every bind so a recycled row doesn't keep
			// another spool's selection look.
			if(MyApplication.SpoolDetailsArrayList.get(position).isSelected){
				holder.checkBox.setBackgroundResource(R.drawable.tcheck_one);
			}
			else{
				holder.checkBox.setBackgroundResource(R.drawable.tuncheck_one);	
			}
			
			// Only rows with album type 1 or 2 show their content; other rows hide these five
			// views but still take a list position.
			if(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ALBUM_TYPE==1 || MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ALBUM_TYPE==2){
				holder.size.setVisibility(View.VISIBLE);
				holder.album.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.spoolname.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
				
			}
			else{
				holder.size.setVisibility(View.GONE);
				holder.album.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.GONE);
				holder.spoolname.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.GONE);
			}
			
			
		
			return convertView;
		}
		class ViewHolder
		{
			ImageView imageView;
			CheckBox checkBox;
			TextView size;
			TextView album;
			TextView spoolname;
			TextView tv_prev;
		}

	}
	
	
	/**
	 * Adds the spool's price to the running total and shows it to two decimals; selecting products
	 * 110 and 212 gives 4.99 + 5.99, shown as "£10.98".
	 */
	private void updatePriceTextAdd(int position) {
		float tot = price;
		tot = tot + getPrice(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_PRODUCT_ID);
		price = tot;
		headerOrderTextView.setText("Total Cost: " + "\u00A3"+ String.format("%.2f", tot));
	}
	
	/**
	 * Float subtraction can leave a tiny negative remainder, which formats as "-0.00". That string
	 * and any other negative result are both shown as "0.00", so the header never shows a negative
	 * cost.
	 */
	@SuppressLint("DefaultLocale")
	private void updatePriceTextRemove(int position){
		float tot = price;
		tot = tot - getPrice(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_PRODUCT_ID);
		price = tot;
		
		String t = String.format("%.2f", tot);
		if(t.equals("-0.00")){
			headerOrderTextView.setText("Total Cost: " + "\u00A3"+ "0.00");
		}
		else if(t.contains("-")){
			headerOrderTextView.setText("Total Cost: " + "\u00A3"+ "0.00");
		}
		else{
			headerOrderTextView.setText("Total Cost: " + "\u00A3"+ t);
		}
		
	}
	
	/**
	 * Maps a product ID to its price in pounds; IDs not listed give 0, so selecting such a spool
	 * leaves the total unchanged.
	 */
	private float getPrice(int SPOOL_PRODUCT_ID) {
		
		float price = 0f;
		switch(SPOOL_PRODUCT_ID){
		case 110:
			price = 4.99f;break;
		case 111:
			price = 6.99f;break;
		case 112:
			price = 9.99f;break;
		case 210:
			price = 2.99f;break;
		case 211:
			price = 3.99f;break;
		case 212:
			price = 5.99f;break;
		case 310:
			price = 4.99f;break;
		case 311:
			price = 6.99f;break;
		case 312:
			price = 10.99f;break;
		case 410:
			price = 6.99f;break;
		case 411:
			price = 8.99f;break;
		case 412:
			price = 12.99f;break;
		case 510:
			price = 5.99f;break;
		case 511:
			price = 7.99f;break;
		case 512:
			price = 11.99f;break;
		}
		return price;
	}
}
