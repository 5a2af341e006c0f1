/*
 * Lists the device's photo albums, each with its newest image as a thumbnail, and opens
 * ImagePickerActivity for the tapped album. onCreate queries MediaStore for the bucket name of
 * every image and removes duplicates. It then runs one query per bucket for its most recently
 * added file path. AlbumListAdapter reads the name list and the path list at the same index.
 */
package com.android.riktamtech.spool.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.riktamtech.spool.utils.ImageTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dorvatia.photoprints.R;

import java.util.ArrayList;
import java.util.HashSet;

public class ImageAlbumCategoryActivity extends Activity {
	
	private ListView albumListView;
	private ArrayList<String> bucketNamesArrayList;
	private ArrayList<String> bucketImagePathArrayList;
	private ImageLoader imageLoader;
	/**
	 * Shows the preloader stub while loading, caches in memory and on disk, and decodes as
	 * RGB_565, which uses two bytes per pixel instead of four for ARGB_8888.
	 */
	private DisplayImageOptions options;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_category);
		
		albumListView = (ListView) findViewById(R.id.albumCategoryListView);
		Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Days .otf");
		
		Button cancelButton =  (Button)findViewById(R.id.albumImageBackButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageAlbumCategoryActivity.this.finish();
			}
		});
		((Button) findViewById(R.id.albumImageBackButton)).setTypeface(tf);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.preloader)
				.cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		String[] columns = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// Returns one row per image, sorted by bucket name; managedQuery ties the cursor to this
		// activity's lifecycle.
		Cursor imagecursor = managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		bucketNamesArrayList = new ArrayList<String>();
		bucketImagePathArrayList = new ArrayList<String>();
		// On an empty cursor, moveToFirst leaves it after the last row, so the loop adds nothing
		// and no albums are listed.
		imagecursor.moveToFirst();
		while (imagecursor.isAfterLast() == false) {

			bucketNamesArrayList.add(imagecursor.getString(imagecursor
					.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
			imagecursor.moveToNext();	
		}
		// Remove duplicate bucket names
		HashSet<String> hs = new HashSet<String>();
		// The HashSet drops repeated names but also loses the query's sort order, so albums appear
		// in hash iteration order.
		hs.addAll(bucketNamesArrayList);
		bucketNamesArrayList.clear();
        bucketNamesArrayList.addAll(hs); 
		
        for (int i = 0; i < bucketNamesArrayList.size(); i++) 
        {
			String[] imageColumns = { MediaStore.Images.Media.DATA };

			// Double single quotes so the name can be used inside the SQL string literal
			if (bucketNamesArrayList.get(i).contains("'"))
			{
				Log.d("string", i+" - "+bucketNamesArrayList.get(i).toString());
				String s = bucketNamesArrayList.get(i).toString();
				// For example, Bob's becomes Bob''s, giving the selection bucket_display_name =
				// 'Bob''s'. The escaped form replaces the entry in the list at the same index.
				s = s.replace("'", "''");

				bucketNamesArrayList.remove(i);
				bucketNamesArrayList.add(i, s);
				Log.d("string", ""+bucketNamesArrayList.get(i).toString());
			}
			// DATE_ADDED DESC puts the newest image first, and only that first path is kept as the
			// album thumbnail.
			Cursor imagePathCursor = managedQuery(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME +" = '"
							+ bucketNamesArrayList.get(i) + "'", null,
							MediaStore.Images.Media.DATE_ADDED+" DESC");
			imagePathCursor.moveToFirst();
			// A path is added only when the bucket query returns at least one row.
			if (imagePathCursor.isAfterLast() == false) {
				bucketImagePathArrayList.add(imagePathCursor
						.getString(imagePathCursor
								.getColumnIndex(MediaStore.Images.Media.DATA)));
			}
		}
		
		albumListView.setAdapter(new AlbumListAdapter());
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long itemId) {
				Intent intent = new Intent(ImageAlbumCategoryActivity.this,
						 	ImagePickerActivity.class);
				Log.d("sending name", ""+bucketNamesArrayList.get(position));
				// The picker binds the name as an argument, so the doubled quotes are undone.
				intent.putExtra("bucketName", bucketNamesArrayList.get(position).replace("''", "'"));
				startActivity(intent);
			}
		});
	}
	
	class AlbumListAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return bucketNamesArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Not used by this screen: the click listener indexes bucketNamesArrayList by position
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered, and caches its two child views
			// in a ViewHolder tag so they are not looked up again.
			if(convertView==null)
			{
				holder = new ViewHolder();
				LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.album_category_list_item, null);
				holder.albumImageView = (ImageView)convertView.findViewById(R.id.albumThumbImage);
				holder.albumTextView = (TextView)convertView.findViewById(R.id.albumNameTextView);
				convertView.setTag(holder);
			}
			else
			{
				holder=(ViewHolder)convertView.getTag();
			}
			// Names containing MEDIA or ANDRO (case-sensitive) are labelled CAMERA; other names
			// holding a doubled quote are shown with it undone, e.g. Bob''s as Bob's; all
			// remaining names are shown as stored.
			if((bucketNamesArrayList.get(position).contains("''"))||(bucketNamesArrayList.get(position).contains("MEDIA"))||(bucketNamesArrayList.get(position).contains("ANDRO")))
			{
				
				if((bucketNamesArrayList.get(position).contains("MEDIA"))||(bucketNamesArrayList.get(position).contains("ANDRO"))){
					String s = "CAMERA";
					holder.albumTextView.setText(s);
				}
				else{
				String s = bucketNamesArrayList.get(position).toString();
				s = s.replace("''", "'");
				holder.albumTextView.setText(s);
				}
				
			}
			else
			{
			holder.albumTextView.setText(bucketNamesArrayList.get(position));
			}
			
			imageLoader.displayImage("file://" + bucketImagePathArrayList.get(position), holder.albumImageView, options);
			// View.setRotation exists only from API 11 (Honeycomb), hence the guard; the angle
			// comes from ImageTools.getOrientationValue for the same path.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		    {
				holder.albumImageView.setRotation(ImageTools.getOrientationValue(bucketImagePathArrayList.get(position)));
		    }
			return convertView;
		}
		
	}
	class ViewHolder
	{
		TextView albumTextView;
		ImageView albumImageView;
	}
}
