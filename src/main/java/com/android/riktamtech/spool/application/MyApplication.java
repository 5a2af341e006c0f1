package com.android.riktamtech.spool.application;

import android.app.Application;

import com.android.riktamtech.spool.beans.AddressDetailsBean;
import com.android.riktamtech.spool.beans.ImageDetailsBean;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;
import com.android.riktamtech.spool.database.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The application: opens the database, makes the working folders and holds the lists the screens
 * share.
 */
public class MyApplication extends Application {

	/** Result of a background job (server call, image insert, upload). */
	public interface ServiceStatusListener {
		void onSuccess(Object result);

		void onFailure(Exception exception);
	}

	public static DatabaseManager databaseManager;

	/** Stored spools, filled by databaseManager.getSpools(). */
	public static ArrayList<SpoolDetailsBean> SpoolDetailsArrayList = new ArrayList<SpoolDetailsBean>();
	/** Photos of one spool, filled by databaseManager.getImages(spoolId). */
	public static ArrayList<ImageDetailsBean> imageDetailsArrayList = new ArrayList<ImageDetailsBean>();
	/** Delivery addresses of the current order. */
	public static ArrayList<AddressDetailsBean> addressListBean = new ArrayList<AddressDetailsBean>();
	/** Address book, filled by databaseManager.getAddress(). */
	public static ArrayList<AddressDetailsBean> addressDetailsArrayList = new ArrayList<AddressDetailsBean>();
	/** Saved emails, filled by databaseManager.getEmails(). */
	public static ArrayList<String> emailsList = new ArrayList<String>();
	/** Spool being created, edited or viewed. */
	public static SpoolDetailsBean currentSpool = new SpoolDetailsBean();

	/** Compressed photo copies (one folder per spool name) and the spool zips. */
	public static File appCacheDir;
	/** Cover prints zz_100.jpg .. zz_500.jpg, kept between runs. */
	public static File coverImagesDirectory;
	/** Order XML files, one per order id. */
	public static File orderDirectory;

	@Override
	public void onCreate() {
		super.onCreate();
		databaseManager = new DatabaseManager(this);

		File cache = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File files = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
		appCacheDir = new File(cache, "spools");
		coverImagesDirectory = new File(files, "covers");
		orderDirectory = new File(files, "orders");
		appCacheDir.mkdirs();
		coverImagesDirectory.mkdirs();
		orderDirectory.mkdirs();
	}

	/** A new id for a spool, unique across devices: it names the spool's zip on the server. */
	public String getUniqueProductId() {
		return UUID.randomUUID().toString();
	}

	/** A new order id, unique across devices: it names the order on the server and its XML file. */
	public String getUniqueOrderId() {
		return UUID.randomUUID().toString();
	}

	/** The spools ticked in STEP 3, in list order. */
	public ArrayList<SpoolDetailsBean> getSelectedSpools() {
		ArrayList<SpoolDetailsBean> selected = new ArrayList<SpoolDetailsBean>();
		for (SpoolDetailsBean spool : SpoolDetailsArrayList) {
			if (spool.isSelected) {
				selected.add(spool);
			}
		}
		return selected;
	}
}
