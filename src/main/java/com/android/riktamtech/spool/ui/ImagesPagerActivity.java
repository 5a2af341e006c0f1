/*
 * Shows the current spool's images one per page in a ViewPager. A header reads "N of M" and a
 * footer holds the previous, next and delete controls. The adapter reads
 * MyApplication.imageDetailsArrayList on every call, so the page count and contents follow that
 * shared list. A delete removes the entry from the database and the list, saves the spool, then
 * installs a fresh adapter so the pager rebuilds. A three-second timer hides the header and
 * footer, a page change shows them and restarts it, and tapping an image toggles them.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.utils.ImageTools;
import com.dorvatia.photoprints.R;

public class ImagesPagerActivity extends Activity {

	/**
	 * True while the header and footer are shown. The timer, page changes and image taps keep it
	 * in step with their visibility, so a tap flips whichever state is current.
	 */
	boolean flag = true;

	RelativeLayout footerLayout;
	RelativeLayout headerLayout;
	CountDownTimer cdt;
	ImageView trashIcon;
	private TextView currentItemHeader;
	Button leftButton;
	Button RightButton;
	Button backTextView;
	/**
	 * Screen size in pixels, filled in onCreate and passed as the target size when each page's
	 * bitmap is decoded.
	 */
	DisplayMetrics metrics;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images_pager);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		headerLayout								= (RelativeLayout) findViewById(R.id.relativeLayouttop);
		footerLayout							= (RelativeLayout) findViewById(R.id.relativeLayoutbelow);
		trashIcon								= (ImageView) findViewById(R.id.trashImageViewForImage);
		Log.d("IsUploaded"," "+MyApplication.currentSpool.isUploaded);
		trashIcon.setPadding(10, 5, 10, 5);	
		// The delete icon is removed from the layout only when the spool's isUploaded string
		// equals "TRUE"; any other value shows it.
		if(MyApplication.currentSpool.isUploaded.equals("TRUE")){
			trashIcon.setVisibility(View.GONE);
		}
		else {
			trashIcon.setVisibility(View.VISIBLE);
		}

		currentItemHeader						= (TextView) findViewById(R.id.currentItemHeader);

		// The font loaded from assets is applied only to the header text and the back button.
		Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Days .otf");
				
		currentItemHeader.setTypeface(tf);
		
		backTextView  =(Button) findViewById(R.id.backTextView);
		backTextView.setTypeface(tf);
		leftButton								= (Button) findViewById(R.id.moveImageLeft);
		RightButton									= (Button) findViewById(R.id.moveImageRight);
		backTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				ImagesPagerActivity.this.finish();
			}
		});
		final ViewPager gallery		= (ViewPager) findViewById(R.id.imagePager);
		gallery.setAdapter(new GalleryPagerAdapter());
		// The caller supplies the starting index in the "position" extra, and the header shows it
		// one-based; for example, position 2 with five images reads "3 of 5". The page listener is
		// registered later, so it cannot fire for this selection.
		gallery.setCurrentItem(getIntent().getExtras().getInt("position"));
		currentItemHeader.setText(String.valueOf(getIntent().getExtras().getInt("position")+1) +" of "+ gallery.getAdapter().getCount());
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going back does nothing on the first page; otherwise, from index 3 the pager
				// moves to index 2 and the header reads "3 of M".
				int pos = gallery.getCurrentItem();
				if(pos != 0)
				{
					gallery.setCurrentItem(pos-1);
					currentItemHeader.setText(String.valueOf((pos-1)+1) +" of "+ gallery.getAdapter().getCount());
				}
			}
		});
		RightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Going forward stops at the last index, count minus one; from index 1 of 4 the
				// pager moves to index 2 and the header reads "3 of 4".
				int pos = gallery.getCurrentItem();
				if(pos != gallery.getAdapter().getCount()-1)
				{
					gallery.setCurrentItem(pos+1);
					currentItemHeader.setText(String.valueOf((pos+1)+1) +" of "+ gallery.getAdapter().getCount());
				}
			}
		});
		trashIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is captured at tap time, and the confirm listeners below read and
				// remove the list entry at this index.
				final int pos = gallery.getCurrentItem();
				// With one image left, confirming deletes the whole spool record rather than the
				// image, reloads the spools, sets the launcher's screen state and starts the
				// launcher.
				if(gallery.getAdapter().getCount() == 1){
					Log.d("clicked","clicked");
					final CustomDialog dialog 		= new CustomDialog(ImagesPagerActivity.this, R.string.empty,R.string.delete_confirm_spool);
					View.OnClickListener positiveListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyApplication.databaseManager.deleteSpool(MyApplication.currentSpool.SPOOL_ID);
							MyApplication.databaseManager.getSpools();
							AppStorage.selectedScreen = 2;
							Activity_Launcher.splash = false;
							Intent i = new Intent(ImagesPagerActivity.this,Activity_Launcher.class);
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
				else if(pos == 0)
				{
					final CustomDialog dialog 		= new CustomDialog(ImagesPagerActivity.this, R.string.empty,R.string.delete_confirm);
					View.OnClickListener positiveListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The spool's total quantity drops by this image's quantity; for
							// example, a spool of 10 with an image of 3 becomes 7. This runs
							// before the removal, because the list entry must still be present to
							// read the quantity and the ID.
							MyApplication.currentSpool.SPOOL_QUANTITY = MyApplication.currentSpool.SPOOL_QUANTITY - MyApplication.imageDetailsArrayList.get(pos).IMAGE_QUANTITY;
							MyApplication.databaseManager.deleteImage(MyApplication.imageDetailsArrayList.get(pos).IMAGE_ID);
							// Removing from the shared list lowers getCount at once, so the header
							// built next uses the new total; deleting the first of five reads "1
							// of 4".
							MyApplication.imageDetailsArrayList.remove(pos);
							Log.d("imagecount"," "+gallery.getAdapter().getCount());
							currentItemHeader.setText(String.valueOf(pos+1) +" of "+ gallery.getAdapter().getCount());
							MyApplication.databaseManager.createOrUpdateSpool(MyApplication.currentSpool);
							MyApplication.databaseManager.getSpools();
							// A new adapter makes the pager drop its pages and rebuild from the
							// shortened list at index 0, which now holds the image that followed
							// the deleted one.
							gallery.setAdapter(new GalleryPagerAdapter());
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
				else {
					final CustomDialog dialog 		= new CustomDialog(ImagesPagerActivity.this, R.string.empty,R.string.delete_confirm);
					View.OnClickListener positiveListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyApplication.currentSpool.SPOOL_QUANTITY = MyApplication.currentSpool.SPOOL_QUANTITY - MyApplication.imageDetailsArrayList.get(pos).IMAGE_QUANTITY;
							MyApplication.databaseManager.deleteImage(MyApplication.imageDetailsArrayList.get(pos).IMAGE_ID);
							MyApplication.imageDetailsArrayList.remove(pos);
							Log.d("imagecount"," "+gallery.getAdapter().getCount());
							currentItemHeader.setText(String.valueOf(pos) +" of "+ gallery.getAdapter().getCount());
							MyApplication.databaseManager.createOrUpdateSpool(MyApplication.currentSpool);
							MyApplication.databaseManager.getSpools();
							gallery.setAdapter(new GalleryPagerAdapter());
							// The same index is kept when another image followed the deleted one.
							// If the last image was deleted, the index equals the new count and
							// the previous image is selected; for example, deleting index 4 of 5
							// leaves four images and selects index 3.
							if(pos != gallery.getAdapter().getCount())
								gallery.setCurrentItem(pos);
							else 
								gallery.setCurrentItem(pos-1);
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
			}
		});
		// Any page change shows both bars again and restarts the hide timer, so they stay up for
		// three seconds after the last change.
		gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int arg0) {
					currentItemHeader.setText(String.valueOf(arg0+1) +" of "+ gallery.getAdapter().getCount());
					headerLayout.setVisibility(View.VISIBLE);
					footerLayout.setVisibility(View.VISIBLE);
					flag = true;
					cdt.start();
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		// cdt is assigned after the listener that uses it is registered, but that listener only
		// runs on later page changes, after onCreate has finished. The timer runs 3000 ms, with
		// ticks every 1000 ms that do nothing, and then hides both bars.
		cdt	= 	new CountDownTimer(3000,1000) {
			@Override
			public void onTick(long arg0) {
			}
			@Override
			public void onFinish() {
				headerLayout.setVisibility(View.GONE);
				footerLayout.setVisibility(View.GONE);
				flag = false;
			}
		};
		cdt.start();
	}

	/**
	 * Holds no state of its own: each call reads the shared image list, so a new instance reflects
	 * the list's contents at that moment.
	 */
	private class GalleryPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return MyApplication.imageDetailsArrayList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup collection, final int position) {
			Bitmap imageBitmap; 
			// Each page is a new ImageView inflated from pager_item, with its bitmap decoded from
			// the image's file path at the screen's width and height.
			ImageView imageView= (ImageView) getLayoutInflater().inflate(R.layout.pager_item, null);
			imageBitmap= ImageTools.decodeFile(MyApplication.imageDetailsArrayList.get(position).IMAGE_PATH,metrics.widthPixels,metrics.heightPixels);
			imageView.setImageBitmap(imageBitmap);
			// A tap flips both bars and the flag without touching the timer, so a countdown still
			// running can hide them later.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(flag)
					{
						headerLayout.setVisibility(View.GONE);
						footerLayout.setVisibility(View.GONE);
						flag = false;
					}
					else {
						headerLayout.setVisibility(View.VISIBLE);
						footerLayout.setVisibility(View.VISIBLE);
						flag = true;
					}
				}
			});
			// The view itself is returned as the page key, which isViewFromObject matches by
			// identity.
			collection.addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			View imageView=  (View) view;
			collection.removeView(imageView);
			// A garbage collection is requested each time a page view is detached.
			System.gc();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(ViewGroup arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state, and restoreState ignores
			// whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(ViewGroup arg0) {
		}

	}

	@Override
	public void onLowMemory() {
		// Shows a non-cancelable spinner dialog on a transparent background and requests garbage
		// collection. A one-second timer then calls dismiss on each 100 ms tick and again when it
		// finishes.
		final Dialog progressDialog = new Dialog(this);
		ProgressBar progressBar = new ProgressBar(this);
		progressDialog.setTitle("Mobile is running out of memory. Please wait...");
		progressDialog.setContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		progressDialog.setCancelable(false);
		progressDialog.show();
		System.gc();
		new CountDownTimer(1000,100) {
			@Override
			public void onTick(long arg0) {
				progressDialog.dismiss();
			}
			
			@Override
			public void onFinish() {
				progressDialog.dismiss();
			}
		}.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any options item opens the information screen before the default handling runs.
		Intent i=new Intent(this,InformationActivity.class);
		startActivity(i);
		return super.onOptionsItemSelected(item);
	}

}
