/*
 * Builds HTTP POST requests for the print service's API endpoints, runs them off the UI thread,
 * and uploads zip files over FTP while showing progress in the upload screen. Each public request
 * method fills a form body or a Base64 body with the device id and access token, then hands the
 * request to ServiceRequestTask. That task's background step executes the request and stores the
 * session cookie and status code in fields. Its UI-thread step then reports the body or an
 * exception to a weakly held listener. UploadZipFiles sums the file sizes before it starts and
 * streams each file through CustomFtpClient, which publishes cumulative byte counts; when the bar
 * reaches 100 it casts the context to serviceRecall and calls it.
 */
package com.android.riktamtech.spool.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.ui.UploadActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCommand;
import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;
import org.apache.commons.net.io.Util;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ServiceRequestHelper {

	private static final String TAG = "ServiceRequestHelper";	
	/**
	 * Read once from the JVM system property, with the built-in default as fallback. Every
	 * endpoint field below is concatenated from it during class initialisation, so assigning
	 * baseUrl later does not move those endpoints.
	 */
	public static String baseUrl = System.getProperty("photoprint.baseUrl", "https://www.photoprint.example");
	public static String ftpUrl = System.getProperty("photoprint.ftpHost", "www.photoprint.example");
	/**
	 * Integer.getInteger parses the property as an int and yields 21 when the property is absent
	 * or not a valid number.
	 */
	public static int ftpPort = Integer.getInteger("photoprint.ftpPort", 21);
	/**
	 * Both authentication steps post to this same URL and differ only in the token field they
	 * send.
	 */
	private static String authentication = baseUrl + "/api/auth";
	private static String notificaationUrl = baseUrl + "/api/get_notification";
	private static String coverPicsUrl = baseUrl + "/api/covers";
	private static String fbpostRequestUrl = baseUrl + "/api/" + "fb_image_upload";
	private static String createOrderUrl = baseUrl + "/api/" + "create_order";
	private static String confirmOrderUrl = baseUrl + "/api/" + "confirm_free_order";
	/**
	 * The trailing question mark leaves the URL with an empty query string; the parameters still
	 * travel in the form body.
	 */
	private static String checkFilesUrl = baseUrl + "/api/" + "file_exists?";
	private static String updateOrderUrl = baseUrl + "/api/" + "update_order_status";
	private static String uploadXMLUrl = baseUrl + "/api/" + "upload_xml";
	private static String validatePromoCodeUrl = baseUrl + "/api/" + "validate_promo_code";
	/**
	 * Static, so it is shared by every helper instance. ServiceRequestTask stores only the
	 * name=value part of the last Set-Cookie header, while ServiceRequestGetTask stores the whole
	 * header value.
	 */
	private static String sessionCookie = null;
	/**
	 * Overwritten by every task with the headers of its own response.
	 */
	private static Header[] headers;
	/**
	 * Written on the background thread and read in onPostExecute to choose between onSuccess and
	 * onFailure. Every request started from the same helper writes this one field.
	 */
	private int responseCode = 0;
	public static String udid="12345678";
	public static String SpoolApiDevice="android_app";
	public static String spoolAppVersion="1.5";
	/**
	 * Starts as "public". Every request except the first authentication step and getCoverPrints
	 * sends whatever value has been assigned here by the time the request is built.
	 */
	public static String accessToken="public";
	/**
	 * Created by UploadZipFiles when the bar reaches 100 and cancelled again there or in its
	 * onPostExecute.
	 */
	private ProgressDialog progressDialog;
	public serviceRecall serviceRecall;
	
	
	/**
	 * onProgressUpdate casts the upload Context to this interface, so a context that does not
	 * implement it throws ClassCastException at 100%.
	 */
	public interface serviceRecall{
		void serviceCall();
	}
	/**
	 * Sends the literal "public" under the key access_token, whereas step two sends accessToken
	 * under the key token. The result arrives later through the listener, not as a return value.
	 */
	public void authenticationStepOne(
			MyApplication.ServiceStatusListener listener) {
		HttpPost postRequest = new HttpPost(authentication);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("udid", udid));
		nameValuePairs.add(new BasicNameValuePair("access_token", "public"));
		nameValuePairs.add(new BasicNameValuePair("spool_app_device", SpoolApiDevice));
		nameValuePairs.add(new BasicNameValuePair("spool_app_version", spoolAppVersion));

		// If building the form entity fails, the stack trace is printed and the request is still
		// executed without a body.
		try {
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A fresh task is created on each call because an AsyncTask instance can be executed only
		// once.
		new ServiceRequestTask(listener).execute(postRequest);

	}
	public void authenticationStepTwo(
			MyApplication.ServiceStatusListener listener) {
		HttpPost postRequest = new HttpPost(authentication);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("udid", udid));
		nameValuePairs.add(new BasicNameValuePair("token", accessToken));
		nameValuePairs.add(new BasicNameValuePair("spool_app_device", SpoolApiDevice));
		nameValuePairs.add(new BasicNameValuePair("spool_app_version", spoolAppVersion));

		try {
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new ServiceRequestTask(listener).execute(postRequest);
	}
	/**
	 * The app version goes under the key version here, not spool_app_version as in the
	 * authentication calls.
	 */
	public void getNotificationMessages(
			MyApplication.ServiceStatusListener listener) {
		HttpPost postRequest = new HttpPost(notificaationUrl);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		Log.d("Hi", "Test:"+udid+SpoolApiDevice+spoolAppVersion);
		nameValuePairs.add(new BasicNameValuePair("udid", udid));
		nameValuePairs.add(new BasicNameValuePair("token", accessToken));
		nameValuePairs.add(new BasicNameValuePair("version", spoolAppVersion));

		try {
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new ServiceRequestTask(listener).execute(postRequest);

	}
	/**
	 * Sends only the device id, with no token.
	 */
	public void getCoverPrints(
			MyApplication.ServiceStatusListener listener) {
		HttpPost postRequest = new HttpPost(coverPicsUrl);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("udid", udid));

		try {
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new ServiceRequestTask(listener).execute(postRequest);

	}
	/**
	 * Reads the whole image into memory, Base64-encodes it and posts it as the raw body, with udid
	 * and token placed unencoded in the query string. If the file cannot be read, onFailure is
	 * called synchronously on the caller's thread and no request is sent.
	 */
	public void getFBPostDetails(MyApplication.ServiceStatusListener listener, String imagePath) {
		HttpPost postRequest = new HttpPost(fbpostRequestUrl + "?udid=" + udid + "&token=" + accessToken);

		try {
			postRequest.setEntity(new StringEntity(convertFileToString(imagePath)));
		} catch (IOException e) {
			e.printStackTrace();
			listener.onFailure(e);
			return;
		}
		new ServiceRequestTask(listener).execute(postRequest);
	}
	/**
	 * Amounts are passed as strings and sent exactly as given, with no parsing or formatting.
	 */
	public void createOrder(
			MyApplication.ServiceStatusListener listener, String order_id, String amount, String del_cost) {
		HttpPost postRequest = new HttpPost(createOrderUrl);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("udid", udid));
		nameValuePairs.add(new BasicNameValuePair("token", accessToken));
		nameValuePairs.add(new BasicNameValuePair("order_id", order_id));
		nameValuePairs.add(new BasicNameValuePair("amount", amount));
		nameValuePairs.add(new BasicNameValuePair("del_cost", del_cost));

		try {
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new ServiceRequestTask(listener).execute(postRequest);

	}
	
	
	/**
	 * GET counterpart of ServiceRequestTask. It records the Set-Cookie value without trimming
	 * attributes and logs the full response body.
	 */
	class ServiceRequestGetTask extends AsyncTask<HttpGet, Object, Object> {
		WeakReference<MyApplication.ServiceStatusListener> listenerReference;

		public ServiceRequestGetTask(
				MyApplication.ServiceStatusListener listener) {
			Log.d(TAG, "Reqesting async");
			this.listenerReference = new WeakReference<MyApplication.ServiceStatusListener>(
					listener);
		}

		@Override
		protected Object doInBackground(HttpGet... post) {
			try {
				Log.d(TAG, "Reqesting async started");
				HttpGet request = post[0];
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				// The default value is zero, that means the timeout is not
				// used.
				int timeoutConnection = 100000;
				// 100000 ms is 100 seconds, used both for connecting and for waiting on data.
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 100000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				// A new client is built for every request, so no connection or cookie store is
				// shared between calls; the session travels only through sessionCookie.
				HttpClient httpclient = new DefaultHttpClient(httpParameters);

				HttpResponse httpResponse = httpclient.execute(request);
				headers = httpResponse.getAllHeaders();
				for (int i = 0; i < headers.length; i++) {
					// Only the first Set-Cookie header is kept; the break skips any later ones.
					if (headers[i].getName().equalsIgnoreCase("Set-Cookie")) {
						sessionCookie = headers[i].getValue();
						break;
					}
				}
				responseCode=httpResponse.getStatusLine().getStatusCode();
				Log.d(TAG,"Response Code here: "+ httpResponse.getStatusLine().getStatusCode());
				String responseBody = EntityUtils.toString(httpResponse
						.getEntity());
				Log.d(TAG, "Response:" + responseBody);
				// The body is returned whatever the status; onPostExecute decides success from
				// responseCode.
				return responseBody;
			} catch (Exception ex) {
				Log.d(TAG, "Exception occured");
				// The exception is returned instead of thrown so that it reaches onPostExecute on
				// the UI thread.
				return ex;
			}
			
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Log.d("ServiceRequestHelper", "result " + result.toString());
			// The listener is held weakly; if it has already been collected, the result is dropped
			// without any callback.
			if (this.listenerReference.get() != null) {
				Log.d("ServiceRequestHelper", "result: " + result);
				if (result instanceof Exception) {
					this.listenerReference.get().onFailure((Exception) result);
				} else {
					// Only exactly 200 counts as success. A 201 or 204 goes to onFailure, with the
					// body text as the exception message.
					if(responseCode==200){
						this.listenerReference.get().onSuccess(result);
					}else{
						this.listenerReference.get().onFailure((new Exception(result.toString())));
					}
				}
			}
		}
	}

	/**
	 * POST task used by every request method in this class.
	 */
	class ServiceRequestTask extends AsyncTask<HttpPost, Object, Object> {
		WeakReference<MyApplication.ServiceStatusListener> listenerReference;

		public ServiceRequestTask(MyApplication.ServiceStatusListener listener) {
			this.listenerReference = new WeakReference<MyApplication.ServiceStatusListener>(
					listener);

		}

		@Override
		protected Object doInBackground(HttpPost... post) {
			try {
				System.out.println("Started service");
				Log.d(TAG,post[0].getURI().getPath().toString());
				HttpPost request = post[0];
				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				// The default value is zero, that means the timeout is not
				// used.
				int timeoutConnection = 100000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 100000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				
				HttpResponse httpResponse = httpclient.execute(request);
				headers = httpResponse.getAllHeaders();
				for (int i = 0; i < headers.length; i++) {
					if (headers[i].getName().equalsIgnoreCase("Set-Cookie")) {
						sessionCookie = headers[i].getValue();
						Log.d(TAG,"before split sessionCookie received");
						// Keep only the name=value part of the cookie
						int separatorIndex = sessionCookie.indexOf(";");
						// For example, "SID=abc; Path=/" becomes "SID=abc", while a value with no
						// semicolon is kept whole.
						if (separatorIndex >= 0) {
							sessionCookie = sessionCookie.substring(0,
									separatorIndex);
						}
						Log.d(TAG,"sessionCookie stored");
						break;
					}
				}
				// Set before returning so that onPostExecute, which runs afterwards on the UI
				// thread, sees this response's code.
				responseCode=httpResponse.getStatusLine().getStatusCode();
				Log.d(TAG,"Response Code : "+ httpResponse.getStatusLine().getStatusCode());
				String responseBody = EntityUtils.toString(httpResponse
						.getEntity());
				return responseBody;
			} catch (Exception ex) {
				Log.d(TAG, "Exception occured: " + ex.getLocalizedMessage());
				return ex;
			}
			
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (this.listenerReference.get() != null) {
				Log.d(TAG, "result: " + result);
				if (result instanceof Exception) {
					this.listenerReference.get().onFailure((Exception) result);
				} else {
					try {
						if(responseCode==200){
							this.listenerReference.get().onSuccess(result);
						}else{
							// The cast holds because doInBackground returns either a String or an
							// Exception. Being inside the try, this also means an exception thrown
							// by the listener's own onSuccess is caught and turned into an
							// onFailure call.
							throw new Exception((String)result);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						this.listenerReference.get().onFailure(e);
					}
				}
			}
		}
	}

	/**
	 * Adds one files[] entry per product, ProductId plus ".zip" (for example "42.zip"; a missing
	 * id gives "null.zip"). It then adds crc[] entries only for maps holding zipFileCrc, so the
	 * crc[] list can be shorter than files[].
	 */
	public void checkFilesOnServer(
			MyApplication.ServiceStatusListener listener, ArrayList<HashMap<String, String>> productsToUpload) {
		HttpPost postRequest = new HttpPost(checkFilesUrl);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("udid", udid));
		nameValuePairs.add(new BasicNameValuePair("token", accessToken));
		for(int i = 0; i < productsToUpload.size(); i++)
		{
			nameValuePairs.add(new BasicNameValuePair("files[]", productsToUpload.get(i).get("ProductId") + ".zip"));
		}
		for(int i = 0; i < productsToUpload.size(); i++)
		{
			if(productsToUpload.get(i).containsKey("zipFileCrc"))
			nameValuePairs.add(new BasicNameValuePair("crc[]", productsToUpload.get(i).get("zipFileCrc")));
		}

		try {
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The only request here that sends the stored session cookie back, so it carries one only
		// if an earlier response set it.
		setDefaultHeaders(postRequest);
		new ServiceRequestTask(listener).execute(postRequest);
	}

	private void setDefaultHeaders(HttpPost postRequest) {
		// setHeader replaces any cookie header already present on the request.
		postRequest.setHeader("cookie", sessionCookie);
	}

	/**
	 * Every argument is forwarded unchanged as a form field alongside udid and token.
	 */
	public void confirmFreeOrder(
			MyApplication.ServiceStatusListener listener, String promo_code, String order_id, String total_amount, String amount) {
		HttpPost postRequest = new HttpPost(confirmOrderUrl);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("udid", udid));
		nameValuePairs.add(new BasicNameValuePair("token", accessToken));
		nameValuePairs.add(new BasicNameValuePair("promo_code", promo_code));
		nameValuePairs.add(new BasicNameValuePair("order_id", order_id));
		nameValuePairs.add(new BasicNameValuePair("total_amount", total_amount));
		nameValuePairs.add(new BasicNameValuePair("amount", amount));
		try {
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new ServiceRequestTask(listener).execute(postRequest);
	
	}

	/**
	 * device_info is sent as "maker,model,release", for example "maker,model,13", built from
	 * android.os.Build.
	 */
	public void updateOrder(MyApplication.ServiceStatusListener listener,
			String order_id, String Status) {
		HttpPost postRequest = new HttpPost(updateOrderUrl);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("udid", udid));
		nameValuePairs.add(new BasicNameValuePair("token", accessToken));
		nameValuePairs.add(new BasicNameValuePair("order_id", order_id));
		nameValuePairs.add(new BasicNameValuePair("status", Status));
		String manufacturer = android.os.Build.MANUFACTURER;
		String PhoneModel = android.os.Build.MODEL;
		String AndroidVersion = android.os.Build.VERSION.RELEASE;
		Log.d("device_info", manufacturer+","+PhoneModel+","+AndroidVersion);
		nameValuePairs.add(new BasicNameValuePair("device_info", manufacturer+","+PhoneModel+","+AndroidVersion));

		try {
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new ServiceRequestTask(listener).execute(postRequest);
		
	}
	
	/**
	 * Posts the Base64 of orderDirectory/<orderId>.xml as the raw body, with the order id appended
	 * unencoded to the query string. A read failure calls onFailure synchronously and sends
	 * nothing.
	 */
	public void uploadXML(MyApplication.ServiceStatusListener listener,
			String orderId){
		HttpPost postRequest = new HttpPost(uploadXMLUrl + "?udid=" + udid + "&token=" + accessToken + "&order_id=" + orderId);

		try {
			postRequest.setEntity(new StringEntity(convertFileToString(MyApplication.orderDirectory + "/" + orderId + ".xml")));
		} catch (IOException e) {
			e.printStackTrace();
			listener.onFailure(e);
			return;
		}
		new ServiceRequestTask(listener).execute(postRequest);
	}
	
	/**
	 * Starts the FTP upload and returns at once; completion is reported through the listener and
	 * the upload screen.
	 */
	public void uploadFiles(Context mContext, MyApplication.ServiceStatusListener listener, ArrayList<String> zipFiles, String ftpUserName, String ftpPassword){
		new UploadZipFiles(mContext, listener, zipFiles, ftpUserName, ftpPassword).execute();
	}
	
	public void validatePromoCode(MyApplication.ServiceStatusListener listener, String CODE, String ORDER_ID)
	{
		HttpPost postRequest = new HttpPost(validatePromoCodeUrl);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("udid", udid));
		nameValuePairs.add(new BasicNameValuePair("token", accessToken));
		nameValuePairs.add(new BasicNameValuePair("code", CODE));
		nameValuePairs.add(new BasicNameValuePair("order_id", ORDER_ID));
		
		try {
			postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new ServiceRequestTask(listener).execute(postRequest);
		
	}
	/**
	 * Loads the whole file into memory and encodes it with NO_WRAP, so the result has no line
	 * breaks; n bytes become 4 times ceil(n/3) characters, e.g. 3 bytes give 4. A read failure is
	 * printed and rethrown.
	 */
	public String convertFileToString(String pathOnSdCard) throws IOException {
		String strFile = null;
		File file = new File(pathOnSdCard);
		try {
			strFile = Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return strFile;
	}
	public class UploadZipFiles extends AsyncTask<Object, Integer, Object> {

		/**
		 * Sum of all file lengths, computed on the UI thread before the transfer starts;
		 * File.length() counts a missing file as 0.
		 */
		private long totalFileSize = 0;
		/**
		 * Running byte count across all files, increased by the copy listener on the background
		 * thread and never reset.
		 */
		protected long totalTransferedBytes = 0;
		ArrayList<String> zipFiles;
		String userName, password;
		WeakReference<MyApplication.ServiceStatusListener> listenerReference;
		/**
		 * Formats megabyte figures with exactly two decimals, fixed in the constructor.
		 */
		final NumberFormat nf = NumberFormat.getInstance();
		private CustomFtpClient ftpClient = null;
		private Context mContext;

		public UploadZipFiles(Context mContext, MyApplication.ServiceStatusListener listener, ArrayList<String> zipFiles, String userName, String password) {
			Log.d("u and p", userName);
			this.mContext = mContext;
			this.zipFiles = zipFiles;
			this.userName = userName;
			this.password = password;
			listenerReference = new WeakReference<MyApplication.ServiceStatusListener>(
					listener);
			nf.setMinimumFractionDigits(2);
			nf.setMaximumFractionDigits(2);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// --- Determine total file size ----
			for (String zipFile : zipFiles) {
				File file_up = new File(zipFile);
				// Summed before doInBackground runs, so every progress update already has its
				// denominator.
				totalFileSize += file_up.length();
			}
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			ftpClient = new CustomFtpClient();
			try {
				Log.d(TAG, "ftp started");
				// A refused login becomes an IOException carrying the server reply, so it follows
				// the same return-the-exception path as network errors.
				ftpClient.connect(ftpUrl, ftpPort);
				if (!ftpClient.login(userName, password)) {
					throw new IOException("FTP login refused: " + ftpClient.getReplyString());
				}
				// Passive mode and binary type are set after login and before any transfer; binary
				// mode keeps the zip bytes from ASCII line-ending conversion.
				ftpClient.enterLocalPassiveMode();
				ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
				ftpClient.setBufferSize(1024); // commons-net 3 starts at 0, which storeFile's BufferedOutputStream refuses
				for (String zipFile : zipFiles) {
					InputStream in = new FileInputStream(new File(zipFile));
					try {
						// Each file is stored under its base name in the server's current
						// directory. A false return becomes an IOException, and the finally block
						// closes the local stream either way.
						if (!ftpClient.storeFile(new File(zipFile).getName(), in)) {
							throw new IOException("FTP store refused: " + ftpClient.getReplyString());
						}
					} finally {
						in.close();
					}
					Log.d(TAG," logout");
				} 
				Log.d(TAG, " msg");
				
				// Reached only after every file is stored; the first failure skips the remaining
				// files.
				return "Success";
			} catch (IOException e) {
				e.printStackTrace();
				return e;
			} finally {
				try {
					// Runs on success and on failure, including when connect itself failed.
					ftpClient.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// A failure is always reported, and so is a success the progress callback did not carry on at 100%.
			if (!UploadActivity.isInOnPostExecute || result instanceof Exception || UploadActivity.progressBar.getProgress() < 100) {
				// With a success at 100% this branch runs only while the flag is false. The first
				// such call reports the result and sets the flag; a following one finds it true,
				// reports nothing and clears it again.
				UploadActivity.isInOnPostExecute = true;
				Log.d("Spool", "In Onpost Execute");
				Log.d("Spool", " " + listenerReference);
				Log.d("Spool", " " + listenerReference.get());
				Log.d("Spool", " " + result);
				if (this.listenerReference.get() != null) {
					if (result instanceof Exception) {
						this.listenerReference.get().onFailure(
								new Exception(result.toString()));
					} else {
						this.listenerReference.get().onSuccess("Success");
					}
				}
				// Cancels the dialog if onProgressUpdate created one and it is still referenced.
				if (progressDialog != null) {
					progressDialog.cancel();
				}

			} else {
				UploadActivity.isInOnPostExecute = false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// The percentage comes from cumulative bytes: 5,242,880 of 10,485,760 gives 50. The
			// int cast truncates, so 99.99 shows as 99 and 100 appears only once every byte is
			// counted.
			UploadActivity.progressBar.setProgress((int) ((progress[0] / (float) totalFileSize) * 100));
			// Bytes are divided by 1024 times 1024, so 1,572,864 bytes shows as "1.50 mb".
			UploadActivity.uploadingSizeTextView.setText(nf.format(progress[0]/ (1024f * 1024))
					+ " mb" + " of " + nf.format(totalFileSize / (1024f * 1024)) + " mb" + " uploaded");

			// --- Once the upload is complete, show a processing dialog and notify the context

			if (UploadActivity.progressBar.getProgress() == 100) {
				// Runs on each update that leaves the bar at 100. The dialog is shown, serviceCall
				// runs synchronously, and the dialog is cancelled as soon as serviceCall returns.
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setTitle("Processing...");
				progressDialog
						.setMessage("Validating on files...");
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				serviceRecall = (serviceRecall)mContext;
				serviceRecall.serviceCall();
				if (progressDialog != null) {
					progressDialog.cancel();
				}
			}
		}

		// FTP client that reports the transferred bytes while storing a file
		public class CustomFtpClient extends FTPClient {

			/**
			 * Opens the STOR data connection itself so that the copy can be watched. A null socket
			 * returns false, which doInBackground turns into an IOException.
			 */
			@Override
			public boolean storeFile(String remote, InputStream local)
					throws IOException {
				OutputStream output;

				Socket socket = _openDataConnection_(FTPCommand.STOR, remote);
				if (socket == null) {
					return false;
				}
				// The buffer size must be positive for BufferedOutputStream, so this relies on
				// setBufferSize having been called before storeFile.
				output = new BufferedOutputStream(socket.getOutputStream(),
						this.getBufferSize());
				try {
					// With UNKNOWN_STREAM_SIZE the listener gets no real size, so the percentage
					// uses totalFileSize instead.
					Util.copyStream(local, output, this.getBufferSize(),
							CopyStreamEvent.UNKNOWN_STREAM_SIZE,
							new CopyStreamListener() {

								// Left empty because Util.copyStream reports each chunk through
								// the three-argument callback below.
								@Override
								public void bytesTransferred(
										CopyStreamEvent event) {
								}

								@Override
								public void bytesTransferred(
										long totalBytesTransferred,
										int bytesTransferred, long streamSize) {
									// bytesTransferred is the size of one chunk, so adding it to
									// the never-reset field counts across files: two 1,000-byte
									// files end at 2,000.
									totalTransferedBytes += bytesTransferred;
									publishProgress((int) totalTransferedBytes);
									if (totalTransferedBytes == totalFileSize) {
										Log.d(TAG,"upload completed");
									}
								}
							});
				} catch (IOException e) {
					// On a copy failure the socket is closed, ignoring any close error, and the
					// original exception is rethrown to doInBackground.
					try {
						socket.close();
					} catch (IOException e1) {
					}
					throw e;
				}
				// Closing the buffered stream flushes the last chunk before the socket closes.
				// completePendingCommand then reads the server's final reply and returns whether
				// it was positive.
				output.close();
				socket.close();
				return completePendingCommand();
			}
		}
	}
}
