/*
 * Creates spools through the STEP 1 size buttons and through the standalone size picker
 * SpoolActivity, then reads them back from the database. The tests check the stored type,
 * quantity, album type and product id, and the default date name with its " (n)" suffix. They
 * check that empty and taken names are refused, and that cancel and back on the add-photos screen
 * delete the spool. Another test checks that the picker's splash closes after 5 s. The last one
 * checks that spools survive a rebuilt MyApplication. reset puts the static app state back before
 * each test, and storedSpoolsSurviveARestart calls it itself.
 */
package com.android.riktamtech.spool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;
import com.dorvatia.photoprints.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** A spool is named, sized and stored from STEP 1 or the standalone size picker; it outlives a restart. */
@RunWith(RobolectricTestRunner.class)
public class NewSpoolTest {

	/**
	 * The size buttons in the order of image types 1 to 5.
	 */
	private static final int[] SIZES = { R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.lastButton };

	@Before
	public void reset() {
		Activity_Launcher.splash = true;
		AppStorage.selectedScreen = 0;
		AppStorage.imageCategory = 0;
		// Static fields keep their values between tests, so the chosen button, current spool and
		// cached list are set back here.
		NewSpoolActivity.Rb = null;
		MyApplication.currentSpool = new SpoolDetailsBean();
		MyApplication.SpoolDetailsArrayList = new ArrayList<SpoolDetailsBean>();
	}

