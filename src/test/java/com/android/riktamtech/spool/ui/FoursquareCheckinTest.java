/*
 * Checks the share library's Foursquare check-in against a local FoursquareStub server. Each test
 * starts and resets the stub and builds a plain Activity as the caller. Constructing
 * FourSquareCheckin opens a login dialog, and logIn then plays the WebView's part in the login.
 * Outcomes are read from the latest toast, the latest dialog and the check-ins the stub recorded.
 */
package com.android.riktamtech.spool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import com.dorvatia.photoprints.stubs.FoursquareStub;
import com.quavenor.and.social.share.R;
import com.quavenor.and.social.share.fscheckin.FourSquareCheckin;
import com.quavenor.and.social.share.fscheckin.FoursquareVenuesDialog;

/** A caller of the share library checks in on Foursquare (the stand-in) near its last known location. */
@RunWith(RobolectricTestRunner.class)
public class FoursquareCheckinTest {
	/**
	 * The library receives this pair; passing a different secret makes the token exchange fail in
	 * aRefusedLoginOrSecretReachesOnFail.
	 */
	private static final String CLIENT_ID = "photoprints-demo", SECRET = "demo-secret";
	private FoursquareStub foursquare;
	private Activity caller;

	@Before
	public void setUp() throws Exception {
		foursquare = FoursquareStub.start(); // before FoursquareApp loads: it points the library here
		foursquare.reset();
		// setup() takes the activity through create, start and resume so that it can host the
		// library's dialogs.
		caller = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	@Config(qualifiers = "w411dp-h891dp") // a phone tall enough to show all five venues
	public void checksInAtATappedVenueNearTheLastKnownLocation() throws Exception {
		// The venue distances are measured from this last known GPS location, which is given to
		// the shadow LocationManager.
		Location trafalgarSquare = new Location(LocationManager.GPS_PROVIDER);
		trafalgarSquare.setLatitude(51.50809);
		trafalgarSquare.setLongitude(-0.12804);
		shadowOf((LocationManager) caller.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, trafalgarSquare);

		// The constructor alone opens the login dialog that logIn drives; the object itself is not
		// kept.
		new FourSquareCheckin(caller, CLIENT_ID, SECRET);
		logIn();
		assertEquals("Connected as Ann Walker", ShadowToast.getTextOfLatestToast());
		Dialog dialog = Ui.dialog();
		assertTrue(dialog instanceof FoursquareVenuesDialog);
		// The expected list runs by ascending distance. Distances under 1 km show in metres (571
		// m), larger ones in km (1.2 km, 2 km).
		assertEquals("Check in at\n"
				+ "Covent Garden Market\nThe Piazza, London WC2E 8RF\n(14 people here)\n571 m\n"
				+ "Soho Square\nSoho Square, London W1D 3QP\n(3 people here)\n860 m\n"
				+ "Buckingham Palace\nThe Mall, London SW1A 1AA\n(31 people here)\n1.2 km\n"
				+ "British Museum\nGreat Russell St, London WC1B 3DG\n(52 people here)\n1.3 km\n"
				+ "Tate Modern\nBankside, London SE1 9TG\n(27 people here)\n2 km\n", Ui.text(dialog));

		ListView venues = ((FoursquareVenuesDialog) dialog).mListView;
		// Position 1 is the second venue, Soho Square. getChildAt(1) needs that row laid out,
		// which the tall-screen qualifier ensures.
		venues.performItemClick(venues.getChildAt(1), 1, venues.getItemIdAtPosition(1));
		// The check-in finishes off the main thread, so the test waits for the dialog to close.
		Ui.await("the check-in", () -> !dialog.isShowing());
		assertEquals("Checked In At Soho Square success", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertEquals(1, foursquare.checkIns().size());
		assertEquals("Soho Square", foursquare.checkIns().get(0).venueName);
		assertEquals("Ann Walker", foursquare.checkIns().get(0).user);
	}

	@Test
	public void withoutALocationNoVenuesAreListed() throws Exception {
		new FourSquareCheckin(caller, CLIENT_ID, SECRET);
		logIn();
		// With no last known location the library only toasts and shows no venue dialog.
		assertEquals("Latitude or longitude is empty", ShadowToast.getTextOfLatestToast());
		assertFalse(Ui.dialog() instanceof FoursquareVenuesDialog);
	}

	@Test
	public void aRefusedLoginOrSecretReachesOnFail() throws Exception {
		foursquare.setLoginRefused(true);
		new FourSquareCheckin(caller, CLIENT_ID, SECRET);
		logIn();
		// A refused login reaches the toast together with the error value the redirect carried.
		assertEquals("Foursquare login refused: access_denied", ShadowToast.getTextOfLatestToast());

		foursquare.setLoginRefused(false);
		// A wrong secret lets the login succeed but makes the token request fail.
		new FourSquareCheckin(caller, CLIENT_ID, "wrong-secret");
		logIn();
		assertEquals("Failed to get access token", ShadowToast.getTextOfLatestToast());
		assertFalse(Ui.dialog() instanceof FoursquareVenuesDialog);
	}

	/**
	 * Does what the login dialog's WebView would: loads its page from the stand-in, hands the redirect
	 * to the dialog's WebViewClient, then waits (bounded) until the outcome is shown in a toast.
	 */
	private void logIn() throws Exception {
		// The toast count is taken first; the loop below stops as soon as a new toast appears.
		int toasts = ShadowToast.shownToastCount();
		WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webkitWebView1);
		// Fetches over HTTP the page that the dialog's WebView was last told to load.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the 302's Location header, which carries the login
		// outcome, can be handed to the client as a WebView would.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		String redirect = page.getHeaderField("Location");
		page.disconnect();
		// The client must claim the redirect by returning true; otherwise the WebView would load
		// it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
		// Up to 100 rounds, each polling the paused main looper for up to 100 ms and then running
		// what was posted, so about 10 s in all. If no toast arrives the loop just ends, and the
		// caller's assertion then sees the old toast.
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) {
			((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(100);
			ShadowLooper.idleMainLooper();
		}
	}
}
