/*
 * Adapts a venue list, supplied through setData, to a ListView. mVenueList is null until then, so
 * setData must come before the view asks for a count. getView builds a new vertical layout of four
 * white text rows and a ribbon image on every call, without reusing convertView. formatDistance
 * turns metres into an "m" or "km" label.
 */
package com.quavenor.and.social.share.fscheckin;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NearbyAdapter extends BaseAdapter {	
	private ArrayList<FsqVenue> mVenueList;

	Context context;
	public NearbyAdapter(Context c) {
		context = c;

	}

	public void setData(ArrayList<FsqVenue> poolList) {
		mVenueList = poolList;
		
	}


	@Override
	public int getCount() {

		return mVenueList.size();
	}

	@Override
	public Object getItem(int position) {

		return mVenueList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh layout is made per call, so scrolling creates new views each time.
		LinearLayout lv = new LinearLayout(context);
		View view = new View(context);
		lv.setOrientation(LinearLayout.VERTICAL);
		
		
		ViewHolder holder = new ViewHolder();
		holder.mNameTxt = new TextView(context);
		holder.mNameTxt.setTextColor(Color.WHITE);
		holder.mAddressTxt = new TextView(context);
		holder.mAddressTxt.setTextColor(Color.WHITE);
		holder.mHereNowTxt =  new TextView(context);
		holder.mHereNowTxt.setTextColor(Color.WHITE);
		holder.mDistanceTxt =  new TextView(context);
		holder.mDistanceTxt.setTextColor(Color.WHITE);
		holder.mRibbonImg =  new ImageView(context);
		
		
		lv.addView(holder.mNameTxt);
		lv.addView(holder.mAddressTxt);
		lv.addView(holder.mHereNowTxt);
		lv.addView(holder.mDistanceTxt);
		lv.addView(holder.mRibbonImg);
		
		view.setTag(holder);
		
		FsqVenue venue = mVenueList.get(position);
		
	 	// When the entry is null, the empty placeholder View is returned instead of the layout.
	 	if( venue != null )
		{
			holder.mNameTxt.setText(venue.name);
			holder.mAddressTxt.setText(venue.address);
			holder.mHereNowTxt.setText("(" + String.valueOf(venue.herenow) + " people here)");
			holder.mDistanceTxt.setText(formatDistance(venue.distance));
			// The ribbon shows only for the type "trending". INVISIBLE keeps its space, so rows
			// stay the same height. type must be non-null.
			holder.mRibbonImg.setVisibility(venue.type.equals("trending") ? View.VISIBLE : View.INVISIBLE);
			view = lv;
		}

		return view;
	}
	private String formatDistance(double distance)
	{
		String 			result;
		// The "00" pattern is replaced at once. "0.#" gives at most one decimal and drops a
		// trailing zero, using the default half-even rounding: 850 gives "850 m", 850.46 gives
		// "850.5 m", 1234 gives "1.2 km", 1000 gives "1 km".
		DecimalFormat 	dF = new DecimalFormat("00");
		
		dF.applyPattern("0.#");
		
		if (distance < 1000)
		{
			result = String.valueOf(dF.format(distance));
			result += " m";
		}
		else
		{
			result = String.valueOf(dF.format(distance / 1000));
			result += " km";
		}
		
		return result;
	}
	
	/**
	 * Groups the row's widgets. It is tagged on a view, but the views are still built anew each
	 * call.
	 */
	static class ViewHolder
	{
		TextView 	mNameTxt;
		TextView 	mAddressTxt;
		TextView 	mHereNowTxt;
		TextView 	mDistanceTxt;
		ImageView 	mRibbonImg;
	}	
}
