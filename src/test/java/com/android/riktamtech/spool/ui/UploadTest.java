/*
 * Tests the upload chain that UploadActivity runs from the e-mail step to the payment screen,
 * using a PrintServerStub started once for the class and reset before each test.
 * orderTwoSpoolsToTwoAddresses stores and ticks two spools, adds two addresses and builds the
 * intent the e-mail screen would send. awaitChain polls with Ui.await until the activity starts
 * another screen or shows a non-progress dialog. The tests check the order XML, the zips on the
 * server, the spools' upload flags and the status of each order. Each failure case is set up
 * through a server fault, a stopped server or a deleted file, and must end in its dialog with
 * nothing marked as ordered.
 */
package com.android.riktamtech.spool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.AddressDetailsBean;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;
import com.dorvatia.photoprints.R;
import com.dorvatia.photoprints.stubs.PrintServerStub;
import com.dorvatia.photoprints.stubs.PrintServerStub.Fault;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The upload chain from the e-mail screen to the payment screen, and how it fails. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	/**
	 * Started once per class and shared with PaymentTest, which calls startServer and
	 * uploadedOrder directly.
	 */
	static PrintServerStub server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PrintServerStub.start();
	}

	@Before
	public void setUp() throws Exception {
		// restart brings the server back after a test that stopped it, and reset clears its orders
		// and faults.
		server.restart();
		server.reset();
		// Cleared because a finished upload leaves this static set, which would change how the
		// next upload in the same run behaves.
		UploadActivity.isInOnPostExecute = false;
		MyApplication.addressListBean = new ArrayList<AddressDetailsBean>();
		MyApplication.SpoolDetailsArrayList = new ArrayList<SpoolDetailsBean>();
	}

	/** Two spools ticked in STEP 3, two addresses (one abroad), and the intent the e-mail screen builds. */
	static Intent orderTwoSpoolsToTwoAddresses() throws Exception {
		// Product ids come from printSize*100 + 9 + maxCode: Holiday is 110, with two photos of
		// one copy each. Garden is 311, with three photos of 2, 1 and 1 copies.
		Ui.storeSpool("Holiday", 1, 1, 1, 1);
		SpoolDetailsBean garden = Ui.storeSpool("Garden", 3, 2, 2, 1, 1);
		// Saved again with album type 2, which the XML reports as a Matt finish.
		garden.SPOOL_ALBUM_TYPE = 2;
		MyApplication.databaseManager.createOrUpdateSpool(garden);
		MyApplication.databaseManager.getSpools();
		// Ticked the way STEP 3 would leave them, so the upload orders both spools.
		for (SpoolDetailsBean spool : MyApplication.SpoolDetailsArrayList)
			spool.isSelected = true;
		MyApplication.addressListBean.add(address("Ann", "Lee", "1 High Street", "London", "United Kingdom"));
		MyApplication.addressListBean.add(address("Marc", "Roy", "2 Rue Neuve", "Paris", "France"));
		// Each spool's price is added twice and the delivery cost once: 9.98 + 13.98 + 1.5 =
		// 25.46, the amount the payment screen later shows.
		float delCost = 1.5f, total = 0;
		total = total + 4.99f * 2;
		total = total + 6.99f * 2;
		total = total + delCost;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class);
		intent.putExtra("email", "ann@example.com");
		intent.putExtra("del_cost", delCost);
		intent.putExtra("TOTALCOST", total);
		return intent;
	}

	private static AddressDetailsBean address(String first, String last, String line, String town, String country) {
		AddressDetailsBean a = new AddressDetailsBean();
		a.FIRSTNAME = first;
		a.LASTNAME = last;
		a.ADDRESS1 = line;
		a.ADDRESS2 = "";
		a.TOWN_OR_CITY = town;
		a.COUNTY_OR_STATE = "";
		a.POSTCODE = "AB1 2CD";
		a.COUNTRY = country;
		return a;
	}

	/** Waits until the screen starts another activity or shows a dialog (not a progress one). */
	static void awaitChain(final Activity from) throws Exception {
		Ui.await("the upload chain", () -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// peekNextStartedActivity leaves the intent in place, so Ui.next can still take it
			// afterwards. A ProgressDialog does not count because it shows while the chain is
			// still running.
			return shadowOf(from).peekNextStartedActivity() != null || dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
		});
	}

	/** Runs the whole chain for the order and opens the payment screen it starts. */
	static Activity uploadedOrder() throws Exception {
		Activity upload = Ui.start(orderTwoSpoolsToTwoAddresses());
		awaitChain(upload);
		return Ui.next(upload);
	}

	@Test
	public void uploadSendsOrderAndZipsThenOpensPayment() throws Exception {
		Activity upload = Ui.start(orderTwoSpoolsToTwoAddresses());
		awaitChain(upload);
		// The bar reaches 100 once every zip has been sent.
		assertEquals(100, ((ProgressBar) upload.findViewById(R.id.uploadProgressBar)).getProgress());
		Activity payPal = Ui.next(upload);
		assertEquals(PayPalActivity.class, payPal.getClass());

		assertEquals(1, server.orders().size());
		PrintServerStub.Order order = server.orders().values().iterator().next();
		assertEquals(order.id, payPal.getIntent().getStringExtra("id"));
		assertEquals("awaiting_payment", order.status);
		assertEquals("1.5", order.delCost);
		String xml = order.xml;
		// The codes 110 and 311 are the product ids set up in orderTwoSpoolsToTwoAddresses. Each
		// photo appears with its own copy count.
		for (String part : new String[] { "<email>ann@example.com</email>", "<firstName>Ann</firstName>", "<town>Paris</town>",
				"<country>France</country>", "<code>110</code>", "<code>311</code>", "<printFinish>Matt</printFinish>",
				"<photo><filename>holiday0.jpg</filename><photoQuantity>1</photoQuantity></photo>",
				"<photo><filename>garden0.jpg</filename><photoQuantity>2</photoQuantity></photo>",
				"<filename>zz_300.jpg</filename>" })
			assertTrue(part + " in " + xml, xml.contains(part));

		MyApplication.databaseManager.getSpools();
		for (SpoolDetailsBean spool : MyApplication.SpoolDetailsArrayList) {
			assertEquals("TRUE", spool.isUploaded);
			// Each spool's zip is named after its unique PRODUCT_ID, and its entries are sorted so
			// the comparison does not depend on zip order.
			File zip = server.uploadedFile(spool.PRODUCT_ID + ".zip");
			assertNotNull(spool.SPOOL_NAME, zip);
			List<String> names = new ArrayList<String>();
			ZipFile zipFile = new ZipFile(zip);
			for (ZipEntry e : Collections.list(zipFile.entries()))
				names.add(e.getName());
			zipFile.close();
			Collections.sort(names);
			assertEquals(spool.SPOOL_NAME.equals("Garden") ? "[garden0.jpg, garden1.jpg, garden2.jpg, zz_300.jpg]" : "[holiday0.jpg, holiday1.jpg, zz_100.jpg]",
					names.toString());
		}
		String text = Ui.text(payPal.getWindow().getDecorView());
		// Before any promo code, the total and net amounts are equal.
		assertTrue(text, text.contains("Total Amount: £ 25.46"));
		assertTrue(text, text.contains("Net Amount: £25.46"));
	}

	/** Taps the dialog's Ok (the negative button of the app's dialogs). */
	static void ok(Dialog dialog, int okId) {
		dialog.findViewById(okId).performClick();
	}

	private static void assertNothingOrdered() {
		MyApplication.databaseManager.getSpools();
		for (SpoolDetailsBean spool : MyApplication.SpoolDetailsArrayList)
			assertEquals(spool.SPOOL_NAME, "FALSE", spool.isUploaded);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void unreachableServerEndsInInternetError() throws Exception {
		// With the server stopped, the chain cannot connect; it ends in the internet-error dialog,
		// and Ok closes the screen.
		server.stop();
		Activity upload = Ui.start(orderTwoSpoolsToTwoAddresses());
		awaitChain(upload);
		Dialog dialog = Ui.dialog();
		assertTrue(Ui.text(dialog), Ui.text(dialog).contains(string(R.string.internet_error_message)));
		ok(dialog, R.id.NoTextView);
		assertTrue(upload.isFinishing());
		assertNothingOrdered();
	}

	@Test
	public void outdatedAppIsSentToTheStoreAndNothingIsOrdered() throws Exception {
		// A minimum version above the app's makes the chain stop, and Ok opens the app's store
		// page with ACTION_VIEW.
		server.setMinVersion("2.0");
		Activity upload = Ui.start(orderTwoSpoolsToTwoAddresses());
		awaitChain(upload);
		Dialog dialog = Ui.dialog();
		assertTrue(Ui.text(dialog), Ui.text(dialog).contains("A new version of the app is needed"));
		ok(dialog, R.id.NoTextView1);
		Intent store = shadowOf(upload).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dorvatia.photoprints", store.getDataString());
		assertTrue(server.orders().isEmpty());
		assertNothingOrdered();
	}

	@Test
	public void orderFileThatCannotBeWrittenStopsBeforeTheOrder() throws Exception {
		Intent intent = orderTwoSpoolsToTwoAddresses();
		// File.delete removes only an empty directory, so the assertion also proves the order
		// directory existed and was empty. Without it, the order file cannot be written.
		assertTrue(MyApplication.orderDirectory.delete());
		Activity upload = Ui.start(intent);
		awaitChain(upload);
		Dialog dialog = Ui.dialog();
		assertTrue(Ui.text(dialog), Ui.text(dialog).contains(string(R.string.upload_failed)));
		ok(dialog, R.id.NoTextView);
		assertTrue(upload.isFinishing());
		assertTrue(server.orders().isEmpty());
	}

	@Test
	public void photoGoneFromCacheStopsWithZippingProblem() throws Exception {
		Intent intent = orderTwoSpoolsToTwoAddresses();
		// The order is created on the server before zipping, so it stays "created" when a photo is
		// missing and no payment screen opens.
		assertTrue(new File(MyApplication.appCacheDir, "Garden/garden1.jpg").delete());
		Activity upload = Ui.start(intent);
		awaitChain(upload);
		Dialog dialog = Ui.dialog();
		assertTrue(Ui.text(dialog), Ui.text(dialog).contains(string(R.string.zipping_problem)));
		ok(dialog, R.id.NoTextView);
		assertTrue(upload.isFinishing());
		assertNull(shadowOf(upload).getNextStartedActivity());
		assertEquals("created", server.orders().values().iterator().next().status);
		assertNothingOrdered();
	}

	/**
	 * Uploads the order while the server gives the faulty answer and checks that it ends in the
	 * upload-failed dialog, that nothing goes on a few seconds later and that Ok closes the screen.
	 */
	private static void uploadFails(Fault fault) throws Exception {
		server.fail(fault);
		Activity upload = Ui.start(orderTwoSpoolsToTwoAddresses());
		awaitChain(upload);
		// Runs about three more seconds of looper time and real time, so work that would go on
		// after the failure dialog shows up before the checks.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		Dialog dialog = Ui.dialog();
		assertTrue(Ui.text(dialog), Ui.text(dialog).contains(string(R.string.upload_failed)));
		assertNull(shadowOf(upload).getNextStartedActivity());
		ok(dialog, R.id.NoTextView);
		assertTrue(upload.isFinishing());
		assertNothingOrdered();
	}

	@Test
	public void notAuthorizedEndsInUploadFailed() throws Exception {
		uploadFails(Fault.NOT_AUTHORIZED);
		assertTrue(server.orders().isEmpty());
	}

	@Test
	public void coverListShortOfFiveEndsInUploadFailedBeforeAnyOrder() throws Exception {
		uploadFails(Fault.FOUR_COVERS);
		assertTrue(server.orders().isEmpty());
	}

	/** The second try runs with the flag the first upload left set, as a retry in the same run does. */
	@Test
	public void refusedFtpLoginEndsInUploadFailedOnEveryTry() throws Exception {
		// Each try creates an order on the server that never gets past "created", giving two
		// orders after the second failure.
		uploadFails(Fault.FTP_LOGIN_REFUSED);
		uploadFails(Fault.FTP_LOGIN_REFUSED);
		assertEquals(2, server.orders().size());
		for (PrintServerStub.Order order : server.orders().values())
			assertEquals("created", order.status);
	}

	@Test
	public void zipsFoundWrongAfterUploadEndInUploadFailedAndTheOrderStaysUnpaid() throws Exception {
		uploadFails(Fault.WRONG_SIZES);
		assertEquals("created", server.orders().values().iterator().next().status);
	}

	@Test
	public void failedCoverDownloadIsTriedAgainNextTime() throws Exception {
		server.fail(Fault.NO_COVER_IMAGES);
		awaitChain(Ui.start(orderTwoSpoolsToTwoAddresses()));
		// The cover-images timestamp is left empty after a failed download, so the next upload
		// fetches them again.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("coverImagesTimeStamp1", ""));
	}

	@Test
	public void zipsTheServerLeftOutOfItsAnswerAreUploadedToo() throws Exception {
		// Spools whose zips the server's answer left out are still uploaded, so each product's zip
		// is on the server.
		server.fail(Fault.SHORT_FILE_LIST);
		assertEquals(PayPalActivity.class, uploadedOrder().getClass());
		MyApplication.databaseManager.getSpools();
		for (SpoolDetailsBean spool : MyApplication.SpoolDetailsArrayList)
			assertNotNull(spool.SPOOL_NAME, server.uploadedFile(spool.PRODUCT_ID + ".zip"));
	}

	/**
	 * Orders the spools of an uploaded order once more, whose zips are on the server already: in
	 * the same run, then with new spools after the app is started again.
	 */
	@Test
	public void spoolsOnTheServerAlreadyAreOrderedAgain() throws Exception {
		Intent order = orderTwoSpoolsToTwoAddresses();
		Activity upload = Ui.start(order);
		awaitChain(upload);
		Ui.next(upload);
		// The first chain starts payment once only, and a second start of the same intent still
		// reaches payment.
		assertNull("payment opened twice", shadowOf(upload).getNextStartedActivity());
		Activity again = Ui.start(order);
		awaitChain(again);
		assertEquals(PayPalActivity.class, Ui.next(again).getClass());

		// A new app start would leave this static false, so it is reset by hand to act as one.
		UploadActivity.isInOnPostExecute = false; // as a new start of the app leaves it
		Activity afterRestart = Ui.start(orderTwoSpoolsToTwoAddresses());
		awaitChain(afterRestart);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// After the restart no error dialog is showing, even though new spools with the same names
		// are ordered.
		assertTrue(Ui.text(dialog), !dialog.isShowing());
		assertEquals(PayPalActivity.class, Ui.next(afterRestart).getClass());
		// The three runs give three separate orders, each waiting for payment.
		assertEquals(3, server.orders().size());
		for (PrintServerStub.Order o : server.orders().values())
			assertEquals("awaiting_payment", o.status);
	}
}
