/*
 * Lets the user pick photos from one gallery bucket for the current spool and then hands them to a
 * background insert. onCreate queries MediaStore for the images in the bucket named by the
 * launching intent, newest first, copies each row into a bean list, and shows that list in a grid
 * through ImageAdapter, with thumbnails loaded by Universal Image Loader. Tapping a thumbnail
 * toggles its selection after checking the tier limit, the image's properties and free cache
 * space, and keeps selectedCount, selectable and selectedImagesSize in step. Done starts
 * SpoolImagesAsyncInsert after a short delay; its listener then updates and saves
 * MyApplication.currentSpool and opens AddPhotosConfirmActivity.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.ImageDetailsBean;
import com.android.riktamtech.spool.utils.ImageTools;
import com.android.riktamtech.spool.utils.SpoolImagesAsyncInsert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dorvatia.photoprints.R;

import java.util.ArrayList;

public class ImagePickerActivity extends Activity implements OnClickListener {

	/**
	 * One bean per row of the bucket query, in cursor order. Picks are marked by each bean's
	 * THUMBNAILSELECTION flag, and the whole list is what Done passes to the insert task.
	 */
	private ArrayList<ImageDetailsBean> imageDetailsBeansArrayList;
	private ImageAdapter imageAdapter;
	private TextView bottomTextView;
	private Button backButton;
	private TextView doneTextView;
	Cursor imageCursor;
	// UIL
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Dialog progressDialog;
	/**
	 * Running total of ImageTools.getImageSize over the images picked here. It grows in
	 * addImageToSpool and shrinks on deselect, so the free-space check counts everything already
	 * picked.
	 */
	private long selectedImagesSize = 0;
	
	/**
	 * Picks counted toward the limit. It starts from the quantities of earlier picks summed in
	 * onCreate and then moves by one per tap.
	 */
	private int selectedCount = 0;
	/**
	 * Current limit on picks. It is 6, 12 or 24 by tier and is raised only through the upgrade
	 * dialog.
	 */
	private int selectable = 6;
	
	
	/**
	 * Bucket display name from the launching intent, bound to the placeholder in the MediaStore
	 * selection.
	 */
	static String bucketName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_images_picker);

		// UIL
		imageLoader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		imageLoader.init(config);

		// The launching intent must carry extras holding "bucketName", because getExtras() returns
		// null when the intent has none.
		bucketName = getIntent().getExtras().getString("bucketName");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The preloader drawable shows until a thumbnail loads. RGB_565 stores 2 bytes per pixel
		// instead of 4, which halves thumbnail memory in a grid of many images.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.preloader).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Days .otf");
		// SPOOL_MAX_QUANTITY picks the tier: 1 gives 6 picks, 2 gives 12, and any other value
		// gives 24.
		switch(MyApplication.currentSpool.SPOOL_MAX_QUANTITY){
		case 1:
			selectable = 6;
			break;
		case 2:
			selectable = 12;
			break;
		default:
			selectable = 24;
			break;
		}
		GridView imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
		bottomTextView = (TextView) findViewById(R.id.selectCountTextView);
		bottomTextView.setTypeface(typeface);

		doneTextView = (TextView) findViewById(R.id.galleryImageDoneButton);
		// Done starts dimmed (alpha 75 of 255) until a tap changes the selection.
		doneTextView.getBackground().setAlpha(75);
		doneTextView.setClickable(false);

		backButton = (Button) findViewById(R.id.galleryImageBackButton);
		backButton.setTypeface(typeface);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImagePickerActivity.this.finish();
			}
		});

		doneTextView.setOnClickListener(this);

		doneTextView.setTypeface(typeface);

		final String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME };
		final String orderBy = " DESC ";
		// The "= ?" placeholder is bound to bucketName, and "datetaken DESC" sorts newest first.
		// managedQuery ties the cursor to the activity lifecycle; onPause releases it.
		imageCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[] { String.valueOf(bucketName) }, "datetaken" + orderBy);

		imageDetailsBeansArrayList = new ArrayList<ImageDetailsBean>();

		// On an empty result, moveToFirst leaves the cursor after the last row, so the loop never
		// runs and the grid stays empty.
		imageCursor.moveToFirst();

		// Column indices are looked up once, before the loop, rather than once per row.
		int image_column_index = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);

		int dataColumnIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);

		int nameColumnIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
		while (!imageCursor.isAfterLast()) {
			ImageDetailsBean imageDetailsBean = new ImageDetailsBean();
			imageDetailsBean.THUMBNAIL_ORIGIN_ID = imageCursor.getInt(image_column_index);
			imageDetailsBean.IMAGE_PATH = imageCursor.getString(dataColumnIndex);
			imageDetailsBean.IMAGE_NAME = imageCursor.getString(nameColumnIndex);

			imageDetailsBeansArrayList.add(imageDetailsBean);
			imageCursor.moveToNext();
		}
		imageAdapter = new ImageAdapter();
		// set the adapter to gridView
		imagegrid.setAdapter(imageAdapter);
		// Earlier picks count by their IMAGE_QUANTITY. For example, two entries with quantities 2
		// and 3 give selectedCount 5, shown as "5 OF 12 PHOTOS SELECTED" on the 12 tier.
		for(int i=0;i<MyApplication.imageDetailsArrayList.size();i++){
			selectedCount = selectedCount + MyApplication.imageDetailsArrayList.get(i).IMAGE_QUANTITY;
		}
		if(selectedCount>0){
			doneTextView.getBackground().setAlpha(75);
			doneTextView.setClickable(false);
			// startingCount keeps this count. Deselecting back to it disables Done again, since there
			// is nothing new to save.
			startingCount = selectedCount;
		}
		bottomTextView.setText(selectedCount  + " OF " + selectable +" PHOTOS SELECTED");

	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Done does nothing while no image is counted.
		if(selectedCount!=0){
			loader = new ProgressDialog(this);
			loader.setMessage("Please wait..");
			loader.setCancelable(false);
			loader.show();
			// A non-cancelable progress dialog covers the wait. A 3000 ms timer ticking every 1000
			// ms asks for garbage collection on each tick and at the end. Only then is the insert
			// task started with the full bean list and the listener that dismisses the dialog.
			new CountDownTimer(3000, 1000) {

				public void onTick(long millisUntilFinished) {
					System.gc();
				}

				public void onFinish() {
					System.gc();
					SpoolImagesAsyncInsert spoolImages = new SpoolImagesAsyncInsert(listener);
					spoolImages.execute(imageDetailsBeansArrayList);
				}
			}.start();
			
		}
	}
	
	/**
	 * Static so the listener can reach and dismiss the dialog that onClick shows.
	 */
	public static ProgressDialog loader;
	/**
	 * Receives the insert task's result. Success finalises the spool and moves on; failure only
	 * reports and leaves the user on the picker.
	 */
	MyApplication.ServiceStatusListener listener = new MyApplication.ServiceStatusListener() {

		@Override
		public void onSuccess(Object response) {
			loader.dismiss();
			// The product id follows IMAGE_TYPE*100 + 9 + MAX_QUANTITY. For example, type 3 on
			// tier 2 gives 300 + 9 + 2 = 311, and type 1 on tier 1 gives 110. A type outside 1–5
			// or a tier outside 1–3 leaves the earlier id unchanged.
			MyApplication.currentSpool.SPOOL_QUANTITY = selectedCount;
			if(MyApplication.currentSpool.SPOOL_MAX_QUANTITY==1){
				if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==1){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 110;
				}else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==3){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 310;
				}else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==2){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 210;
				}else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==4){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 410;
				}else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==5){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 510;
				}
			}else if(MyApplication.currentSpool.SPOOL_MAX_QUANTITY==2){
				if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==1){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 111;
				}else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==3){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 311;
				}else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==2){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 211;
				}else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==4){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 411;
				}else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==5){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 511;
				}
			}else if(MyApplication.currentSpool.SPOOL_MAX_QUANTITY==3){
				if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==1){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 112;
				}else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==3){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 312;
				}else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==2){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 212;
				}else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==4){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 412;
				}else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==5){
					MyApplication.currentSpool.SPOOL_PRODUCT_ID = 512;
				}
			}
			Log.d("updating in imagepickeractivity", "" + MyApplication.currentSpool.SPOOL_PRODUCT_ID);
			// The spool is saved with its new quantity and product id before the confirm screen
			// opens.
			MyApplication.databaseManager.createOrUpdateSpool(MyApplication.currentSpool);
			Intent intent = new Intent(ImagePickerActivity.this, AddPhotosConfirmActivity.class);
			startActivity(intent);
		}

		@Override
		public void onFailure(Exception exception) {
			loader.dismiss();
			// Failure is shown as an out-of-memory dialog with one "Ok" button; the second button
			// is hidden.
			final CustomDialog cd = new CustomDialog(ImagePickerActivity.this, R.string.out_of_memory_title, R.string.out_of_memory_message);
			cd.yesTextView.setText("Ok");
			OnClickListener positiveListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					cd.dismiss();

				}
			};
			cd.noTextView.setVisibility(View.GONE);
			cd.setPositiveButtonListener(positiveListener);
			cd.show();

		}
	};

	/**
	 * Caches a grid cell's views in the cell's tag, so recycled cells skip findViewById.
	 */
	class ViewHolder {
		ImageView imageview;
		CheckBox checkbox;
	}

	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ImageAdapter() {
			mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return imageDetailsBeansArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; nothing here reads items through the adapter.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a new cell to inflate; otherwise the recycled cell's holder
			// is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.galleryitem, null);
				holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.itemCheckBox);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ImageDetailsBean bean = imageDetailsBeansArrayList.get(position);

			// The checkbox is disabled and hidden on every bind, because a recycled cell may carry
			// another image's state. Only thumbnail taps change selection, and the end of getView
			// reshows the checkbox for selected beans.
			holder.checkbox.setId(position);
			holder.checkbox.setEnabled(false);
			holder.imageview.setId(position);
			holder.checkbox.setVisibility(View.INVISIBLE);

			imageLoader.displayImage("file://" + bean.IMAGE_PATH, holder.imageview, options);

			final ViewHolder clickHolder = holder;

			// setRotation exists only from API 11. The image is turned by the orientation value
			// ImageTools reads from the file.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				holder.imageview.setRotation(ImageTools.getOrientationValue(bean.IMAGE_PATH));
			}

			/**
			 * check all the constraints for the image to be added in the spool.
			 * */
			holder.imageview.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// Any tap first enables Done. Only the deselect branch turns it off again,
					// when the count falls to zero or back to startingCount.
					doneTextView.setBackgroundResource(R.drawable.top_btns_display);
					doneTextView.setClickable(true); 

					// Deselect: unmark the bean and take its size and one count back off the
					// totals.
					if (bean.THUMBNAILSELECTION) {
						clickHolder.checkbox.setChecked(false);
						bean.THUMBNAILSELECTION = false;
						selectedCount  = selectedCount -1 ;
						selectedImagesSize = selectedImagesSize - ImageTools.getImageSize(bean.IMAGE_PATH);
						clickHolder.checkbox.setVisibility(View.INVISIBLE);
						if(selectedCount==0 || selectedCount==startingCount){
							doneTextView.setBackgroundResource(R.drawable.button_bg_one);
							doneTextView.setClickable(false); 
						}
					} else if(selectedCount == selectable && selectable < 24){
						
						// At the limit of a lower tier, an upgrade dialog appears. Accepting adds
						// the image and, if that succeeds, raises the tier from 6 to 12 (max
						// quantity 2) or from 12 to 24 (max quantity 3), then refreshes the label.
						final CustomDialog cd = new CustomDialog(ImagePickerActivity.this, R.string.upgrade_spool_title, R.string.upgrade_spool_message);
						OnClickListener positiveListener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								cd.dismiss();
								if(addImageToSpool(clickHolder, bean)){
									if(selectable==6){
										selectable = 12;
										MyApplication.currentSpool.SPOOL_MAX_QUANTITY = 2;
									}else{
										selectable = 24;
										MyApplication.currentSpool.SPOOL_MAX_QUANTITY = 3;
									}
									clickHolder.checkbox.setVisibility(View.VISIBLE);
									String mString = selectedCount  + " OF " + selectable + " PHOTOS SELECTED";
									bottomTextView.setText(mString);
								}
							}
						};
						OnClickListener negativeListener = new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								cd.dismiss();
							}
						};
						
						cd.setPositiveButtonListener(positiveListener);
						cd.setNegativeButtonListener(negativeListener);
						cd.show();
						
					}else if(selectedCount ==24){
						// At 24 picks there is no higher tier, so the tap is only refused.
						final CustomDialog1 cd = new CustomDialog1(ImagePickerActivity.this, R.string.sorry,R.string.create_another_spool);
						OnClickListener negativeListener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								cd.dismiss();
							}
								};	
							cd.setNegativeButtonListener(negativeListener);
							cd.show();
					}else{
						
						// Index 1 holds a quality verdict ("invalid", "Poor", "Average" or other)
						// and index 0 a size-match flag. They are checked in order: unsupported,
						// wrong size, poor quality, then acceptable.
						String[] imageParams = ImageTools.getImageProperties(bean.IMAGE_PATH, AppStorage.imageCategory);
						if (imageParams[1].equals("invalid")) {
							// An unsupported image sets Done back to the inactive background that
							// the tap had just replaced.
							doneTextView.getBackground().setAlpha(75);
							doneTextView.setBackgroundResource(R.drawable.button_bg_one);
							final CustomDialog1 cd = new CustomDialog1(ImagePickerActivity.this, R.string.sorry, R.string.not_supported);
							OnClickListener negativeListener = new OnClickListener() {

								@Override
								public void onClick(View v) {
									cd.dismiss();
								}
							};
							cd.setNegativeButtonListener(negativeListener);
							cd.show();
						} else if (imageParams[0].equals("false")) {
							// Spool types other than 1 and 4 get the rectangle-specific size
							// message.
							if (MyApplication.currentSpool.SPOOL_IMAGE_TYPE != 1 && MyApplication.currentSpool.SPOOL_IMAGE_TYPE != 4) {
								final CustomDialog1 cd = new CustomDialog1(ImagePickerActivity.this, R.string.sorry, R.string.different_size_rectangle);
								OnClickListener negativeListener = new OnClickListener() {

									@Override
									public void onClick(View v) {
										cd.dismiss();
									}
								};
								cd.setNegativeButtonListener(negativeListener);
								cd.show();
							} else {
								final CustomDialog1 cd = new CustomDialog1(ImagePickerActivity.this, R.string.sorry, R.string.different_size);
								OnClickListener negativeListener = new OnClickListener() {

									@Override
									public void onClick(View v) {
										cd.dismiss();
									}
								};
								cd.setNegativeButtonListener(negativeListener);
								cd.show();
							}
						}  else if (imageParams[1].equals("Poor")) {
							final CustomDialog1 cd = new CustomDialog1(ImagePickerActivity.this, R.string.sorry, R.string.poor_quality);
							OnClickListener negativeListener = new OnClickListener() {

								@Override
								public void onClick(View v) {
									cd.dismiss();
								}
							};
							cd.setNegativeButtonListener(negativeListener);
							cd.show();
						}else {
							// "Average" only warns: the dialog is shown and the image is still
							// added below.
							if (imageParams[1].equals("Average")) {
								final CustomDialog1 cd = new CustomDialog1(ImagePickerActivity.this, R.string.empty, R.string.low_resolution_image);
								OnClickListener negativeListener = new OnClickListener() {
	
									@Override
									public void onClick(View v) {
										cd.dismiss();
									}
								};
								cd.setNegativeButtonListener(negativeListener);
								cd.show();
							}
							// The check becomes visible only if addImageToSpool found enough free
							// space.
							if(addImageToSpool(clickHolder, bean)){
								clickHolder.checkbox.setVisibility(View.VISIBLE);
							} 
						}
						}
					// Runs after every branch. When the upgrade dialog is still open, it shows the
					// old limit until the positive button refreshes the label.
					String mString = selectedCount  + " OF " + selectable + " PHOTOS SELECTED";
					bottomTextView.setText(mString);
				}

			}); // end of check listener

			// Restores the check for selected beans after the hide at the start of binding.
			if (bean.THUMBNAILSELECTION)
				holder.checkbox.setVisibility(View.VISIBLE);

			holder.checkbox.setChecked(bean.THUMBNAILSELECTION);

			return convertView;
		}

	}

	/**
	 * Add the selected image to spool if it passes all the constraints.
	 * @return boolean
	 * 	if true, image has been added to the spool. if false, image has not been added to the spool
	 * 
	 * */
	
	private boolean addImageToSpool(final ViewHolder clickHolder, ImageDetailsBean bean) {
		// Free space on the cache directory's file system must exceed 20 plus this image plus
		// everything already picked. For example, free 100, image 5 and picked 30 gives 100 > 55,
		// so the image is added; otherwise the out-of-storage dialog shows and false is returned.
		boolean ret = true;
		double availableCacheSize = getAvailableSpaceInMB(MyApplication.appCacheDir.getAbsolutePath());
		long imagesize = ImageTools.getImageSize(bean.IMAGE_PATH);
			
		if (availableCacheSize > (20+imagesize+selectedImagesSize)) {
			clickHolder.checkbox.setChecked(true);
			bean.THUMBNAILSELECTION = true;
			selectedCount  = selectedCount +1 ;
			selectedImagesSize = selectedImagesSize + ImageTools.getImageSize(bean.IMAGE_PATH);
		} else {
			showOutOfStorageSpace();
			ret = false;
		}
		return ret;
	}
	
	/**
	 * available space in MB on the file system holding the given folder
	 * */
	public static long getAvailableSpaceInMB(final String dir) {
		// trim() drops surrounding whitespace from the path before StatFs reads it.
		final StatFs statFs = new StatFs(dir.trim());
		// The long cast comes before the multiply so large volumes cannot overflow int. For
		// example, 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, and dividing by 1024
		// twice truncates to 3906 MB.
		final long availableSpaceInMB = (long) statFs.getAvailableBlocks() * statFs.getBlockSize() / 1024 / 1024;
		return availableSpaceInMB;
	}
	
	private void showOutOfStorageSpace() {
		// Single-button notice: the no button is hidden and "Ok" only dismisses.
		final CustomDialog cd = new CustomDialog(ImagePickerActivity.this, R.string.out_of_storage_title, R.string.out_of_storage);
		cd.yesTextView.setText("Ok");
		OnClickListener positiveListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				cd.dismiss();
			}
		};
		cd.noTextView.setVisibility(View.GONE);
		cd.setPositiveButtonListener(positiveListener);
		cd.show();
	}

	/**
	 * startingCount stays -1 until onCreate finds earlier picks, so on a fresh spool only a count
	 * of zero disables Done.
	 */
	int startingCount=-1;
	/**
	 * The cursor is closed on every pause once it is open. stopManagingCursor comes first so the
	 * activity stops tracking a closed cursor. The grid keeps working because the rows were
	 * already copied into beans.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (imageCursor != null) {
			if (!imageCursor.isClosed()) {
				stopManagingCursor(imageCursor);
				imageCursor.close();
			}
		}
	}

}
