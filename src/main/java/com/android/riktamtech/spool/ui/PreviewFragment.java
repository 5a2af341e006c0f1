/*
 * Shows the saved spools in MyApplication.SpoolDetailsArrayList as a list, or a no-items layout
 * when that list is empty after databaseManager.getSpools() has run. Two adapters draw the same
 * shared list: previewAdapter is the view mode, whose play button opens a spool's images, and
 * previewAdapter1 is the edit mode, whose arrow opens EditSpoolActivity and whose trash icon
 * deletes a spool. The top right button swaps between them by reading the static preview_edit
 * flag, which each adapter's getView sets as it draws rows. uploadedPosition marks the first
 * uploaded spool so that only its row shows the previousUploadView label, and onResume puts the
 * list back into view mode.
 */
package com.android.riktamtech.spool.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.dorvatia.photoprints.R;

public class PreviewFragment extends Fragment{

	View view;
	ListView spoolListView;
	Button rightButton;
	/**
	 * Reset by both adapter constructors; the edit adapter sets it true after the first uploaded
	 * row it draws.
	 */
	private boolean isHeaderShown = false;
	ImageView logo,infoImageView;
	public int prev_count = 0;
	/**
	 * Index of the first spool whose isUploaded is "TRUE". With no uploaded spool it stays 0, and
	 * no label shows, because a row needs to be uploaded itself before its label can appear.
	 */
	public int uploadedPosition = 0;
	
	/**
	 * Static, so every instance shares it. It is false after previewAdapter has drawn a row and
	 * true after previewAdapter1 has, and the EDIT/DONE button reads it to choose the other
	 * adapter.
	 */
	public static boolean preview_edit = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// Called before SpoolDetailsArrayList is read, since both the loop below and the choice of
		// layout depend on that list.
		MyApplication.databaseManager.getSpools();
		
		for(int i=0; i<MyApplication.SpoolDetailsArrayList.size();i++){
			
			// The break keeps the first uploaded spool, so later uploaded ones never move the
			// label.
			if(MyApplication.SpoolDetailsArrayList.get(i).isUploaded.equals("TRUE")){
				uploadedPosition = i;
			break;
			}
			
		}
		
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Days .otf");
		
