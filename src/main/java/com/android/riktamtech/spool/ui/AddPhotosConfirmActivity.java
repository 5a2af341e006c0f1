/*
 * Lets the user review the photos chosen for the current spool, change how many copies of each
 * photo to print, and save the spool. The activity and its list adapter share state held in
 * MyApplication: the current spool and the list of image details, with each quantity change
 * written to the database manager right away. resetSpoolImage sums the per-photo quantities into
 * spool_quantity and picks a header image from that total. The adapter's plus handler and
 * validateSpoolQuantity both use that total to decide when the spool is full and offer a larger
 * size. The done button turns the size and image type into a product id and saves the spool.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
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
import com.android.riktamtech.spool.utils.ImageTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dorvatia.photoprints.R;

public class AddPhotosConfirmActivity extends Activity {
	private ListView imageListView;
	private ImageView headerImage;
	private Button doneButton;
	/**
	 * Kept as fields so a tap can check whether the same kind of dialog is already open and avoid
	 * stacking a second one.
	 */
	private CustomDialog dialog,dialog1;
	/**
	 * Shared by every row's plus handler and by the dialog callbacks it creates, so a callback
	 * adds to the count of the row that opened the dialog.
	 */
	private int count;
	private CustomDialog1 dialog2;
	private TextView dataTextView, headingTextView;
	/**
	 * Total copies across all photos, recomputed by resetSpoolImage; compared with the size cap to
	 * decide whether the spool is full.
	 */
	private int spool_quantity;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.add_photos_confirm);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// Rows show the preloader drawable until the photo loads; bitmaps are cached in memory and
		// on disc and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.preloader)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		MyApplication.databaseManager
				.getImages(MyApplication.currentSpool.SPOOL_ID);
		Typeface tf = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "fonts/Days .otf");

		doneButton = (Button) findViewById(R.id.addConfirmDoneButton);
		doneButton.setTypeface(tf);
		headingTextView = (TextView) findViewById(R.id.textViewheading);
		String temp_String = MyApplication.currentSpool.SPOOL_NAME;
		// Names longer than 12 characters keep their first 11 and gain "...", so a 13-character
		// name shows as 14 characters; a name of exactly 12 is shown whole.
		if (temp_String != null && temp_String.length() > 12) {
			temp_String = temp_String.substring(0, 11).concat(
					"...");
		}
		headingTextView.setText(temp_String);
		
		doneButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
						
				Activity_Launcher.splash = false;
				Log.d("final count", " "+spool_quantity+" "+MyApplication.currentSpool.SPOOL_MAX_QUANTITY);
				// Stores the total computed by the last resetSpoolImage call as the spool's
				// quantity before saving.
				MyApplication.currentSpool.SPOOL_QUANTITY = spool_quantity;
				
				for(int i=0;i<MyApplication.imageDetailsArrayList.size();i++) {
					Log.d("max,count1", ""+MyApplication.imageDetailsArrayList.get(i).IMAGE_QUANTITY);
				}
				// Product id depends on the spool size and the image type
				if(MyApplication.currentSpool.SPOOL_MAX_QUANTITY == 1) {
					if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==1) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=110;
					} else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==3) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=310;
					} else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==2) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=210;
					} else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==4) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=410;
					} else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==5) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=510;
					}
				} else if(MyApplication.currentSpool.SPOOL_MAX_QUANTITY == 2) {
					if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==1) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=111;
					} else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==3) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=311;
					} else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==2) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=211;
					} else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==4) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=411;
					} else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==5) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=511;
					}
				} else if(MyApplication.currentSpool.SPOOL_MAX_QUANTITY == 3) {
					if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==1) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=112;
					} else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==3) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=312;
					} else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==2) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=212;
					} else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==4) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=412;
					} else if(MyApplication.currentSpool.SPOOL_IMAGE_TYPE==5) {
						MyApplication.currentSpool.SPOOL_PRODUCT_ID=512;
					}
				}
				Log.d("updating in AddphotosConfirmActivity", ""+MyApplication.currentSpool.SPOOL_PRODUCT_ID);
				// Saves the spool with its new quantity and product id before either path below
				// leaves the screen.
				MyApplication.databaseManager.createOrUpdateSpool(MyApplication.currentSpool);
				dialog2 = new CustomDialog1(
						AddPhotosConfirmActivity.this, R.string.spool_saved,
						R.string.go_to_preview);
				OnClickListener negativeListener2 = new OnClickListener() {
					public void onClick(View v) {
						dialog2.dismiss();
						Intent i = new Intent(AddPhotosConfirmActivity.this,
								Activity_Launcher.class);
						startActivity(i);
						finish();
					}	
					
				};
				dialog2.setNegativeButtonListener(negativeListener2);
				// When reached from editing, the launcher opens straight away with the same flag;
				// otherwise a saved dialog is shown and its button opens the launcher.
				if(getIntent().getBooleanExtra("isFromEdit", false)) {
					Intent i = new Intent(AddPhotosConfirmActivity.this,
							Activity_Launcher.class);
					i.putExtra("isFromEdit", true);
					startActivity(i);
					finish();
				} else {
					dialog2.show();					
				}
			}
		});
		imageListView = (ListView) findViewById(R.id.addConfirmListView);
		View view = getLayoutInflater().inflate(R.layout.spool_status_image,
				null, false);
		headerImage = (ImageView) view
				.findViewById(R.id.spoolStatusHeaderImage);
		headerImage.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateSpoolQuantity();
			}
		});
		dataTextView = (TextView) view.findViewById(R.id.dateTextView);
		// The header holds the spool status image and is added before the adapter is set.
		imageListView.addHeaderView(view);
		imageListView
				.setAdapter(new MyArrayAdapter1(getApplicationContext()));
		// Sets spool_quantity and the header image once rows exist; onResume repeats this so
		// changes made on other screens show up.
		resetSpoolImage();
	}

	/**
	 * Adds every photo's IMAGE_QUANTITY into spool_quantity and looks up a drawable named from the
	 * total and the cap. Quantities 2 and 3 with max quantity 2 give "img_plus_5_12". The local
	 * count hides the field of the same name, so this call does not change it.
	 */
	private void resetSpoolImage() {
		int count = 0;
		for (int i = 0; i < MyApplication.imageDetailsArrayList.size(); i++) {
			count += MyApplication.imageDetailsArrayList.get(i).IMAGE_QUANTITY;
		}
		spool_quantity = count;
		String imageName = "img_plus_" + count + "_";
		switch (MyApplication.currentSpool.SPOOL_MAX_QUANTITY) {
		case 1:
			imageName += "6";
			break;
		case 2:
			imageName += "12";
			break;
		case 3:
			imageName += "24";
			break;
		}
		// getIdentifier resolves the drawable by name at run time and returns 0 when no drawable
		// has that name.
		headerImage.setImageResource(getResources().getIdentifier(imageName,
				"drawable", getPackageName()));

	}

	@Override
	protected void onResume() {
		super.onResume();
		resetSpoolImage();
	}

	/**
	 * Overriding without calling super leaves the back key with no effect here. Leaving the screen
	 * goes through the done button or a dialog.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Runs when the header image is tapped. Max quantity 1 caps the spool at 6 copies, 2 at 12,
	 * and any other value at 24. Below the cap it opens the album picker to add more photos. At
	 * exactly the cap, sizes 1 and 2 offer an upgrade whose positive button raises the size by one
	 * step and then opens the picker. Size 3 shows a dialog whose only button closes it.
	 */
	public void validateSpoolQuantity() {
		int max_size;
		if (MyApplication.currentSpool.SPOOL_MAX_QUANTITY == 1) {
			max_size = 6;
		} else if (MyApplication.currentSpool.SPOOL_MAX_QUANTITY == 2) {
			max_size = 12;
		} else {
			max_size = 24;
		}
		Log.d("max_size", " " + max_size);
		// Only exact equality counts as full; a total above the cap also takes the else branch and
		// opens the picker.
		if (spool_quantity == max_size) {
			switch (MyApplication.currentSpool.SPOOL_MAX_QUANTITY) {
			case 1:
				final CustomDialog dialog = new CustomDialog(
						AddPhotosConfirmActivity.this,
						R.string.upgrade_spool_title,
						R.string.upgrade_spool_message);
				OnClickListener positiveListener = new OnClickListener() {
					public void onClick(View v) {
						MyApplication.currentSpool.SPOOL_MAX_QUANTITY = 2;
						dialog.dismiss();
						Intent i = new Intent(AddPhotosConfirmActivity.this,
								ImageAlbumCategoryActivity.class);
						startActivity(i);
					}
				};
				OnClickListener negativeListener = new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				};
				dialog.setPositiveButtonListener(positiveListener);
				dialog.setNegativeButtonListener(negativeListener);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog.show();
				break;
			case 2:
				final CustomDialog dialog1 = new CustomDialog(
						AddPhotosConfirmActivity.this,
						R.string.upgrade_spool_title,
						R.string.upgrade_spool_message);
				OnClickListener positiveListener1 = new OnClickListener() {
					public void onClick(View v) {
						MyApplication.currentSpool.SPOOL_MAX_QUANTITY = 3;
						dialog1.dismiss();
						Intent i = new Intent(AddPhotosConfirmActivity.this,
								ImageAlbumCategoryActivity.class);
						startActivity(i);
					}
				};
				OnClickListener negativeListener1 = new OnClickListener() {
					public void onClick(View v) {
						dialog1.dismiss();
					}
				};
				dialog1.setPositiveButtonListener(positiveListener1);
				dialog1.setNegativeButtonListener(negativeListener1);
				dialog1.show();
				break;
			case 3:
				dialog2 = new CustomDialog1(
						AddPhotosConfirmActivity.this, R.string.sorry,
						R.string.create_another_spool);
				OnClickListener negativeListener2 = new OnClickListener() {
					public void onClick(View v) {
						dialog2.dismiss();
					}
				};
				dialog2.setNegativeButtonListener(negativeListener2);
				dialog2.show();
				break;
			}
		} else {
			Intent i = new Intent(this, ImageAlbumCategoryActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Binds one row per entry in MyApplication.imageDetailsArrayList, reading that list each time
	 * so edits made elsewhere show on the next refresh.
	 */
	class MyArrayAdapter1 extends BaseAdapter {
		Context context;

		public MyArrayAdapter1(Context c) {
			this.context = c;
		}

		@Override
		public int getCount() {
			return MyApplication.imageDetailsArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the image details; callers index the shared list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses a recycled row view when one is given. Handlers below are set again on every
			// bind, so they always hold the current position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.activity_preview_edit_screen, parent, false);
			}
			ImageView statusImageView;
			ImageView plusimage;
			ImageView minusimage;
			final TextView countView;
			plusimage = (ImageView) convertView.findViewById(R.id.addImage);
			minusimage = (ImageView) convertView
					.findViewById(R.id.removeImage);
			statusImageView = (ImageView)convertView.findViewById(R.id.statusImageView);			
			// The font is loaded from assets on each bind to style the row's quantity text.
			Typeface tf = Typeface.createFromAsset(
					getApplicationContext().getAssets(), "fonts/Days .otf");
			countView = (TextView) convertView.findViewById(R.id.countOfImages);
			countView.setTypeface(tf);
			countView.setText(""
					+ MyApplication.imageDetailsArrayList.get(position).IMAGE_QUANTITY);
			plusimage.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button is disabled while a tap is handled so repeated taps cannot run at
					// once. Each exit path below enables it again, except the case 3 return, which
					// waits for that dialog's button.
					plusimage.setEnabled(false);
					plusimage.setClickable(false);
					// The starting value is read from the row's displayed text, which mirrors
					// IMAGE_QUANTITY for this position.
					count = Integer.parseInt(countView.getText().toString());
					countView.setText(""+count);
					int max_size;
					if (MyApplication.currentSpool.SPOOL_MAX_QUANTITY == 1) {
						max_size = 6;
					} else if (MyApplication.currentSpool.SPOOL_MAX_QUANTITY == 2) {
						max_size = 12;
					} else {
						max_size = 24;
					}
					// Only a total exactly equal to the cap opens a dialog. In cases 1 and 2
					// execution continues after the dialog is shown and stores the unchanged
					// count; the positive listener adds and stores the copy as below.
					if (spool_quantity == max_size) {
						switch (MyApplication.currentSpool.SPOOL_MAX_QUANTITY) {
						case 1:
							if (dialog == null || !dialog.isShowing()) {
								dialog = new CustomDialog(
										AddPhotosConfirmActivity.this,
										R.string.upgrade_spool_title,
										R.string.upgrade_spool_message);
								OnClickListener positiveListener = new OnClickListener() {
									public void onClick(View v) {
										MyApplication.currentSpool.SPOOL_MAX_QUANTITY = 2;
										count++;
										countView.setText(""+count);
										MyApplication.imageDetailsArrayList.get(position).IMAGE_QUANTITY = count;
										MyApplication.databaseManager
												.insertOrUpdateImages(MyApplication.imageDetailsArrayList
														.get(position));
										resetSpoolImage();
										dialog.dismiss();
										plusimage.setEnabled(true);
										plusimage.setClickable(true);
									}
								};
								OnClickListener negativeListener = new OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();
										plusimage.setEnabled(true);
										plusimage.setClickable(true);
									}
								};
								dialog.setPositiveButtonListener(positiveListener);
								dialog.setNegativeButtonListener(negativeListener);
								dialog.show();
							}
							break;
						case 2:
							if(dialog1 == null || !dialog1.isShowing()) {
								dialog1 = new CustomDialog(
								AddPhotosConfirmActivity.this,
								R.string.upgrade_spool_title,
								R.string.upgrade_spool_message);
							OnClickListener positiveListener1 = new OnClickListener() {
								public void onClick(View v) {
									count++;
									MyApplication.currentSpool.SPOOL_MAX_QUANTITY = 3;
									countView.setText(""+count);
									MyApplication.imageDetailsArrayList.get(position).IMAGE_QUANTITY = count;
									MyApplication.databaseManager
											.insertOrUpdateImages(MyApplication.imageDetailsArrayList
													.get(position));
									resetSpoolImage();
									dialog1.dismiss();
									plusimage.setEnabled(true);
									plusimage.setClickable(true);
								}
							};
							OnClickListener negativeListener1 = new OnClickListener() {
								public void onClick(View v) {
									dialog1.dismiss();
									plusimage.setEnabled(true);
									plusimage.setClickable(true);
								}
							};
							dialog1.setPositiveButtonListener(positiveListener1);
							dialog1.setNegativeButtonListener(negativeListener1);
							dialog1.show();
							}
							break;
						case 3:
							// If the "sorry" dialog is already open, the break skips to the store
							// steps below with the unchanged count.
							if(dialog2!=null && dialog2.isShowing()) {
								break;
							}
							dialog2 = new CustomDialog1(
									AddPhotosConfirmActivity.this, R.string.sorry,
									R.string.create_another_spool);
							OnClickListener negativeListener2 = new OnClickListener() {
								public void onClick(View v) {
									dialog2.dismiss();
									plusimage.setEnabled(true);
									plusimage.setClickable(true);
								}
							};
							dialog2.setNegativeButtonListener(negativeListener2);
							dialog2.show();
							// Returns before the store steps, so the count stays as it was and the
							// button stays disabled until the dialog is closed.
							return;
						}
					} else {
					// Below the cap, one copy is added: a total of 5 of 6 with this row at 2
					// becomes 3, and the total becomes 6.
					count++;
					}
					countView.setText(""+count);
					MyApplication.imageDetailsArrayList.get(position).IMAGE_QUANTITY = count;
					MyApplication.databaseManager
							.insertOrUpdateImages(MyApplication.imageDetailsArrayList
									.get(position));
					// Recomputes spool_quantity so the next tap on any row compares against the
					// new total.
					resetSpoolImage();
					plusimage.setEnabled(true);
					plusimage.setClickable(true);

				}
			});
			minusimage.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Locks the minus button during the tap; the first branch and both buttons of
					// the delete dialog enable it again.
					minusimage.setEnabled(false);
					minusimage.setClickable(false);
					// A local count, separate from the shared field used by the plus handler.
					int count = Integer.parseInt(countView.getText().toString());
					// Decrementing from 1 reaches 0, which asks whether to delete the photo
					// instead of storing a quantity of 0. From 3 the row simply shows and stores
					// 2.
					if (--count != 0) {
						countView.setText((String.valueOf(count)));
						MyApplication.imageDetailsArrayList.get(position).IMAGE_QUANTITY = count;
						MyApplication.databaseManager
								.insertOrUpdateImages(MyApplication.imageDetailsArrayList
										.get(position));
						minusimage.setEnabled(true);
						minusimage.setClickable(true);		
						resetSpoolImage();
					} else if(dialog==null || !dialog.isShowing()){
						dialog = new CustomDialog(
								AddPhotosConfirmActivity.this,
								R.string.empty,
								R.string.delete_confirm);
						OnClickListener positiveListener = new OnClickListener() {
							public void onClick(View v) {
								MyApplication.databaseManager
										.deleteImage(MyApplication.imageDetailsArrayList
												.get(position).IMAGE_ID);
								// Removal shifts later positions down by one, so a new adapter is
								// set to rebind every row with its new position.
								MyApplication.imageDetailsArrayList
										.remove(position);
								imageListView
										.setAdapter(new MyArrayAdapter1(
												getApplicationContext()));
								resetSpoolImage();
								// With no photos left, the user returns to the add-photos screen,
								// passing the spool name along.
								if(MyApplication.imageDetailsArrayList.size() == 0) {
									Intent intent = new Intent(AddPhotosConfirmActivity.this, AddPhotosActivity.class);
									intent.putExtra("name", MyApplication.currentSpool.SPOOL_NAME);
									startActivity(intent);
								}
								dialog.dismiss();
								minusimage.setEnabled(true);
								minusimage.setClickable(true);								
							}
						};
						OnClickListener negativeListener = new OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								minusimage.setEnabled(true);
								minusimage.setClickable(true);
							}
						};
						dialog.setPositiveButtonListener(positiveListener);
						dialog.setNegativeButtonListener(negativeListener);
						dialog.show();				
					}
				}
			});
			statusImageView.setOnClickListener(new ImageView.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Element 1 of the properties returned for the image path and category is
					// compared with "Average"; only then does a tap show the low-resolution
					// notice.
					if (ImageTools.getImageProperties(MyApplication.imageDetailsArrayList.get(position).IMAGE_PATH, AppStorage.imageCategory)[1].equals("Average")) {
						Log.d("hai","warning");
						final CustomDialog1 dialog= new CustomDialog1(AddPhotosConfirmActivity.this, R.string.empty,R.string.low_resolution_image);
						OnClickListener negativeListener = new OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
							}
						};
						dialog.setNegativeButtonListener(negativeListener);
						dialog.show();
					}
				}
			});
				
			ImageView selectedItemImageView = (ImageView) convertView.findViewById(R.id.listItemImage);			
			
			imageLoader.displayImage("file://" + MyApplication.imageDetailsArrayList.get(position).IMAGE_PATH,
					selectedItemImageView, options);
			
			// The same check as the tap handler sets the row icon: a warning icon when element 1
			// is "Average", otherwise the green icon.
			if(ImageTools.getImageProperties(MyApplication.imageDetailsArrayList.get(position).IMAGE_PATH, AppStorage.imageCategory)[1].equals("Average")) {
				statusImageView.setImageResource(R.drawable.warning_icon);
			}
			else {
				statusImageView.setImageResource(R.drawable.green_btn);	
			}
			return convertView;
		}

	}

}
