/*
 * Tests the payment screen that a finished upload opens, using UploadTest's stub server and order.
 * Each test gets there through UploadTest.uploadedOrder, which means an order of 25.46 already
 * exists on the server. enterCode types a promo code and waits on real network threads until the
 * progress dialog is gone or an answer dialog is up. followPaymentPage imitates the WebView: it
 * reads the 302 that the loaded payment URL answers with and hands its Location to the activity's
 * WebViewClient, whose result dialog is then checked. A code worth the whole order or more
 * confirms the order at 0.00 without any payment page.
 */
package com.android.riktamtech.spool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvatia.photoprints.R;
import com.dorvatia.photoprints.stubs.PrintServerStub;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The payment screen after an uploaded order: promo codes, the free order, PayPal and card pages. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/** The same stand-in and clean order state as the upload that comes before payment. */
	@BeforeClass
	public static void startServer() throws Exception {
		// Shares UploadTest's static server, so the orders that uploadedOrder creates can be read
		// back through UploadTest.server.
		UploadTest.startServer();
	}

	@Before
	public void setUp() throws Exception {
		// A throwaway UploadTest instance runs its setUp, which restarts and resets the server and
		// clears the static address and spool lists.
		new UploadTest().setUp();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Types a code and presses enter, then waits for the server's answer to be shown. */
	private static void enterCode(Activity payPal, String code) throws Exception {
		EditText field = (EditText) payPal.findViewById(R.id.totalAmounteditText);
		field.setText(code);
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Done once the latest dialog is no longer showing (the progress dialog closed with no
		// answer dialog) or is one of the app's two answer dialog types.
		Ui.await("the promo code answer", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return !d.isShowing() || d instanceof CustomDialog || d instanceof CustomDialog1;
		});
	}

	private static String netAmount(Activity payPal) {
		return ((TextView) payPal.findViewById(R.id.netAmounttextView)).getText().toString();
	}

	/** What the payment page's browser does: load the page and follow the address it sends it on to. */
	private static Dialog followPaymentPage(Activity gateway) throws Exception {
		WebView webView = (WebView) gateway.findViewById(R.id.infoWebView);
		ShadowWebView shadow = shadowOf(webView);
		HttpURLConnection page = (HttpURLConnection) new URL(shadow.getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read here and
		// passed on the way the browser would pass them.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		String next = page.getHeaderField("Location");
		page.disconnect();
		// The app's own WebViewClient decides from the redirect target which result dialog to
		// show; Ui.dialog then runs the looper and returns it.
		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, next);
		return Ui.dialog();
	}

	@Test
	public void discountThenPayPalPageUnpaidShowsPaymentFailed() throws Exception {
		Activity payPal = UploadTest.uploadedOrder();
		String orderId = payPal.getIntent().getStringExtra("id");
		enterCode(payPal, "SPRING5");
		// SPRING5 takes 5.00 off the 25.46 order: 25.46 - 5.00 = 20.46.
		assertEquals("Net Amount: £20.46", netAmount(payPal));

		payPal.findViewById(R.id.paypalImage).performClick();
		Activity gateway = Ui.next(payPal);
		assertEquals(PaymentGateWayActivity.class, gateway.getClass());
		String url = shadowOf((WebView) gateway.findViewById(R.id.infoWebView)).getLastLoadedUrl();
		// The PayPal URL carries the order id, the discounted net amount and the code that
		// produced it.
		assertTrue(url, url.startsWith(UploadTest.server.baseUrl() + "/paypal/ec/pay?order_id=" + orderId + "&net_amount=20.46&code=SPRING5"));

		Dialog dialog = followPaymentPage(gateway);
		assertTrue(Ui.text(dialog), Ui.text(dialog).contains(string(R.string.payment_failed)));
		dialog.findViewById(R.id.NoTextView).performClick();
		// Dismissing the payment-failed dialog sends the user back to the launcher.
		assertEquals(Activity_Launcher.class.getName(), shadowOf(gateway).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cardPageOfAPaidOrderShowsPaymentSuccess() throws Exception {
		Activity payPal = UploadTest.uploadedOrder();
		// Marking the order paid on the server before the page is followed makes the redirect lead
		// to the success dialog.
		PrintServerStub.setPaid(payPal.getIntent().getStringExtra("id"));
		payPal.findViewById(R.id.masterVisaImage).performClick();
		Activity gateway = Ui.next(payPal);
		String url = shadowOf((WebView) gateway.findViewById(R.id.infoWebView)).getLastLoadedUrl();
		assertTrue(url, url.contains("/paypal/dcc/pay?order_id=" + payPal.getIntent().getStringExtra("id")));
		Dialog dialog = followPaymentPage(gateway);
		assertTrue(Ui.text(dialog), Ui.text(dialog).contains(string(R.string.payment_success)));
	}

	@Test
	public void unknownAndExpiredCodesAreRefusedAndLeaveTheAmount() throws Exception {
		Activity payPal = UploadTest.uploadedOrder();
		enterCode(payPal, "NOSUCHCODE");
		Dialog dialog = Ui.dialog();
		assertTrue(Ui.text(dialog), Ui.text(dialog).contains(string(R.string.invalid_promo_code)));
		dialog.findViewById(R.id.NoTextView).performClick();
		// After an unknown code is refused, the code field is cleared.
		assertEquals("", ((EditText) payPal.findViewById(R.id.totalAmounteditText)).getText().toString());

		enterCode(payPal, "WINTER5");
		dialog = Ui.dialog();
		assertTrue(Ui.text(dialog), Ui.text(dialog).contains(string(R.string.promo_expired)));
		// An expired code leaves the net amount at the undiscounted 25.46.
		assertEquals("Net Amount: £25.46", netAmount(payPal));
	}

	@Test
	public void codeCoveringTheWholeOrderConfirmsItWithoutPayment() throws Exception {
		Activity payPal = UploadTest.uploadedOrder();
		enterCode(payPal, "FREEPRINTS");
		assertEquals("Net Amount: £0.00", netAmount(payPal));
		Dialog dialog = Ui.dialog();
		assertTrue(Ui.text(dialog), Ui.text(dialog).contains(string(R.string.success_order)));
		PrintServerStub.Order order = UploadTest.server.order(payPal.getIntent().getStringExtra("id"));
		assertEquals("paid", order.status);
		assertEquals("FREEPRINTS", order.promoCode);
		dialog.findViewById(R.id.NoTextView).performClick();
		assertEquals(Activity_Launcher.class.getName(), shadowOf(payPal).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void codeWorthMoreThanTheOrderMakesItFreeNotNegative() throws Exception {
		Activity payPal = UploadTest.uploadedOrder();
		enterCode(payPal, "PRINTS30");
		// PRINTS30 is worth more than the 25.46 order, and the net amount stops at 0.00 rather
		// than going negative.
		assertEquals("Net Amount: £0.00", netAmount(payPal));
		assertTrue(Ui.text(Ui.dialog()).contains(string(R.string.success_order)));
		assertEquals("paid", UploadTest.server.order(payPal.getIntent().getStringExtra("id")).status);
	}

	@Test
	public void freeOrderTheServerRefusesIsReportedAndThePaymentScreenStays() throws Exception {
		// The activity is started directly with an order id the server does not know, so the
		// free-order confirmation is refused.
		Activity payPal = Ui.start(new Intent(RuntimeEnvironment.getApplication(), PayPalActivity.class)
				.putExtra("id", "no-such-order").putExtra("TOTALCOST", 30f));
		enterCode(payPal, "PRINTS30");
		Dialog dialog = Ui.dialog();
		assertTrue(Ui.text(dialog), Ui.text(dialog).contains(string(R.string.payment_failed)));
		dialog.findViewById(R.id.NoTextView).performClick();
		// After a refused free order, the screen stays open instead of returning to the launcher.
		assertFalse(payPal.isFinishing());
	}
}