	@Test
	public void stepOneSizeMakesAStoredSpoolThatCancelAndBackDeleteAgain() throws Exception {
		Activity launcher = Ui.launch();
		// The default name is today's date, read before and after opening the screen in case the
		// test runs across midnight.
		String before = today();
		sizes(launcher).findViewById(R.id.radio3).performClick();
		Activity newSpool = Ui.next(launcher);
		assertEquals("Print size selected 5\" x 7\"", text(newSpool, R.id.headerTextView));
		String name = text(newSpool, R.id.nameEditText);
		assertTrue(name, name.equals(before) || name.equals(today()));

		// twentyfourRadioButton must store max quantity 3, and mattRadioButton must store album
		// type 2.
		newSpool.findViewById(R.id.twentyfourRadioButton).performClick();
		newSpool.findViewById(R.id.mattRadioButton).performClick();
		newSpool.findViewById(R.id.doneNewSpoolButton).performClick();
		SpoolDetailsBean stored = spools().get(0);
		assertEquals(name, stored.SPOOL_NAME);
		assertEquals(3, stored.SPOOL_IMAGE_TYPE);
		assertEquals(3, stored.SPOOL_MAX_QUANTITY);
		assertEquals(2, stored.SPOOL_ALBUM_TYPE);
		assertEquals(312, stored.SPOOL_PRODUCT_ID);
		assertEquals(0, stored.SPOOL_QUANTITY);
		// The upload flag is stored as the string "FALSE".
		assertEquals("FALSE", stored.isUploaded);

		Activity addPhotos = Ui.next(newSpool);
		assertEquals(AddPhotosActivity.class, addPhotos.getClass());
		assertEquals(name, text(addPhotos, R.id.nametextView1));
		// Cancel deletes the stored spool and finishes; the screen started next is the name
		// screen, showing the same name.
		addPhotos.findViewById(R.id.cancelAddingButton).performClick();
		assertEquals(0, spools().size());
		assertTrue(addPhotos.isFinishing());

		Activity again = Ui.next(addPhotos);
		assertEquals(name, text(again, R.id.nameEditText));
		again.findViewById(R.id.doneNewSpoolButton).performClick();
		assertEquals(1, spools().size());
		addPhotos = Ui.next(again);
		// Back also deletes the spool and must start NewSpoolActivity again.
		addPhotos.onBackPressed();
		assertEquals(0, spools().size());
		assertTrue(addPhotos.isFinishing());
		assertEquals(NewSpoolActivity.class.getName(),
				shadowOf(addPhotos).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachSizeStoresItsTypeAndProductIdUnderAUniqueDefaultName() throws Exception {
		Activity launcher = Ui.launch();
		View sizes = sizes(launcher);
		// counts[i % 3] cycles six, twelve, twenty-four, so the stored max quantity is i % 3 + 1,
		// e.g. 2 for the fifth size.
		int[] counts = { R.id.sixRadioButton, R.id.twelveRadioButton, R.id.twentyfourRadioButton };
		int[] ids = { 110, 211, 312, 410, 511 };
		String[] headers = { "4\" x 4\"", "6\" x 4\"", "5\" x 7\"", "6\" x 6\"", "6\" x 8\"" };
		String day = today();
		for (int i = 0; i < SIZES.length; i++) {
			sizes.findViewById(SIZES[i]).performClick();
			Activity newSpool = Ui.next(launcher);
			assertEquals("Print size selected " + headers[i], text(newSpool, R.id.headerTextView));
			newSpool.findViewById(counts[i % 3]).performClick();
			newSpool.findViewById(R.id.doneNewSpoolButton).performClick();
			SpoolDetailsBean stored = spools().get(i);
			assertEquals(i + 1, stored.SPOOL_IMAGE_TYPE);
			assertEquals(i % 3 + 1, stored.SPOOL_MAX_QUANTITY);
			assertEquals(ids[i], stored.SPOOL_PRODUCT_ID);
			assertEquals(1, stored.SPOOL_ALBUM_TYPE);
		}
		// If the date changed mid-test, the name checks are skipped rather than failed.
		assumeTrue("the date changed while the spools were made", day.equals(today()));
		for (int i = 0; i < SIZES.length; i++)
			assertEquals(i == 0 ? day : day + " (" + i + ")", spools().get(i).SPOOL_NAME);
	}

	@Test
	public void emptyAndTakenNamesAreRefused() throws Exception {
		Activity launcher = Ui.launch();
		sizes(launcher).findViewById(R.id.lastButton).performClick();
		Activity newSpool = Ui.next(launcher);
		EditText name = (EditText) newSpool.findViewById(R.id.nameEditText);
		name.setText("Holiday");
		newSpool.findViewById(R.id.doneNewSpoolButton).performClick();
		// Consumes the AddPhotos start, so the getNextStartedActivity check below sees only starts
		// made after it.
		Ui.next(newSpool);

		sizes(launcher).findViewById(R.id.lastButton).performClick();
		newSpool = Ui.next(launcher);
		name = (EditText) newSpool.findViewById(R.id.nameEditText);
		name.setText("");
		newSpool.findViewById(R.id.doneNewSpoolButton).performClick();
		assertTrue(Ui.text(Ui.dialog()).contains(newSpool.getString(R.string.name_is_empty)));
		name.setText("Holiday");
		newSpool.findViewById(R.id.doneNewSpoolButton).performClick();
		// Both refusals come as dialogs; nothing is started and only the first spool is stored.
		assertTrue(Ui.text(Ui.dialog()).contains(newSpool.getString(R.string.name_already_exists)));
		assertNull(shadowOf(newSpool).getNextStartedActivity());
		assertEquals(1, spools().size());
	}

	@Test
	public void spoolActivityOpensNewSpoolForEachSize() throws Exception {
		Activity picker = Ui.start(new Intent(RuntimeEnvironment.getApplication(), SpoolActivity.class));
		// The picker's headers have no spaces around the x, unlike those reached from STEP 1.
		String[] headers = { "4\"x4\"", "6\"x4\"", "5\"x7\"", "6\"x6\"", "6\"x8\"" };
		for (int i = 0; i < SIZES.length; i++) {
			picker.findViewById(SIZES[i]).performClick();
			Activity newSpool = Ui.next(picker);
			assertEquals(NewSpoolActivity.class, newSpool.getClass());
			assertEquals("Print size selected " + headers[i], text(newSpool, R.id.headerTextView));
		}
	}

	@Test
	public void spoolActivitySplashClosesAfterFiveSeconds() throws Exception {
		SpoolActivity picker = (SpoolActivity) Ui.start(new Intent(RuntimeEnvironment.getApplication(), SpoolActivity.class));
		picker.showSplashIfRequired();
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash.isShowing());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertFalse(splash.isShowing());
	}

	@Test
	public void storedSpoolsSurviveARestart() throws Exception {
		Activity launcher = Ui.launch();
		sizes(launcher).findViewById(R.id.radio2).performClick();
		Activity newSpool = Ui.next(launcher);
		((EditText) newSpool.findViewById(R.id.nameEditText)).setText("Kept");
		newSpool.findViewById(R.id.doneNewSpoolButton).performClick();

		// Closing the database and dropping the static manager forces the rebuilt application to
		// read the spool back from storage.
		MyApplication.databaseManager.close();
		MyApplication.databaseManager = null;
		reset();
		Context base = RuntimeEnvironment.getApplication().getBaseContext();
		Application restarted = new MyApplication();
		// attach is not public, so it is called by reflection to bind the new application to the
		// existing base context before onCreate.
		ReflectionHelpers.callInstanceMethod(restarted, "attach", ClassParameter.from(Context.class, base));
		restarted.onCreate();

		Activity relaunched = Ui.launch();
		relaunched.findViewById(R.id.previewRadioButton).performClick();
		Ui.dialog();
		assertTrue(Ui.text(relaunched.findViewById(R.id.Fragment1)).contains("Kept\n6\" x 4\" Prints\nGloss Finish"));
	}

	private static View sizes(Activity launcher) {
		return ((FragmentActivity) launcher).getSupportFragmentManager().findFragmentById(R.id.Fragment1).getView();
	}

	/**
	 * getSpools fills the static list as a side effect, and this returns that static list.
	 */
	private static ArrayList<SpoolDetailsBean> spools() {
		MyApplication.databaseManager.getSpools();
		return MyApplication.SpoolDetailsArrayList;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String today() {
		// Formats with the default locale, e.g. "05 Mar 2024"; the tests compare default spool
		// names against this format.
		return new SimpleDateFormat("dd MMM yyyy").format(new Date());
	}
}
