/*
 * Zips one product's images at a time into the app cache, chains a new task for each following
 * product, and passes the collected archive paths to an upload once the last product is done. Each
 * task reads the product at index, takes its image paths from the database plus one cover print,
 * and writes ProductId.zip. A nested task writes the same archive again. On the main thread it
 * then checks the archive, records its path in the shared zipFiles list, advances index and starts
 * the next task. A corrupt archive ends the chain with an error dialog.
 */
package com.android.riktamtech.spool.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.services.ServiceRequestHelper;
import com.android.riktamtech.spool.ui.CustomSpoolErrorDialog;
import com.dorvatia.photoprints.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class SpoolAsyncZipTask extends
		AsyncTask<ArrayList<HashMap<String, String>>, Void, Void> {

	private Context mcontext;
	MyApplication.ServiceStatusListener listenerReference;
	/**
	 * One list instance is handed from each task to the next, so it collects the archive paths of
	 * every product zipped so far.
	 */
	private ArrayList<String> zipFiles;
	private String ftpUserName;
	private String ftpPassword;
	private ArrayList<HashMap<String, String>> productsToUpload;
	/**
	 * Position in the product list of the product this task zips. The nested task's onPostExecute
	 * raises it once the archive passes isValid.
	 */
	private int index = 0;
	/**
	 * Set on the worker thread and read in onPostExecute, which tells the listener only while
	 * index has not reached the list size.
	 */
	private Exception error;

	public SpoolAsyncZipTask(Context context, MyApplication.ServiceStatusListener listener,
			String ftpUserName, String ftpPwd, int index,
			ArrayList<String> zipfiles) {
		this.zipFiles = zipfiles;
		this.listenerReference = listener;
		this.ftpUserName = ftpUserName;
		this.ftpPassword = ftpPwd;
		this.mcontext = context;
		this.index = index;
	}

	public SpoolAsyncZipTask() {

	}

	@Override
	protected Void doInBackground(ArrayList<HashMap<String, String>>... param) {
		productsToUpload = param[0];
		String coverPrints_name;
		try {

			Log.d("UploadActivity",
					"uploading "
							+ param[0].get(index).get("SpoolId"));

			ArrayList<String> images = MyApplication.databaseManager
					.getImagePaths(param[0].get(index).get("SpoolId")
							.toString());

			// remove duplicate images
			HashSet hs = new HashSet();
			// A HashSet keeps no order, so images go into the archive in an unspecified order.
			hs.addAll(images);
			images.clear();
			images.addAll(hs);
			// SpoolProductId picks the cover print by exclusive lower bound: 450 gives zz_400, 200
			// gives zz_100, anything above 500 gives zz_500. A non-numeric value throws, so no
			// archive is made, index is not advanced and the listener is told of the failure.
			int current_size = Integer.parseInt(param[0].get(index)
					.get("SpoolProductId").toString());

			if (current_size > 500) {
				coverPrints_name = "zz_500";

			} else if (current_size > 400) {
				coverPrints_name = "zz_400";

			} else if (current_size > 300) {
				coverPrints_name = "zz_300";

			} else if (current_size > 200) {
				coverPrints_name = "zz_200";

			} else {
				coverPrints_name = "zz_100";
			}
			// Adding the respective coverprint to the spool
			images.add(MyApplication.coverImagesDirectory + "/"
					+ coverPrints_name + ".jpg");
			// cover prints added
			Compress compressor = new Compress(images,
					MyApplication.appCacheDir + "/"
							+ param[0].get(index).get("ProductId")
							+ ".zip");

			compressor.zip();
			AsyncCompressZipTask asyncZip = new AsyncCompressZipTask(
					param[0], index);
			asyncZip.executeOnExecutor(THREAD_POOL_EXECUTOR, images);
			try {
				// Only InterruptedException is caught here; an ExecutionException from the nested
				// task falls to the outer catch and becomes error.
				asyncZip.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
			error = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// The nested task finishes inside doInBackground, so its onPostExecute is queued on the
		// main thread before this one and index has already moved. With 3 products, the third task
		// sees index 3 and starts the upload, while the first two see 1 and 2 and do nothing.
		if (index >= productsToUpload.size()) {
			new ServiceRequestHelper().uploadFiles(mcontext, listenerReference,
					zipFiles, ftpUserName, ftpPassword);
		} else if (error != null) {
			listenerReference.onFailure(error);
		}
	}

	class AsyncCompressZipTask extends AsyncTask<ArrayList<String>, Void, Void> {
		ArrayList<HashMap<String, String>> productsToUpload;
		int position;

		public AsyncCompressZipTask(
				ArrayList<HashMap<String, String>> productsToUpload, int i) {
			this.productsToUpload = productsToUpload;
			this.position = i;
		}

		@Override
		protected Void doInBackground(ArrayList<String>... param) {
			Compress compressor = new Compress(param[0],
					MyApplication.appCacheDir + "/"
							+ productsToUpload.get(position).get("ProductId")
							+ ".zip");

			compressor.zip();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The archive is accepted only if isValid can open it both as a ZipFile and as a
			// stream with at least one entry.
			if (isValid(new File(MyApplication.appCacheDir
					+ "/"
					+ productsToUpload.get(position).get("ProductId")
					+ ".zip"))) {
				zipFiles.add(MyApplication.appCacheDir
						+ "/"
						+ productsToUpload.get(position).get("ProductId")
						+ ".zip");
				index++;
				if (index < productsToUpload.size()) {
					// The new task gets the advanced index and the same zipFiles list, so the
					// chain goes on product by product.
					SpoolAsyncZipTask spoolAsyncZipTask = new SpoolAsyncZipTask(
							mcontext, listenerReference, ftpUserName,
							ftpPassword, index, zipFiles);
					spoolAsyncZipTask.execute(productsToUpload);
				}
			} else {

				// The chain stops here without raising index or calling the listener; closing the
				// dialog finishes the screen, which needs mcontext to be an Activity.
				final CustomSpoolErrorDialog dialog = new CustomSpoolErrorDialog(
						mcontext, R.string.empty, R.string.zipping_problem);
				View.OnClickListener negativeListener = new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						((Activity) mcontext).finish();
					}
				};

				dialog.setNegativeButtonListener(negativeListener);

				dialog.show();
			}
		}
	}

	private boolean isValid(File file) {
		ZipFile zipFile = null;
		ZipInputStream zipStream = null;
		try {
			// The constructor reads the central directory, so a truncated or malformed archive
			// throws ZipException here.
			zipFile = new ZipFile(file);
			zipStream = new ZipInputStream(new FileInputStream(file));

			ZipEntry entry = zipStream.getNextEntry();
			// an archive without entries is not valid
			if (entry == null) {
				return false;
			}
			while (entry != null) {
				// Opening each entry from the ZipFile checks that the entry read by the stream can
				// also be located through the central directory.
				zipFile.getInputStream(entry);

				long crcValue = entry.getCrc();
				Log.d("crc", "crc" + crcValue);
				long compressedSize = entry.getCompressedSize();
				String name = entry.getName();

				entry = zipStream.getNextEntry();
			}

		} catch (ZipException e) {

			return false;

		} catch (IOException e) {

			return false;
		} finally {
			// A close failure also returns false, and that return replaces a pending true.
			try {
				if (zipFile != null) {

					zipFile.close();

				}
				if (zipStream != null)
					zipStream.close();
			} catch (IOException e) {

				return false;
			}
		}
		return true;
	}
}
