/*
 * Robolectric tests of the order's email step. setUp walks one full 4x4 spool with a saved France
 * address through the address book, address list and costs screens to the email screen. Each test
 * then types or picks an address and toggles the terms tick. It checks which dialog DONE raises
 * and whether the upload activity is started with the email and cost extras. done() types an
 * address, presses DONE and returns the dialog it raised, and assertUpload checks the intent that
 * was started.
 */
package com.android.riktamtech.spool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.AddressDetailsBean;
import com.dorvatia.photoprints.R;

/** The order's email address, terms and email book, on to the upload. */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {
	/**
	 * Reassigned when the email picker hands control back to a new email screen.
	 */
	private Activity email;

	/** One full 4x4 spool (£4.99) to a saved address in France (£1.50 delivery), up to the email screen. */
	@Before
	public void setUp() throws Exception {
		AppStorage.selectedScreen = 0;
		Activity_Launcher.splash = true;
		// A static selection flag is cleared so a picked email in one test cannot carry over into
		// the next.
		EmailRequestActivity.isEmailSelected = false;
		Ui.storeSpool("Holiday", 1, 1, 6);
		AddressDetailsBean paris = new AddressDetailsBean();
		paris.FIRSTNAME = "Paul";
		paris.LASTNAME = "Martin";
		paris.ADDRESS1 = "5 Rue de la Paix";
		paris.ADDRESS2 = "";
		paris.TOWN_OR_CITY = "Paris";
		paris.COUNTY_OR_STATE = "";
		paris.POSTCODE = "75002";
		paris.COUNTRY = "France";
		MyApplication.databaseManager.createAddressBook(paris);

		Activity launcher = Ui.launch();
		Ui.orderRow(launcher, "Holiday").findViewById(R.id.imageViewCheckBox1).performClick();
		// Only one spool is ticked here, and next is pressed with no dialog answered first.
		launcher.findViewById(R.id.rightButton3).performClick();
		Activity addresses = Ui.next(launcher);
		addresses.findViewById(R.id.pickAddressView).performClick();
		Activity book = Ui.next(addresses);
		ListView names = (ListView) book.findViewById(R.id.namesList);
		names.performItemClick(names.getChildAt(0), 0, 0);
		addresses = Ui.next(book);
		addresses.findViewById(R.id.addressdoneButton).performClick();
		Activity costs = Ui.next(addresses);
		costs.findViewById(R.id.finaladdressDoneButton).performClick();
		email = Ui.next(costs);
	}

	private Dialog done(String address) {
		((EditText) email.findViewById(R.id.emailAddressEditText)).setText(address);
		email.findViewById(R.id.emailRequestDoneButton).performClick();
		return Ui.dialog();
	}

	private static void assertUpload(Intent upload, String address) {
		assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals(address, upload.getStringExtra("email"));
		// 6.49 is the £4.99 spool plus £1.50 delivery. The default of 0 makes a missing extra
		// fail, and the 0.001 tolerance absorbs float rounding.
		assertEquals(6.49f, upload.getFloatExtra("TOTALCOST", 0), 0.001f);
		assertEquals(1.5f, upload.getFloatExtra("del_cost", 0), 0.001f);
	}

	@Test
	public void confirmedEmailIsSavedAndTheUploadGetsItWithTheCosts() throws Exception {
		email.findViewById(R.id.checkedImageView).performClick();
		Dialog check = done("jane.doe@example.co.uk");
		assertTrue(Ui.text(check).contains("jane.doe@example.co.uk"));
		// Yes at the check brings up the save prompt, and Yes there both stores the address and
		// starts the upload.
		check.findViewById(R.id.YesTextView).performClick();
		Dialog save = Ui.dialog();
		assertTrue(Ui.text(save).contains(email.getString(R.string.save_email)));
		save.findViewById(R.id.YesTextView).performClick();

		assertUpload(shadowOf(email).getNextStartedActivity(), "jane.doe@example.co.uk");
		// getEmails reloads emailsList so the saved address can be read back.
		MyApplication.databaseManager.getEmails();
		assertEquals("[jane.doe@example.co.uk]", MyApplication.emailsList.toString());
	}

	@Test
	public void badAddressOrUntickedTermsStopDone() throws Exception {
		// With the terms still unticked, both malformed addresses report valid_email rather than
		// accept_terms.
		assertTrue(Ui.text(done("jane.doe@example")).contains(email.getString(R.string.valid_email)));
		assertTrue(Ui.text(done("jane doe@example.com")).contains(email.getString(R.string.valid_email)));
		assertTrue(Ui.text(done("jane.doe@example.com")).contains(email.getString(R.string.accept_terms)));
		email.findViewById(R.id.checkedImageView).performClick();
		// A second click unticks the box again, so a tick followed by an untick still counts as
		// not accepted.
		email.findViewById(R.id.checkedImageView).performClick();
		assertTrue(Ui.text(done("jane.doe@example.com")).contains(email.getString(R.string.accept_terms)));
		// None of the refused attempts started an activity.
		assertNull(shadowOf(email).getNextStartedActivity());
	}

	@Test
	public void termsRowOpensTheTermsPage() throws Exception {
		long t = SystemClock.uptimeMillis();
		// A single DOWN touch on the terms row, with no UP, is enough to open the terms page.
		email.findViewById(R.id.changeLayout).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Activity terms = Ui.next(email);
		assertEquals("Terms & Conditions", ((TextView) terms.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("file:///android_asset/htmls/terms_and_conditions.html",
				shadowOf((WebView) terms.findViewById(R.id.infoWebView)).getLastLoadedUrl());
	}

	@Test
	public void savedEmailIsPickedAndGoesStraightToTheUpload() throws Exception {
		email.findViewById(R.id.bookImageView).performClick();
		// With no saved emails, the book shows a dialog instead of opening the picker.
		assertTrue(Ui.text(Ui.dialog()).contains(email.getString(R.string.spool_email_list_empty)));

		MyApplication.databaseManager.createEmailBook(-1, "ann@example.com");
		MyApplication.databaseManager.createEmailBook(-1, "paul@example.fr");
		email.findViewById(R.id.bookImageView).performClick();
		Activity picker = Ui.next(email);
		ListView list = (ListView) picker.findViewById(R.id.emailList);
		assertEquals("ann@example.com\npaul@example.fr\n", Ui.text(list));
		list.performItemClick(list.getChildAt(1), 1, 1);
		email = Ui.next(picker);
		assertEquals("paul@example.fr", ((EditText) email.findViewById(R.id.emailAddressEditText)).getText().toString());
		email.findViewById(R.id.checkedImageView).performClick();
		// Here DONE starts the upload at once, with no check or save dialog answered in between.
		email.findViewById(R.id.emailRequestDoneButton).performClick();
		assertUpload(shadowOf(email).getNextStartedActivity(), "paul@example.fr");
	}
}
