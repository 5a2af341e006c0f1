package com.android.riktamtech.spool.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.ImageDetailsBean;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Compresses each selected image into the current spool's cache folder, stores it in the database
 * and collects it in MyApplication.imageDetailsArrayList, then reports "Completed" to the
 * listener, or a failure when an image could not be saved.
 */
public class SpoolImagesAsyncInsert extends
		AsyncTask<ArrayList<ImageDetailsBean>, Void, Void> {

	/**
	 * Held weakly so a pending task does not keep the listener alive.
	 */
	WeakReference<MyApplication.ServiceStatusListener> listenerReference;

	/** Set when an image could not be saved; that image is left out. */
	private boolean saveFailed;

	public SpoolImagesAsyncInsert(MyApplication.ServiceStatusListener listener) {
		listenerReference = new WeakReference<MyApplication.ServiceStatusListener>(listener);
	}

	@Override
	protected Void doInBackground(ArrayList<ImageDetailsBean>... params) {

		// get the array list of imagebeans
		ArrayList<ImageDetailsBean> imageDetailsBeansArrayList = params[0];

		// initialising arraylist of selected photos
		MyApplication.imageDetailsArrayList = new ArrayList<ImageDetailsBean>();

		// The shared list was just replaced, so it holds only this run's images. Waiting on each
		// task keeps them in order; a failed image is left out and the loop goes on.
		for (int i = 0; i < imageDetailsBeansArrayList.size(); i++) {
			if (imageDetailsBeansArrayList.get(i).THUMBNAILSELECTION) {
				AsyncCompressTask asyncCompressTask = new AsyncCompressTask();
				asyncCompressTask.executeOnExecutor(THREAD_POOL_EXECUTOR, imageDetailsBeansArrayList.get(i));
				try {
					asyncCompressTask.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}

			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		MyApplication.ServiceStatusListener listener = listenerReference.get();
		// A listener already collected has no screen left to tell.
		if (listener == null) {
			return;
		}
		if (saveFailed) {
			listener.onFailure(new IOException("an image could not be saved"));
		} else {
			listener.onSuccess("Completed");
		}
	}

	class AsyncCompressTask extends AsyncTask<ImageDetailsBean, Void, Void> {

		@Override
		protected Void doInBackground(ImageDetailsBean... imageDetailsBeans) {
			ImageDetailsBean imageDetailsBean = imageDetailsBeans[0];
			{
				try {
					// The save must come first: it reads the original IMAGE_PATH, which is then
					// pointed at the compressed copy.
					imageDetailsBean.IMAGE_NAME = System.currentTimeMillis()
							+ ".jpg";
					if (!ImageTools.saveCompressedBitmap(
							imageDetailsBean.IMAGE_PATH,
							AppStorage.imageCategory,
							MyApplication.currentSpool.SPOOL_NAME,

							imageDetailsBean.IMAGE_NAME,
							MyApplication.currentSpool.SPOOL_ID)) {
						saveFailed = true;
						return null;
					}
					// set the quantity to one
					imageDetailsBean.IMAGE_QUANTITY = 1;
					{
						imageDetailsBean.IMAGE_PATH = MyApplication.appCacheDir
								+ "/" + MyApplication.currentSpool.SPOOL_NAME
								+ "/" + imageDetailsBean.IMAGE_NAME;
					}

					imageDetailsBean.SPOOL_ID = MyApplication.currentSpool.SPOOL_ID;

					Log.d("spool id", "" + imageDetailsBean.SPOOL_ID);
					MyApplication.databaseManager
							.insertOrUpdateImages(imageDetailsBean);

					// Added only after the save and database write succeed; a failed save
					// leaves the bean out.
					MyApplication.imageDetailsArrayList.add(imageDetailsBean);
				} finally {
					System.gc();
				}
			}

			// The pause before the next image is taken here, off the main thread.
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				System.gc();
			}
			return null;
		}
	}
}
