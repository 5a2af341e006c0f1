/*
 * Opens InformationActivity and checks where each of its rows leads. The page rows must open an
 * activity whose WebView loads a bundled HTML asset, and the intro row must open the intro
 * screens. The two mail rows must hand a send intent to a chooser. A second test parses the prices
 * from the bundled pricing page and compares them with what the launcher's order tab adds to its
 * total when each spool is ticked. asset reads a bundled file into a string for both tests.
 */
package com.android.riktamtech.spool.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;
import com.dorvatia.photoprints.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The info screen opens its bundled pages, the intro screens and the mail chooser. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

	@Before
	public void reset() {
		// These launcher fields are static, and their values persist between tests, so each test
		// sets them back.
		Activity_Launcher.splash = true;
		AppStorage.selectedScreen = 0;
	}

	@Test
	public void eachRowOpensItsPageTheIntroOrTheMailChooser() throws Exception {
		Activity info = Ui.start(new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class));
		int[] rows = { R.id.pricingButton, R.id.deliveryButton, R.id.ourProductsButton, R.id.TipsButton,
				R.id.FAQSButton, R.id.TandCButton };
		String[] pages = { "pricing", "delivery", "products", "photo_taking_tips", "frequently_asked_questions",
				"terms_and_conditions" };
		String[] titles = { "PRICING", "DELIVERY", "OUR PRODUCTS", "PHOTO TAKING TIPS", "FAQs", "T's & C's" };
		// rows, pages and titles are parallel arrays: row i must open a page titled titles[i]
		// whose WebView loads htmls/pages[i].html.
		for (int i = 0; i < rows.length; i++) {
			info.findViewById(rows[i]).performClick();
			Activity page = Ui.next(info);
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.titleTextView)).getText().toString());
			String url = shadowOf((WebView) page.findViewById(R.id.infoWebView)).getLastLoadedUrl();
			assertEquals("file:///android_asset/htmls/" + pages[i] + ".html", url);
			assertTrue(url, asset(url.substring("file:///android_asset/".length())).contains("</html>"));
		}

		info.findViewById(R.id.introSpoolButton).performClick();
		Activity intro = Ui.next(info);
		assertEquals(IntoScreensActivity.class, intro.getClass());
		// This button on the last intro screen finishes the intro.
		intro.findViewById(R.id.button_into_4).performClick();
		assertTrue(intro.isFinishing());

		// Both rows must wrap an ACTION_SEND in a chooser addressed to the same single recipient.
		for (int button : new int[] { R.id.contactButton, R.id.BugTrackReportButton }) {
			info.findViewById(button).performClick();
			Intent chooser = shadowOf(info).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			assertArrayEquals(new String[] { "contact@printshop.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		}
	}

	/** Ticks a full spool of each product in STEP 3 and compares what the total grows by. */
	@Test
	public void pricingPageStatesWhatTheOrderScreenCharges() throws Exception {
		// The labels are written as they appear in the page source, with &quot; for the inch mark;
		// label i-1 belongs to image type i.
		String[] labels = { "4&quot; x 4&quot;", "6&quot; x 4&quot;", "5&quot; x 7&quot;", "6&quot; x 6&quot;",
				"6&quot; x 8&quot;" };
		String page = asset("htmls/pricing.html");
		Activity launcher = Ui.launch();
		for (int type = 1; type <= 5; type++) {
			// Captures three prices per product row, one per spool size, so group(max) is the
			// price for size max.
			Matcher row = Pattern.compile("<td>" + labels[type - 1]
					+ "</td><td>&pound;([\\d.]+)</td><td>&pound;([\\d.]+)</td><td>&pound;([\\d.]+)</td>").matcher(page);
			assertTrue(labels[type - 1], row.find());
			// getSpools refreshes the static list, and every spool in it is then deleted, so only
			// this type's three spools are on the order screen.
			MyApplication.databaseManager.getSpools();
			for (SpoolDetailsBean old : MyApplication.SpoolDetailsArrayList)
				MyApplication.databaseManager.deleteSpool(old.SPOOL_ID);
			for (int max = 1; max <= 3; max++) {
				// 6 << (max - 1) gives 6, 12 and 24 for max 1, 2 and 3: the full spool for each
				// size.
				Ui.storeSpool("S" + type + max, type, max, 6 << (max - 1));
			}
			// Going to preview and then to order makes the order tab list the newly stored spools.
			launcher.findViewById(R.id.previewRadioButton).performClick();
			ShadowLooper.idleMainLooper();
			launcher.findViewById(R.id.orderRadioButton).performClick();
			ShadowLooper.idleMainLooper();
			ViewGroup list = (ViewGroup) launcher.findViewById(R.id.spoolPreviewListView);
			TextView total = (TextView) launcher.findViewById(R.id.headerorderTextView);
			BigDecimal before = BigDecimal.ZERO;
			for (int max = 1; max <= 3; max++) {
				list.getChildAt(max - 1).findViewById(R.id.imageViewCheckBox1).performClick();
				// assertEquals uses BigDecimal.equals, which also compares scale, so the total
				// after removing its "Total Cost: £" prefix must show as many decimals as the
				// page. Each step's growth is compared with that size's price.
				BigDecimal after = new BigDecimal(total.getText().toString().replace("Total Cost: \u00A3", ""));
				assertEquals("S" + type + max, new BigDecimal(row.group(max)), after.subtract(before));
				before = after;
			}
		}
	}

	/**
	 * Copies the asset 4096 bytes at a time until read returns -1 at its end, then decodes the
	 * bytes as UTF-8.
	 */
	private static String asset(String path) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return out.toString("UTF-8");
	}
}
