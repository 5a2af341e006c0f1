package com.android.riktamtech.spool.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.ImageDetailsBean;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;
import com.dorvatia.photoprints.R;
import com.dorvatia.photoprints.stubs.MediaStoreStub;

/** What the tests share: open screens the way Android does and read what they show. */
final class Ui {
	private Ui() {
	}

	/** Starts the activity that the app's launcher intent names, as the home screen does. */
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Creates, starts and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen that the given one asked for last. */
	static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		return start(intent);
	}

	/** The dialog shown last, after the main looper has run what was posted. */
	static Dialog dialog() {
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/** All the text a view and its children show, one line each. */
	static String text(View view) {
		StringBuilder text = new StringBuilder();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text.append(text(((ViewGroup) view).getChildAt(i)));
		return text.toString();
	}

	static String text(Dialog dialog) {
		return text(dialog.getWindow().getDecorView());
	}

	/**
	 * Stores a spool as the photo screens leave it: printSize 1-5, maxCode 1/2/3 for 6/12/24
	 * photos, the product id from both, gloss, and for each number of copies given one photo (a
	 * real JPEG in the spool's cache folder, named after the spool).
	 */
	static SpoolDetailsBean storeSpool(String name, int printSize, int maxCode, int... copies) throws Exception {
		SpoolDetailsBean spool = new SpoolDetailsBean();
		spool.SPOOL_NAME = name;
		spool.SPOOL_IMAGE_TYPE = printSize;
		spool.SPOOL_MAX_QUANTITY = maxCode;
		spool.SPOOL_ALBUM_TYPE = 1;
		spool.SPOOL_PRODUCT_ID = printSize * 100 + 9 + maxCode;
		spool.PRODUCT_ID = ((MyApplication) RuntimeEnvironment.getApplication()).getUniqueProductId();
		for (int count : copies)
			spool.SPOOL_QUANTITY += count;
		spool.SPOOL_ID = MyApplication.databaseManager.createOrUpdateSpool(spool);
		for (int i = 0; i < copies.length; i++) {
			ImageDetailsBean image = new ImageDetailsBean();
			image.SPOOL_ID = spool.SPOOL_ID;
			image.IMAGE_NAME = name.toLowerCase() + i + ".jpg";
			image.IMAGE_PATH = MediaStoreStub.writeJpeg(new File(MyApplication.appCacheDir, name + "/" + image.IMAGE_NAME), 1200, 800).getPath();
			image.IMAGE_QUANTITY = copies[i];
			MyApplication.databaseManager.insertOrUpdateImages(image);
		}
		return spool;
	}

	/** The row of the named spool on the launcher's STEP 3 ORDER tab, opening the tab first. */
	static View orderRow(Activity launcher, String name) {
		launcher.findViewById(R.id.orderRadioButton).performClick();
		ShadowLooper.idleMainLooper();
		ViewGroup list = (ViewGroup) launcher.findViewById(R.id.spoolPreviewListView);
		for (int i = 0; i < list.getChildCount(); i++)
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.dateTextView1)).getText().toString()))
				return list.getChildAt(i);
		throw new AssertionError("no spool " + name + " on STEP 3");
	}

	/**
	 * Waits for work the app does on other threads (real sockets to the stand-ins): runs the main
	 * looper, its clock going on 100 ms at a time, until done holds; fails after about 60 s.
	 */
	static void await(String what, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean())
				return;
			Thread.sleep(100);
		}
		fail("timed out waiting for " + what);
	}
}
