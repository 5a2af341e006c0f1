/*
 * Runs an order upload as a chain of server calls, each started from the success callback of the
 * one before: two authentication steps, a notification check that can halt the chain with an
 * upgrade prompt, a refresh of five cover images, building the order XML on a background task,
 * creating the order, a server-side file check, the XML upload, the zip task with FTP credentials,
 * a second file check, and an order status update that opens the payment screen. The listeners
 * share the order id, the product list and the FTP credentials through fields filled earlier in
 * the chain, so the steps only work in this order. Every failure path ends in checkError or a
 * similar dialog whose OK button finishes the activity.
 */
package com.android.riktamtech.spool.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;
import com.android.riktamtech.spool.services.ServiceRequestHelper;
import com.android.riktamtech.spool.utils.CreateXmlFile;
import com.android.riktamtech.spool.utils.SpoolAsyncZipTask;
import com.dorvatia.photoprints.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.CRC32;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Upload Activity shows the loader screen while the order is uploaded.
 */
public class UploadActivity extends Activity implements
		ServiceRequestHelper.serviceRecall {

	public static Boolean isInOnPostExecute = false;

	boolean hasMore = true;
	Context context;
	/**
	 * Holds no order id until the cover step succeeds; after that it carries the getUniqueOrderId
	 * value that createOrder, uploadXML, updateOrder and the payment intent all use.
	 */
	static String orderId = "";
	public static ProgressDialog mProgressDialog;

	private ArrayList<String> zipFiles;
	public static TextView progressInfoTextView;
	public static ProgressBar progressBar;
	/**
	 * Built from the selected spools in createOrderListener, narrowed in place by
	 * checkFilesListener, then rebuilt in postOrderCall. Each map has SpoolId, ProductId and
	 * SpoolProductId, and the second build adds zipFileCrc.
	 */
	private ArrayList<HashMap<String, String>> productsToUpload;
	public static String email;
	private String TAG = "UploadActivity";
	/**
	 * Both credentials come from the createOrder reply and are only handed on to the zip task; a
	 * reply without the parameter leaves null here.
	 */
	private String ftpUserName;
	private String ftpPassword;
	public static TextView uploadingSizeTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The version name goes into ServiceRequestHelper before any request is made. If the
			// package lookup fails, the helper keeps whatever value it already had.
			String app_ver = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
            Log.d("versionname", "hi: " + app_ver);
			ServiceRequestHelper.spoolAppVersion = "" + app_ver;
            Log.d("versionname", "hi: " + ServiceRequestHelper.spoolAppVersion);
		} catch (PackageManager.NameNotFoundException e) {
			Log.v("version name", e.getMessage());
		}
		setContentView(R.layout.upload_bar);

		// permitAll lifts every StrictMode check for this thread, so disk or network work done on
		// it is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// Keeps the display awake while the upload chain runs.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		StrictMode.setThreadPolicy(policy);

		uploadingSizeTextView = (TextView) findViewById(R.id.uploadingSizeTexView);
		progressInfoTextView = (TextView) findViewById(R.id.progressInfoTextView);
        progressInfoTextView.setText("Starting");
		progressBar = (ProgressBar) findViewById(R.id.uploadProgressBar);

		// Started last, because the callbacks write to the views looked up above.
		startUpload();
	}

	public void startUpload() {
        //check the authentication with server.
        ServiceRequestHelper.accessToken = "public";
        // Step one runs under the fixed token "public". Its reply carries the real token as a
        // query parameter, and authenticationListener stores that before step two.
        new ServiceRequestHelper().authenticationStepOne(authenticationListener);
	}

	MyApplication.ServiceStatusListener authenticationListener = new MyApplication.ServiceStatusListener() {

		@Override
		public void onSuccess(Object object) {
			// Replies arrive as URL-style strings, so this listener and the ones after it parse
			// them with Uri.parse and read query parameters.
			Uri accessTokenUri = Uri.parse(object.toString());
            // A reply without a token parameter leaves accessToken null for step two.
            ServiceRequestHelper.accessToken = accessTokenUri.getQueryParameter("token");
			new ServiceRequestHelper().authenticationStepTwo(auth2);
		}

		@Override
		public void onFailure(Exception e) {
			e.printStackTrace();
            checkError(e);
		}

	};

	MyApplication.ServiceStatusListener auth2 = new MyApplication.ServiceStatusListener() {

		@Override
		public void onSuccess(Object object) {
			Uri verifier = Uri.parse(object.toString());
			// The chain continues only when "authorized" is exactly "true". Any other value, or
			// none, ends the upload in the failure dialog.
			if ("true".equals(verifier.getQueryParameter("authorized"))) {
				new ServiceRequestHelper()
						.getNotificationMessages(notificationListener);
			} else {
				checkError(new Exception("not authorized: " + object));
			}

		}

		@Override
		public void onFailure(Exception e) {
            e.printStackTrace();
            checkError(e);
		}

	};

	MyApplication.ServiceStatusListener notificationListener = new MyApplication.ServiceStatusListener() {

		@Override
		public void onSuccess(Object object) {
			Uri verifier = Uri.parse(object.toString());
			// Only an upgrade value of "0" lets the upload go on. Any other value halts the chain
			// and shows the server's message. The dialog's single button opens the given URL in a
			// browser without finishing this screen.
			if (verifier.getQueryParameter("upgrade").equals("0")) {
				// call next webservice here .

				new ServiceRequestHelper().getCoverPrints(coverImagesListener);

			} else {
				Log.d("message" + verifier.getQueryParameter("message"),
						"URL" + verifier.getQueryParameter("URL"));
				String url = verifier.getQueryParameter("URL");

                final CustomDialog3 dialog3 = new CustomDialog3(UploadActivity.this, R.string.empty,verifier.getQueryParameter("message"));
                View.OnClickListener onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                };
                dialog3.setNegativeButtonListener(onClickListener);

                dialog3.noTextView.setText("Ok");

                dialog3.show();

			}
		}

		@Override
		public void onFailure(Exception e) {
            e.printStackTrace();
            checkError(e);
		}

	};

	MyApplication.ServiceStatusListener coverImagesListener = new MyApplication.ServiceStatusListener() {
		private SharedPreferences mPrefs;
		@Override
		public void onSuccess(Object object) {
			mPrefs = PreferenceManager.getDefaultSharedPreferences(UploadActivity.this);
			// Stored timestamps for cover positions 1 to 5. They are compared by position with the
			// reply's entries, so only covers whose timestamp changed are fetched.
			String[] timestamps = {mPrefs.getString("coverImagesTimeStamp1", ""),mPrefs.getString("coverImagesTimeStamp2", ""),mPrefs.getString("coverImagesTimeStamp3", ""),mPrefs.getString("coverImagesTimeStamp4", ""),mPrefs.getString("coverImagesTimeStamp5", "")};

			Uri verifier = Uri.parse(object.toString());
			boolean coversRead = false;
			try {
				JSONArray files = new JSONArray(verifier.getQueryParameter("files"));
				// Assumes the reply lists exactly five covers. Fewer entries throw JSONException
				// and end the upload in the failure dialog, and any entries past five are ignored.
				for(int i=0; i<5;i++){
					if(!files.getJSONObject(i).getString("timestamp").equals(timestamps[i])){
						// Names other than 100.jpg to 500.jpg fall back to zz_100.jpg. For
						// example, "200.jpg" is saved as zz_200.jpg in coverImagesDirectory, but
						// an unknown name overwrites zz_100.jpg.
						String file_name = "zz_100.jpg";
						if(files.getJSONObject(i).getString("name").equals("100.jpg")){
							file_name="zz_100.jpg";
						}else if(files.getJSONObject(i).getString("name").equals("200.jpg")){
							file_name="zz_200.jpg";
						}else if(files.getJSONObject(i).getString("name").equals("300.jpg")){
							file_name="zz_300.jpg";
						}else if(files.getJSONObject(i).getString("name").equals("400.jpg")){
							file_name="zz_400.jpg";
						}else if(files.getJSONObject(i).getString("name").equals("500.jpg")){
							file_name="zz_500.jpg";
						}
						
						// A failed download skips only this cover. The loop and the upload carry
						// on, and the old timestamp stays stored.
						if(!DownloadFromUrl(ServiceRequestHelper.baseUrl+"/covers/"+files.getJSONObject(i).getString("name"), file_name)){// for cover page image
							continue;
						}
						SharedPreferences.Editor editor = mPrefs.edit();
						// The timestamp is stored per slot right after a fetch that worked, so a later
						// run refetches only the covers that changed or failed.
						editor.putString("coverImagesTimeStamp"+(i+1), files.getJSONObject(i).getString("timestamp"));
						editor.commit();
					}
				}
				// Reached only when all five entries were read without a JSON error. The finally
				// block tests it, so a JSON failure ends in checkError and no order is started.
				coversRead = true;
			} catch (JSONException e) {
				e.printStackTrace();
                checkError(e);
			}finally{
				//Post order data to the server.
				if (coversRead) {
					orderId = ((MyApplication)(getApplication())).getUniqueOrderId();
					Log.d("orderid", "" + orderId);
					new CreateXmlAsync().execute();
				}
			}
		}

		@Override
		public void onFailure(Exception e) {
            e.printStackTrace();
            checkError(e);
		}

	};

	MyApplication.ServiceStatusListener createOrderListener = new MyApplication.ServiceStatusListener() {

		@Override
		public void onSuccess(Object object) {
			// The FTP user name and password come back with the created order and are kept for the
			// zip task started from xmlUploadListener.
			Uri verifier = Uri.parse(object.toString());
			ftpUserName = verifier.getQueryParameter("username");
			ftpPassword = verifier.getQueryParameter("password");


            productsToUpload = new ArrayList<>();
            ArrayList<SpoolDetailsBean> temp = new ArrayList<>();
            // Selection keeps the list order of MyApplication.SpoolDetailsArrayList. That order
            // matters because checkFilesListener matches the server's answers to products by
            // position.
            for(int i = 0;i <MyApplication.SpoolDetailsArrayList.size();i++){
                if(MyApplication.SpoolDetailsArrayList.get(i).isSelected){
                    temp.add(MyApplication.SpoolDetailsArrayList.get(i));
                }
            }


            for(int i=0;i<temp.size();i++){
                HashMap<String, String> productItem = new HashMap<>();
                productItem.put("SpoolId", "" + temp.get(i).SPOOL_ID);
                productItem.put("ProductId", temp.get(i).PRODUCT_ID);
                productItem.put("SpoolProductId", ""	+ temp.get(i).SPOOL_PRODUCT_ID);
                productsToUpload.add(productItem);
            }

            new ServiceRequestHelper().checkFilesOnServer(checkFilesListener,productsToUpload);
        }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                checkError(e);
            }

    };

	/**
	 * Builds the order XML off the UI thread. Any exception that CreateXmlFile records in its
	 * error field is carried to onPostExecute, which runs on the UI thread and decides whether the
	 * chain goes on.
	 */
	class CreateXmlAsync extends AsyncTask<Void, Void, Void> {
		Exception error;

		@Override
		protected Void doInBackground(Void... arg0) {
			// The email comes from the launching intent's extras, so the activity must be started
			// with an "email" string extra.
			error = new CreateXmlFile(orderId, getIntent().getExtras().getString("email").toString(), UploadActivity.this).error;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (error != null) { checkError(error); return; }
			// The price sent excludes delivery. For example, TOTALCOST 25.5 and del_cost 5.0 send
			// "20.5" as the price and "5.0" as the delivery cost.
			float totalPrice = getIntent().getExtras().getFloat("TOTALCOST")-getIntent().getExtras().getFloat("del_cost");
			new ServiceRequestHelper().createOrder(createOrderListener, orderId, ""+totalPrice, ""+getIntent().getExtras().getFloat("del_cost"));
		}

	}

	MyApplication.ServiceStatusListener xmlUploadListener = new MyApplication.ServiceStatusListener(){
		@Override
		public void onSuccess(Object object) {
			Log.d(TAG, "XML Upload completed");
			progressInfoTextView.setText("Bundling the files");
			// Zips and sends only the products that checkFilesListener left in productsToUpload,
			// using the credentials from the createOrder reply. Its result goes to ftpListener.
			SpoolAsyncZipTask uploadTask = new SpoolAsyncZipTask(UploadActivity.this,ftpListener,ftpUserName, ftpPassword,0,new ArrayList<String>());
			uploadTask.execute(productsToUpload);
		}
		@Override
		public void onFailure(Exception e) {
			e.printStackTrace();
            checkError(e);
		}
	};
	
	MyApplication.ServiceStatusListener checkFilesListener = new MyApplication.ServiceStatusListener(){
		@Override
		public void onSuccess(Object object) {
			Uri verifier = Uri.parse(object.toString());
			JSONArray files;
			try {
                files = new JSONArray(verifier.getQueryParameter("files"));

                ArrayList<HashMap<String,String>> temp = new ArrayList<>();
                temp.addAll(productsToUpload);
                productsToUpload.clear();
                for(int i=0; i<temp.size(); i++){
                    if(i < files.length() && files.getJSONObject(i).getInt("exists")==1){
                        // Files are matched to products by position: entry i of the server's
                        // "files" array must describe temp[i]; a product past the end of the
                        // array is uploaded. An item is skipped only when the
                        // server has it and the sizes match. A missing local zip has length 0, so
                        // it is skipped only if the server also reports size 0.
                        if(files.getJSONObject(i).getLong("size")==new File(MyApplication.appCacheDir + "/"	+ temp.get(i).get("ProductId")+".zip").length()){
                            //don't add it for upload.
                        }else{
                            productsToUpload.add(temp.get(i));
                        }
                    }else{
                        //add it for uploading.
                        Log.d("uploading ftp", "compressed images");
                        productsToUpload.add(temp.get(i));
                    }
                }
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				// The XML upload is requested whatever the parsing result. After a JSONException,
				// productsToUpload holds only the products handled before the error.
				Log.d("uploading ftp", "before");

                new ServiceRequestHelper().uploadXML(xmlUploadListener, orderId);

            }

		}
		
		@Override
		public void onFailure(Exception e) {
            checkError(e);
		}
	};

	MyApplication.ServiceStatusListener ftpListener = new MyApplication.ServiceStatusListener(){

		@Override
		public void onSuccess(Object object) {

            // A successful transfer is not trusted on its own. The server is asked again whether
            // every file arrived.
            postOrderCall();

		}
		@Override
		public void onFailure(Exception e) {
			e.printStackTrace();
			Log.d("error1","error1");
			checkError(e);
		}
	};
    //check for the files again on the server
    public void postOrderCall(){
        // Rebuilt from all selected spools rather than the narrowed list, so the second check also
        // covers products that were skipped because the server already had them.
        productsToUpload = new ArrayList<>();
        ArrayList<SpoolDetailsBean> temp = new ArrayList<>();
        for(int i = 0;i <MyApplication.SpoolDetailsArrayList.size();i++){
            if(MyApplication.SpoolDetailsArrayList.get(i).isSelected){
                temp.add(MyApplication.SpoolDetailsArrayList.get(i));
            }
        }


        for(int i=0;i<temp.size();i++){
            HashMap<String, String> productItem = new HashMap<>();
            productItem.put("SpoolId", "" + temp.get(i).SPOOL_ID);
            productItem.put("ProductId", temp.get(i).PRODUCT_ID);
            productItem.put("SpoolProductId", ""	+ temp.get(i).SPOOL_PRODUCT_ID);
            try {
                // If the zip cannot be read, the exception is logged and the product is still
                // sent, just without a zipFileCrc entry.
                productItem.put("zipFileCrc", ""+getCrcChecksumOfFile(MyApplication.appCacheDir + "/"	+ temp.get(i).PRODUCT_ID+".zip"));
            } catch (IOException e) {
                e.printStackTrace();
            }
            productsToUpload.add(productItem);
        }

        new ServiceRequestHelper().checkFilesOnServer(postOrderCheckFilesListener,productsToUpload);
    }

    MyApplication.ServiceStatusListener postOrderCheckFilesListener = new MyApplication.ServiceStatusListener(){
        @Override
        public void onSuccess(Object object) {
            Uri verifier = Uri.parse(object.toString());
            JSONArray files;
            boolean allUploaded = false;
            try {
                files = new JSONArray(verifier.getQueryParameter("files"));

                ArrayList<HashMap<String,String>> tempFiles = new ArrayList<>();
                tempFiles.addAll(productsToUpload);
                productsToUpload.clear();
                // An answer for a list another answer has already taken checks nothing, so it
                // confirms nothing either.
                allUploaded = !tempFiles.isEmpty();
                // Unlike checkFilesListener, there is no bound check here. If the reply lists two
                // files for three products, index 2 throws JSONException and the upload ends in
                // checkError.
                for(int i=0; i<tempFiles.size(); i++){
                    if(files.getJSONObject(i).getInt("exists")==1){
                        if(files.getJSONObject(i).getLong("size")==new File(MyApplication.appCacheDir + "/"	+ tempFiles.get(i).get("ProductId")+".zip").length()){
                            //all fine don't do anything
                        }else{
                            //file not uploaded properly give an error to user.
                            Log.d("uploading failed", "file not uploaded completely");
                            allUploaded = false;

                            // Each product that fails opens its own dialog, so two bad files show
                            // two dialogs; the OK button on either one finishes the activity.
                            final CustomDialog uploadFailed = new CustomDialog(UploadActivity.this, R.string.sorry,
                                    R.string.upload_failed);
                            View.OnClickListener onClickListener = new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    uploadFailed.dismiss();
                                    finish();
                                }
                            };
                            uploadFailed.setNegativeButtonListener(onClickListener);
                            uploadFailed.yesTextView.setVisibility(View.GONE);
                            uploadFailed.noTextView.setText("Ok");
                            uploadFailed.show();
                        }
                    }else{
                        //file not uploaded properly give an error to user.
                        Log.d("uploading failed", "file not uploaded completely");
                        allUploaded = false;
                        final CustomDialog uploadFailed = new CustomDialog(UploadActivity.this, R.string.sorry,
                                R.string.upload_failed);
                        View.OnClickListener onClickListener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                uploadFailed.dismiss();
                                finish();
                            }
                        };
                        uploadFailed.setNegativeButtonListener(onClickListener);
                        uploadFailed.yesTextView.setVisibility(View.GONE);
                        uploadFailed.noTextView.setText("Ok");
                        uploadFailed.show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                allUploaded = false;
                checkError(e);
            }finally{
                Log.d("uploading ftp", "before");
                // The order moves to "awaiting_payment" only when every file checked out; after a
                // JSON error or a failure dialog above it stays as it is.
                if (allUploaded)
                    new ServiceRequestHelper().updateOrder(updateOrderListener,orderId,"awaiting_payment");

            }

        }

        @Override
        public void onFailure(Exception e) {
            checkError(e);
        }
    };

    MyApplication.ServiceStatusListener updateOrderListener = new MyApplication.ServiceStatusListener() {
        @Override
        public void onSuccess(Object object) {
            // Every selected spool is marked uploaded and saved through databaseManager before the
            // payment screen opens.
            ArrayList<SpoolDetailsBean> temp = ((MyApplication)(getApplication())).getSelectedSpools();

            for(int i = 0; i< temp.size();i++){
                temp.get(i).isUploaded = "TRUE";
                MyApplication.databaseManager.createOrUpdateSpool(temp.get(i));
            }

            progressBar.setVisibility(View.INVISIBLE);
            final Intent intent = new Intent(UploadActivity.this, PayPalActivity.class);

            intent.putExtra("id", ""+orderId);
            // The full TOTALCOST, delivery included, is passed on here, while createOrder received
            // the price without delivery.
            intent.putExtra("TOTALCOST", getIntent().getExtras().getFloat("TOTALCOST"));
            // The payment activity is started without finishing this one, which stays beneath it
            // on the back stack.
            startActivity(intent);
        }
        @Override
        public void onFailure(Exception e) {
            e.printStackTrace();
            Log.d("error1","error1");
            checkError(e);
        }
    };

    private void checkError(Exception e) {
        // Hides the progress bar first, so the screen no longer looks busy behind the dialog.
        progressBar.setVisibility(View.INVISIBLE);
        // A host that cannot be resolved or reached counts as a connectivity problem. Every other
        // exception gets the generic upload-failed message.
        if(e instanceof UnknownHostException || e instanceof ConnectException){
            final CustomDialog uploadFailed = new CustomDialog(UploadActivity.this, R.string.empty,
                    R.string.internet_error_message);
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    uploadFailed.dismiss();
                    // Finishing returns the user to the screen that launched the upload; the
                    // upload is not retried.
                    finish();
                }
            };
            uploadFailed.setNegativeButtonListener(onClickListener);
            uploadFailed.yesTextView.setVisibility(View.GONE);
            uploadFailed.noTextView.setText("Ok");
            uploadFailed.show();
            // The toast appears together with the dialog and only in the connectivity case.
            Toast.makeText(UploadActivity.this,
                    "Internet Error", Toast.LENGTH_LONG).show();
        }else {
            final CustomDialog uploadFailed = new CustomDialog(UploadActivity.this, R.string.sorry,
                    R.string.upload_failed);
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    uploadFailed.dismiss();
                    finish();
                }
            };
            uploadFailed.setNegativeButtonListener(onClickListener);
            uploadFailed.yesTextView.setVisibility(View.GONE);
            uploadFailed.noTextView.setText("Ok");
            uploadFailed.show();
        }
    }

    /**
     * Reads the whole response into memory one byte at a time and then writes it at once. Any
     * existing file of the same name in coverImagesDirectory is replaced. Returns false when the
     * download or the write failed.
     */
    public boolean DownloadFromUrl(String DownloadUrl, String fullFileName) {
		try {
			URL url = new URL(DownloadUrl);
		    File file = new File(MyApplication.coverImagesDirectory, fullFileName);
				          
			/* Open a connection to that URL. */
		    URLConnection ucon = url.openConnection();
			
			/*
			 * Define InputStreams to read from the URLConnection.
			 */
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			/*
			 * Read bytes to the Buffer until there is nothing more to read(-1).
			 */
			ByteArrayBuffer baf = new ByteArrayBuffer(5000);
			int current = 0;
			try {
				// Reads one byte per call. BufferedInputStream saves a system call per byte, and
				// the buffer grows past its starting 5000 bytes as needed.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
			} finally {
				// Closed in finally, so the stream is released even if a read throws.
				bis.close();
			}

			/* Write the bytes read to the file. */
			FileOutputStream fos = new FileOutputStream(file);
			// The file is opened only after the whole body is in memory, so a failed download
			// leaves an earlier copy untouched. A failed write, though, can leave the file
			// truncated.
			try {
				fos.write(baf.toByteArray());
				fos.flush();
			} finally {
				fos.close();
			}
			return true;
		} catch (IOException e) {
			// A malformed URL throws MalformedURLException, which is an IOException, so it also
			// returns false here.
			e.printStackTrace();
			return false;
		}
  }

	/**
	 * An empty override, so Back does nothing on this screen. The user leaves through a dialog's
	 * OK button or a screen this activity starts.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Computes a CRC32 over the file in 64 KiB reads and returns it as an unsigned 32-bit value
	 * held in a long. A 100000-byte file takes reads of 65536 and 34464 bytes, and an empty file
	 * returns 0. A missing file throws FileNotFoundException from the RandomAccessFile
	 * constructor.
	 */
	public static long getCrcChecksumOfFile(String filename) throws IOException {

		RandomAccessFile randAccfile = new RandomAccessFile(filename, "r");
		long numBytesRead = randAccfile.length();
		Log.d("started", "started crc new");
		CRC32 crc = new CRC32();
		byte[] buf = new byte[65536];
		while ((numBytesRead = randAccfile.read(buf)) > 0){

			crc.update(buf, 0, (int) numBytesRead);
		}
		randAccfile.close();
		Log.d("end", "end crc new" + crc.getValue());

		return crc.getValue();
	}

	@Override
	public void serviceCall() {
        postOrderCall();

	}

}