		 // In the empty layout the right button is only styled and gets no click listener, so
		 // there is no edit mode there.
		 if (MyApplication.SpoolDetailsArrayList.size() == 0) {
			view = inflater.inflate(R.layout.no_items, container, false);
			
			infoImageView = (ImageView) view.findViewById(R.id.infoimageView2);
			 rightButton = (Button) view.findViewById(R.id.rightButton2);
			 rightButton.setTypeface(tf);
			         rightButton.setBackgroundResource(R.drawable.button_bg_one);
					 // An alpha of 75 on the 0–255 scale leaves the button background about 29
					 // percent opaque.
					 rightButton.getBackground().setAlpha(75);

		} else {
			
			view = inflater.inflate(R.layout.preview_fragment, container, false);
			
		
		spoolListView = (ListView) view.findViewById(R.id.spoolPreviewListView);
		
		spoolListView.setAdapter(new previewAdapter());
		infoImageView = (ImageView) view.findViewById(R.id.infoimageView2);
		 rightButton = (Button) view.findViewById(R.id.rightButton2);
		 rightButton.setTypeface(tf);
		 
		 rightButton.setBackgroundResource(R.drawable.top_btns_display);
				 
					 rightButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							prev_count = 0;
								 
							 // False means the view adapter drew last, so the list switches to the
							 // edit adapter and the label reads DONE. Otherwise it goes back to
							 // view mode with EDIT.
							 if(!preview_edit){
								 rightButton.setText("DONE");
								 spoolListView.setAdapter(new previewAdapter1());
							 }
							 else{
								 
								 rightButton.setText("EDIT");
								 
								 spoolListView.setAdapter(new previewAdapter());
							 }
							 
							 ((BaseAdapter) spoolListView.getAdapter()).notifyDataSetChanged();
						}
					});
		}
		
		
		infoImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(getActivity(),InformationActivity.class);
				
				startActivity(i);
			}
		});
		 
		 
		 return view;
	}
	
	
	
	
	class previewAdapter extends BaseAdapter {
		public previewAdapter() {
			isHeaderShown = false;
			prev_count = 0;
		
			
		}
		
		@Override
		public int getCount() {
			 
			return MyApplication.SpoolDetailsArrayList.size();
	
		}
		
		ViewHolder holder;
		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			preview_edit = false;
			// A new row is inflated and its views are cached in a ViewHolder tag. A recycled row
			// reuses the cached holder, which skips the findViewById calls. This layout has no
			// trash view, so holder.trash stays null here.
			if (convertView == null) {
				holder = new ViewHolder();
				
				LayoutInflater li = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = li.inflate(R.layout.spool_list_preview_item, null);	
				
				holder.iv = (ImageView) convertView.findViewById(R.id.imageViewMainsrc);
				holder.tv_prev = (TextView) convertView.findViewById(R.id.previousUploadView);
				
				
				
				holder.spoolname = (TextView) convertView.findViewById(R.id.dateTextView);
				holder.size = (TextView) convertView.findViewById(R.id.sizeTextView);
				holder.album = (TextView) convertView.findViewById(R.id.nameTextView);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewsrc);
				
				
				convertView.setTag(holder);
			
			} 
			else {
				holder = (ViewHolder) convertView.getTag();
			}
		
			int max_size = 0;
			
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setClickable(true);
					
					 // SPOOL_MAX_QUANTITY maps 1 to 6, 2 to 12 and 3 to 24. Any other value leaves
					 // max_size at 0.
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
					 
					 // A spool with SPOOL_QUANTITY 4 and SPOOL_MAX_QUANTITY 1 gives img_4_6. With
					 // a max quantity of 7 it gives img_4_0.
					 String Imagename = "img_"+MyApplication.SpoolDetailsArrayList.get(position).SPOOL_QUANTITY+"_"+max_size;
					 
					 if(MyApplication.SpoolDetailsArrayList.get(position).isUploaded.equals("TRUE")){
					 
						 // Only the first uploaded spool's row carries the label, so it heads the
						 // uploaded group rather than repeating on each row.
						 if(position == uploadedPosition){
							 holder.tv_prev.setVisibility(View.VISIBLE);
						 }
						 else{
							 
							 holder.tv_prev.setVisibility(View.GONE); 
						 }
						
					 }
					 else{holder.tv_prev.setVisibility(View.GONE);}
					 
					 // getIdentifier looks up a drawable by that built name in the app package at
					 // runtime, and it returns 0 when no drawable has that name.
					 holder.iv.setImageResource(getResources().getIdentifier(Imagename  , "drawable",getActivity().getPackageName()));
					 
					String name = MyApplication.SpoolDetailsArrayList.get(position).SPOOL_NAME;
					// long names are shortened to fit the row
					if(name != null && name.length() > 12){
						// A 15-character name keeps its first 11 characters and becomes 14
						// characters long with the ellipsis.
						name = name.substring(0, 11).concat("...");
					}
					holder.spoolname.setText(""+name);
					
					holder.imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_btn_one));
					
					holder.imageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
						// currentSpool is set before either branch, so it points at the tapped
						// spool even when the empty dialog shows.
						MyApplication.currentSpool = MyApplication.SpoolDetailsArrayList.get(position);
							
							// A spool holding no images shows a dialog with only a dismiss button
							// instead of opening the images screen.
							if(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_QUANTITY == 0){
								
								
								final CustomDialog1 dialog = new CustomDialog1(getActivity(),R.string.empty,R.string.no_items);
								
								View.OnClickListener negativeListener = new View.OnClickListener() {
									 
									@Override
									public void onClick(View v) {
										
										dialog.dismiss();	
										
									}
								};
								
								dialog.setNegativeButtonListener(negativeListener);
								dialog.show();	}
							
							else{
							
							Intent i = new Intent(getActivity(),PreviewImagesFBActivity.class);
							// The spool_position extra carries the spool's SPOOL_ID, not its row
							// index.
							i.putExtra("spool_position", MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ID);
							i.putExtra("spool_name", MyApplication.SpoolDetailsArrayList.get(position).SPOOL_NAME);
							startActivity(i);
							}
						}
					});
					
					
					String AlbumType = " ";
					int Atype  =MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ALBUM_TYPE;
					
					// Album type 1 shows Gloss Finish and 2 shows Matt Finish. Any other value
					// leaves a single space.
					switch (Atype) {
							case 1:
								AlbumType = "Gloss Finish";
								break;
							case 2:
								AlbumType = "Matt Finish";
								break;
							default:
								
								break;
						
						 }
					 
					 String PrintSize = " ";
					 int PS =  MyApplication.SpoolDetailsArrayList.get(position).SPOOL_IMAGE_TYPE;
						
						switch (PS) {
					 		case 1:
					 			// &quot; entities become quote marks through Html.fromHtml below.
					 			// Types outside 1–5 show a single space.
					 			PrintSize = "4&quot; x 4&quot; Prints";
					 			break;
					 		case 2:
					 			PrintSize = "6&quot; x 4&quot; Prints";
					 			break;
					 		case 3:
					 			PrintSize = "5&quot; x 7&quot; Prints";
					 			break;
					 		case 4:
					 			PrintSize = "6&quot; x 6&quot; Prints";
					 			break;
					 		case 5:
					 			PrintSize = "6&quot; x 8&quot; Prints";
					 			break;
					 		
					 		default:
					 			
					 			break;
					 
						}
						// Html.fromHtml turns the &quot; entities into quote marks, so a type of 2
						// shows 6" x 4" Prints.
						holder.size.setText(Html.fromHtml(PrintSize));
						holder.album.setText(AlbumType);
			
			return convertView;
			
		}
		
	}
	
	

