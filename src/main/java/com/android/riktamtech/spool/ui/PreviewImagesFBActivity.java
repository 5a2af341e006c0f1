/*
 * Shows the photos of one spool in a grid and lets the user post one of them to Facebook. Checking
 * the Facebook checkbox enters a pick mode, where tapping a thumbnail selects it through that
 * row's radio button. Tapping the checkbox again asks for confirmation and starts a chain of
 * callbacks: two authentication steps, compression in an AsyncTask, a post-details request, then a
 * FaceBookShare whose static result flag is polled on a timer. The static loader dialog opens when
 * the chain starts, and the steps that end the chain dismiss it. Outside pick mode, a thumbnail
 * tap opens ImagesPagerActivity at that position.
 */
package com.android.riktamtech.spool.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.services.ServiceRequestHelper;
import com.android.riktamtech.spool.utils.ImageTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavenor.and.social.share.fb.FaceBookShare;
import com.dorvatia.photoprints.R;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class PreviewImagesFBActivity extends Activity{

	private Button backButton;
	private GridView imagegrid;
	private Bundle extras;
	private RadioButton mSelectedRB;
	private int selectedCount = 0;
	private int selectable = 6;
	private ImageAdapter imageAdapter;
	private CheckBox faceBookButton;
	private TextView textViewFbSuggession;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Shared by the thumbnail tap and the upload chain; checkError, auth2 and fbPostListener
	 * dismiss whichever instance was assigned last.
	 */
	public static ProgressDialog loader;
	/**
	 * -1 means no photo is picked; getView checks each row's position against it.
	 */
	private int mSelectedPosition = -1;
	/**
	 * Cleared when the success dialog opens and set again by its Ok button, so later timer rounds
	 * that still see success do not show the dialog twice.
	 */
	boolean successNotShown = true;

	/**
	 * Set from the tapped row; AsyncCompressTask later replaces the path with the compressed copy
	 * in the cache.
	 */
	private String selectedImagePath = "";
	private String selectedImageName = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = getIntent().getExtras();
		setContentView(R.layout.preview_images);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Thumbnails show a stub until loaded, are cached in memory and on disc, and decode as
		// RGB_565, two bytes per pixel.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.preloader)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Days .otf");
		textViewFbSuggession = (TextView) findViewById(R.id.textViewFbSuggession);
		TextView title = (TextView) findViewById(R.id.textViewtitle);
		final int pos = extras.getInt("spool_position");
		String spoolName = extras.getString("spool_name");
		// Names over 12 characters keep their first 11 and gain "...": a 15-character name becomes
		// 14 characters, while a 12-character name is kept whole.
		if(spoolName.length() > 12){
			spoolName = spoolName.substring(0, 11).concat("...");
		}		
		title.setText(""+spoolName);
		imagegrid = (GridView)findViewById(R.id.previewImageGrid);
		imagegrid.setAdapter(new ImageAdapter());
		imagegrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		faceBookButton = (CheckBox) findViewById(R.id.previewImagefacebookButton);
		faceBookButton.setTypeface(tf);
		faceBookButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking enters pick mode: the button reads UPLOAD and stays unclickable until a
				// photo with a non-blank name is picked, and the back button turns into cancel.
				if(isChecked){
					faceBookButton.setText("UPLOAD");
					faceBookButton.setClickable(false);
					backButton.setText("CANCEL");
					textViewFbSuggession.setVisibility(View.VISIBLE);
				} else if(faceBookButton.getText().equals("UPLOAD")){
					// Keep the upload mode checked and ask for confirmation before posting. The
					// re-check runs this listener again, which makes the button unclickable, so
					// it is made clickable again for the image already picked.
					faceBookButton.setChecked(true);
					faceBookButton.setClickable(true);
					final CustomDialog dialog = new CustomDialog(PreviewImagesFBActivity.this, R.string.empty, R.string.fb_post_conformation);
					View.OnClickListener positiveListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loader = new ProgressDialog(PreviewImagesFBActivity.this);
							loader.setMessage("Please wait..");
							loader.setCancelable(false);
							loader.show();
							uploadTofaceBook();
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
		backButton = (Button) findViewById(R.id.previewImageBackButton);
		backButton.setTypeface(tf);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In pick mode the back button leaves the mode instead of closing the screen.
				// Blanking the checkbox text before performClick unchecks it without matching
				// "UPLOAD", so the confirmation dialog does not open.
				if(backButton.getText().toString().equals("CANCEL")){
					if(mSelectedRB!=null)
					{
						// Once a radio button has been tapped, cancel also clears the pick; if the
						// checkbox is not checked, the screen closes instead.
						if(faceBookButton.isChecked()){
							faceBookButton.setText("");
							faceBookButton.performClick();

							mSelectedRB.setChecked(false);
							mSelectedPosition = -1;
							faceBookButton.setBackgroundResource(R.drawable.fb_button);
							backButton.setText("BACK");
							textViewFbSuggession.setVisibility(View.GONE);

						} else {
							finish();
						}
					} else {
						// No row's radio button has been tapped yet, so only the pick mode is
						// reset.
						faceBookButton.setText("");
						faceBookButton.performClick();
						faceBookButton.setBackgroundResource(R.drawable.fb_button);
						backButton.setText("BACK");
						textViewFbSuggession.setVisibility(View.GONE);
					}
				} else {

					finish();

				}
			}
		});

		MyApplication.databaseManager.getImages(pos);

	}



	/**
	 * First link of the upload chain; the reply arrives in authenticationListener.
	 */
	private void uploadTofaceBook() {
		ServiceRequestHelper updateHelper = new ServiceRequestHelper();
		updateHelper.authenticationStepOne(authenticationListener);
	}

	/**
	 * The step-one reply is read as a URI, and its token query parameter is stored in the static
	 * ServiceRequestHelper.accessToken before step two runs, with the step-two reply going to
	 * auth2.
	 */
	MyApplication.ServiceStatusListener authenticationListener = new MyApplication.ServiceStatusListener() {

		@Override
		public void onSuccess(Object result) {
			Uri uri = Uri.parse(result.toString());
			ServiceRequestHelper.accessToken = uri.getQueryParameter("token");
			ServiceRequestHelper updateHelper = new ServiceRequestHelper();
			updateHelper.authenticationStepTwo(auth2);
		}

		@Override
		public void onFailure(Exception e) {
			e.printStackTrace();
			checkError(e);
		}
	};
	/**
	 * Only a host that cannot be resolved or reached and SocketTimeoutException show a dialog.
	 * Every failure dismisses the loader.
	 */
	private void checkError(Exception e){
		loader.dismiss();
		if(e instanceof UnknownHostException || e instanceof ConnectException){

			final CustomDialog dialog = new CustomDialog(PreviewImagesFBActivity.this, R.string.empty, R.string.internet_error_message_fb);
			View.OnClickListener negativeListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			};
			dialog.setNegativeButtonListener(negativeListener);
			// The yes choice is hidden, so the dialog reads as a notice with a single Ok button.
			dialog.yesTextView.setVisibility(View.GONE);
			dialog.noTextView.setText("Ok");
			dialog.show();

		} else if(e instanceof SocketTimeoutException){

			final CustomDialog dialog = new CustomDialog(PreviewImagesFBActivity.this, R.string.empty, R.string.internet_error_message_fb);
			View.OnClickListener negativeListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			};
			dialog.setNegativeButtonListener(negativeListener);
			dialog.yesTextView.setVisibility(View.GONE);
			dialog.noTextView.setText("Ok");
			dialog.show();

		}
	}


	MyApplication.ServiceStatusListener auth2 = new MyApplication.ServiceStatusListener() {

		@Override
		public void onSuccess(Object result) {
			Uri uri = Uri.parse(result.toString());
			// Compression and upload start only when the "authorized" parameter is exactly "true";
			// otherwise the share ends here and the loader closes.
			if("true".equals(uri.getQueryParameter("authorized"))){
				new AsyncCompressTask().execute();
			} else {
				loader.dismiss();
			}
		}

		@Override
		public void onFailure(Exception e) {
			e.printStackTrace();
			checkError(e);
		}
	};

	/**
	 * Receives the post-details reply after compression; its filename query parameter names the
	 * uploaded picture in both the link and the image URL handed to FaceBookShare.
	 */
	MyApplication.ServiceStatusListener fbPostListener = new MyApplication.ServiceStatusListener() {

		@Override
		public void onSuccess(Object result) {
			Log.d("Preview", ""+result.toString());
			Uri uri = Uri.parse(result.toString());
			String Filename = uri.getQueryParameter("filename");
			loader.dismiss();
				new FaceBookShare("YOUR_FACEBOOK_APP_ID", 
						"I'm ordering photo prints from my Android phone using the Example Prints app",
						"Example Prints",
						ServiceRequestHelper.baseUrl+"/fb_pic?image="+Filename,
						ServiceRequestHelper.baseUrl+"/fbpics/"+Filename,
						"Mobile photo printing",PreviewImagesFBActivity.this);
			Log.d("hi", " "+ FaceBookShare.sharedSuccessfully);
			// Poll the share result every 3 seconds until it is known
			new CountDownTimer(3000, 3000) {

				public void onTick(long millisUntilFinished) {
					Log.d("waiting", "waitng");
				}

				public void onFinish() {
					// A result of 0 restarts the 3-second wait; 1 shows the success dialog; 2 logs
					// a failure; any other value, or 1 after the dialog was shown, ends polling
					// without a message.
					if(FaceBookShare.sharedSuccessfully==0){
						this.start();
					} else if(FaceBookShare.sharedSuccessfully==1 && successNotShown){
						successNotShown=false;
						Log.d("success", "success");
						final CustomDialog dialog = new CustomDialog(PreviewImagesFBActivity.this, R.string.photo_sent, R.string.fb_share_success);
						View.OnClickListener negativeListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// Resetting the static flag to 0 lets the next share poll afresh;
								// the remaining steps return the screen to the state cancel
								// leaves.
								FaceBookShare.sharedSuccessfully=0;
								successNotShown = true;
								faceBookButton.setText("");
								faceBookButton.performClick();
								mSelectedRB.setChecked(false);
								mSelectedPosition = -1;
								faceBookButton.setBackgroundResource(R.drawable.fb_button);
								backButton.setText("BACK");
								textViewFbSuggession.setVisibility(View.GONE);

							}
						};
						dialog.setNegativeButtonListener(negativeListener);
						dialog.yesTextView.setVisibility(View.GONE);
						dialog.noTextView.setText("Ok");
						dialog.show();
					} else if(FaceBookShare.sharedSuccessfully==2){
						Log.d("failed", "failed");
					}
				}
			}.start();
		}

		@Override
		public void onFailure(Exception e) {
			// Also reached when compression fails; clears the pick but leaves pick mode and the
			// checkbox as they are.
			loader.dismiss();
			mSelectedRB.setChecked(false);
			mSelectedPosition = -1;
		}
	};

	/**
	 * Builds one row per entry in MyApplication.imageDetailsArrayList, read on every getCount
	 * call, so a new adapter reflects the list's current contents. getItem and getItemId both
	 * return the position itself.
	 */
	public class ImageAdapter extends BaseAdapter {



		class Holder {
			ImageView image;
			RadioButton itemcheckBox;
			ImageView infoImageView;
		}
		private LayoutInflater mInflater;
		public ImageAdapter() {
			mInflater = (LayoutInflater)PreviewImagesFBActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return MyApplication.imageDetailsArrayList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi") public View getView(final int position, View convertView, ViewGroup parent) {

			Holder holder = null;
			View v = convertView;
			// A new row inflates the layout and stores its views in a Holder tag; a recycled row
			// reuses them.
			if (convertView == null) {
				v = mInflater.inflate(R.layout.fbgalleryitem, null);
				holder = new Holder();
				holder.image = (ImageView)v.findViewById(R.id.thumbImage);
				final RadioButton itemcheckBox = (RadioButton)v.findViewById(R.id.itemCheckBox);
				holder.itemcheckBox = itemcheckBox;

				v.setTag(holder);
			} else {
				holder = (Holder)v.getTag();
			}

			imageLoader.displayImage("file://"+MyApplication.imageDetailsArrayList.get(position).IMAGE_PATH, holder.image,  options);
			// setRotation exists from Honeycomb on, which is what the version check and the
			// suppressed NewApi warning cover; older versions show the photo unrotated.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				holder.image.setRotation(ImageTools.getOrientationValue(MyApplication.imageDetailsArrayList.get(position).IMAGE_PATH));
			}
			
			// A recycled row shows whether the photo it now holds is the picked one.
			holder.itemcheckBox.setChecked(position == mSelectedPosition);
			final Holder finalHolder = holder;
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// In pick mode the tap runs the radio button's click listener to make this row
					// the single pick, then checks it.
					if(faceBookButton.isChecked()){
						finalHolder.itemcheckBox.performClick();
						finalHolder.itemcheckBox.setChecked(true);
						selectedImagePath= MyApplication.imageDetailsArrayList.get(position).IMAGE_PATH;
						selectedImageName= MyApplication.imageDetailsArrayList.get(position).IMAGE_NAME;
						// Only a non-blank image name unlocks the checkbox for the confirmation
						// step.
						if(!selectedImageName.trim().equals("") && !selectedImageName.trim().equals(null)){
							faceBookButton.setClickable(true);
						}
						Log.d("path", ""+selectedImagePath);

					}else{
						// Outside pick mode the grid is disabled and the pager opens at this row's
						// position.
						imagegrid.setEnabled(false);
						loader = new ProgressDialog(PreviewImagesFBActivity.this);
						loader.setMessage("Please wait..");
						loader.setCancelable(false);
						loader.show();
						Intent intent = new Intent(PreviewImagesFBActivity.this, ImagesPagerActivity.class);
						intent.putExtra("position", position);
						startActivity(intent		);
						loader.dismiss();

					}
				}
			});

			holder.itemcheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Only one image can be selected at a time
					if(position != mSelectedPosition && mSelectedRB != null){
						mSelectedRB.setChecked(false);                  
					}

					mSelectedPosition = position;

					mSelectedRB = (RadioButton)view;
					// Rows shown again since the last pick are redrawn with the new one.
					notifyDataSetChanged();
				}
			});


			return v;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item opens InformationActivity.
		Intent i = new Intent(this, InformationActivity.class);
		startActivity(i);
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A fresh adapter rebuilds every row from the current image list each time the screen
		// returns.
		imagegrid.setAdapter(new ImageAdapter());
	}
	/**
	 * Compresses the picked photo off the main thread, then sends the compressed copy for post
	 * details.
	 */
	class AsyncCompressTask extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... params) {
			// Returns whether ImageTools saved the compressed copy, given the original path, the
			// spool name and the image name.
			return ImageTools.saveCompressedBitmapForFb(selectedImagePath,extras.getString("spool_name"), selectedImageName);
		}
		@Override
		protected void onPostExecute(Boolean saved) {
			// A photo that could not be compressed ends as a failed upload does.
			if (!saved) {
				fbPostListener.onFailure(new IOException("photo not compressed"));
				return;
			}
			// onPostExecute runs on the main thread, so this pause holds it for 1.5 s; the finally
			// block still sends the request if the sleep is interrupted.
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {

				System.gc();
				// The request uses the copy under appCacheDir/<spool name>/FB/<image name>, not
				// the original photo path.
				selectedImagePath = MyApplication.appCacheDir+"/"+extras.getString("spool_name")+"/FB/"+selectedImageName;
				ServiceRequestHelper getImageService = new ServiceRequestHelper();
				getImageService.getFBPostDetails(fbPostListener, selectedImagePath);
			}
		}
	}

}