/**
 * The edit mode adapter. Its rows add a trash icon, swap the play button for an arrow that opens
 * EditSpoolActivity, and lock uploaded spools against editing.
 */
class previewAdapter1 extends BaseAdapter{
	
	public previewAdapter1() {
		
		isHeaderShown = false;
		prev_count = 0;
		
	}
	@Override
	public int getCount() {
		 
		return  MyApplication.SpoolDetailsArrayList.size(); 
		
	
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	ViewHolder holder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			
			holder = new ViewHolder();
			
			
			LayoutInflater li = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = li.inflate(R.layout.spool_list_preview_item_edit, null);	
			
			holder.iv = (ImageView) convertView.findViewById(R.id.imageViewMainsrc);	
			holder.trash = (ImageView) convertView.findViewById(R.id.imageViewTrashsrc);
			
			holder.tv_prev = (TextView) convertView.findViewById(R.id.previousUploadView);
			
			holder.spoolname = (TextView) convertView.findViewById(R.id.dateTextView);
			holder.size = (TextView) convertView.findViewById(R.id.sizeTextView);
			holder.album = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewsrc);
			
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
		
		}
		
		// Set on each row drawn, so that the EDIT/DONE button knows that edit mode is showing.
		preview_edit = true;
		
		notifyDataSetChanged();
		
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
		 
		 String Imagename = "img_"+MyApplication.SpoolDetailsArrayList.get(position).SPOOL_QUANTITY+"_"+max_size;
		
		holder.imageView.setVisibility(View.VISIBLE);
		holder.imageView.setClickable(true);
		
		holder.iv.setImageResource(getResources().getIdentifier(Imagename  , "drawable",getActivity().getPackageName()));
		
		 // Uploaded spools get a hidden, unclickable arrow, so they cannot be opened for editing.
		 // Their trash icon still works.
		 if(MyApplication.SpoolDetailsArrayList.get(position).isUploaded.equals("TRUE")){
			 
			 holder.imageView.setVisibility(View.INVISIBLE);
			 holder.imageView.setClickable(false);
			 
			 if(!isHeaderShown){
				    
					holder.tv_prev.setTag("show");
					holder.tv_prev.setVisibility(View.VISIBLE);
				    isHeaderShown = true;
				} 
			 else {
				 
				    holder.tv_prev.setVisibility(View.GONE);	
				}
			 	 
			 // This check sets the label's visibility last, so only the row at uploadedPosition
			 // shows it, and only when that row is uploaded.
			 if(position == uploadedPosition){
				 holder.tv_prev.setVisibility(View.VISIBLE);
			 }
			 else{
				 
				 holder.tv_prev.setVisibility(View.GONE); 
			 }
			 
				
			 
		 }
		 else{holder.tv_prev.setVisibility(View.GONE); }
		 
		String name = MyApplication.SpoolDetailsArrayList.get(position).SPOOL_NAME;
		// long names are shortened to fit the row
		if(name != null && name.length() > 12){
			name = name.substring(0, 11).concat("...");
		}
		holder.spoolname.setText(""+name);
		
		Log.d("product_ID", " "+MyApplication.SpoolDetailsArrayList.get(position).SPOOL_PRODUCT_ID);
		
		// The arrow drawable marks the button as opening the editor, where view mode used the play
		// drawable.
		holder.imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.arrow36));
		
		holder.imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.d("nfdkbn", " "+MyApplication.SpoolDetailsArrayList.get(position).SPOOL_QUANTITY);
				
				Intent i = new Intent(getActivity(), EditSpoolActivity.class);
				if(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_IMAGE_TYPE == 1){
					
					// RB is passed with the &quot; entities still in it, not decoded. A type
					// outside 1–5 sends no RB extra.
					i.putExtra("RB", "4&quot; x 4&quot;");
				}
				
				else if(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_IMAGE_TYPE == 3){
					i.putExtra("RB", "5&quot; x 7&quot;");
				}
				else if(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_IMAGE_TYPE == 2){
					i.putExtra("RB", "6&quot; x 4&quot;");
				}else if(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_IMAGE_TYPE == 4 ){
				
					i.putExtra("RB", "6&quot; x 6&quot;");
						
				}
				else if(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_IMAGE_TYPE == 5 ){
					i.putExtra("RB", "6&quot; x 8&quot;");
				}
				// Unlike spool_position in view mode, this extra is the row index in
				// SpoolDetailsArrayList.
				i.putExtra("position", position);
				
				startActivity(i);
				
			}
		});
		
		// The row index in the delete dialog refers to the list as it was when this row was drawn.
		holder.trash.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("clicked", "clicked");
				
				// Asks for confirmation first. The negative button only dismisses, so nothing is
				// deleted unless the positive button is pressed.
				final CustomDialog  dialog = new CustomDialog(getActivity(),R.string.empty,R.string.delete_confirm_spool);
				
				OnClickListener positiveListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						MyApplication.currentSpool.SPOOL_MAX_QUANTITY = 2;
						
						// The spool ID is read before the list entry is removed. Reading it after
						// removal would delete the spool that had moved into this index.
						MyApplication.databaseManager.deleteSpool(MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ID);
						
						MyApplication.SpoolDetailsArrayList.remove(position);
						// Rows below the deleted one move up, the first uploaded spool too.
						if(position < uploadedPosition){
							// With the first uploaded spool at index 3, deleting row 1 moves it to
							// 2. Deleting index 3 itself leaves the value alone, and the label
							// then shows only if the row that moved up is uploaded.
							uploadedPosition--;
						}
						
						if(MyApplication.SpoolDetailsArrayList.size() != 0){
							
							prev_count = 0;
							
							// A fresh edit adapter redraws every row, so each row's listeners
							// capture its new index after the shift.
							spoolListView.setAdapter(new previewAdapter1());
						}
						
						else{
							
							// When the last spool is gone, this screen hands over to
							// Activity_Launcher. Before that it sets selectedScreen to 2, clears
							// the splash flag and reloads the spools.
							AppStorage.selectedScreen = 2;

							
							Activity_Launcher.splash = false;
							
							MyApplication.databaseManager.getSpools();
							
							
							
							Intent i = new Intent(getActivity(), Activity_Launcher.class);
							startActivity(i);
							
					
							
						}
						 
						// Runs in both branches, so the dialog closes whether the list was redrawn
						// or the launcher was started.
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
		
		
		 String AlbumType = " ";
		
		Log.d("type", " "+MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ALBUM_TYPE);
		
		int Atype  =MyApplication.SpoolDetailsArrayList.get(position).SPOOL_ALBUM_TYPE;
		
		switch (Atype){ 
				case 1:
					AlbumType = "Gloss Finish";
					break;
				case 2:
					AlbumType = "Matt Finish"; 
					break;
				default:
					break;
			
			 }
		 
		 String PrintSize = " ";
		 int PS =	MyApplication.SpoolDetailsArrayList.get(position).SPOOL_IMAGE_TYPE ;
			
			switch (PS) {
		 		case 1:
		 			PrintSize = "4&quot; x 4&quot; Prints";
		 			break;
		 		case 2:
		 			PrintSize = "6&quot; x 4&quot; Prints";
		 			break;
		 		case 3:
		 			PrintSize = "5&quot; x 7&quot; Prints";
		 			break;
		 		case 4:
		 			PrintSize = "6&quot; x 6&quot; Prints";
		 			break;
		 		case 5:
		 			PrintSize = "6&quot; x 8&quot; Prints";
		 			break;
		 		
		 		default:
		 			
		 			break;
		 
			}
			holder.size.setText(Html.fromHtml(PrintSize));
			holder.album.setText(AlbumType);
		
	return convertView;
	
}

}
	
	
	/**
	 * Holds the views of one row. The view adapter's layout has no trash view, so only the edit
	 * adapter fills trash.
	 */
	class ViewHolder{
		
		TextView spoolname,size,album,tv_prev;
		ImageView imageView,iv,trash;
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// When spools exist, coming back to this fragment always shows view mode with the EDIT
		// label, even if edit mode was showing before. The new adapter then sets preview_edit
		// false as soon as it draws a row.
		if(MyApplication.SpoolDetailsArrayList.size() != 0){
		spoolListView.setAdapter(new previewAdapter());
		rightButton.setText("EDIT");
		}
		
	}

}
