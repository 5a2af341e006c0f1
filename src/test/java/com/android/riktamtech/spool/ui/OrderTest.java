/*
 * Drives the launcher's STEP 3 order tab under Robolectric. setUp stores three spools (a full one,
 * a partly filled one and one with no photos) and then starts the launcher from the app's launch
 * intent. The helpers click a row's check box, read the header total, and press the right button,
 * returning the activity that click started or null. The tests show four things: ticking adds a
 * spool's price, unticking takes it off, a spool that is not full asks for confirmation, and an
 * empty one is refused.
 */
package com.android.riktamtech.spool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.android.riktamtech.spool.application.AppStorage;
import com.dorvatia.photoprints.R;

/** STEP 3 ORDER ticks spools, keeps the total and goes on to the addresses. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	private Activity launcher;

	@Before
	public void setUp() throws Exception {
		// Both statics are reset before the launcher is created, so values another test left in
		// the same process do not change how it starts.
		AppStorage.selectedScreen = 0;
		Activity_Launcher.splash = true;
		Ui.storeSpool("Holiday", 1, 1, 6); // 4x4, 6 of 6: £4.99
		Ui.storeSpool("Garden", 2, 2, 5); // 6x4, 5 of 12: £3.99
		Ui.storeSpool("Empty", 3, 1, 0);
		launcher = Ui.launch();
	}

	private void tick(String spool) {
		Ui.orderRow(launcher, spool).findViewById(R.id.imageViewCheckBox1).performClick();
	}

	private String total() {
		return ((TextView) launcher.findViewById(R.id.headerorderTextView)).getText().toString();
	}

	private Intent next() {
		launcher.findViewById(R.id.rightButton3).performClick();
		// getNextStartedActivity returns null when the click started nothing, which is how the
		// tests see that next is blocked.
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void tickedSpoolsAreTotalledAndNextOpensTheAddresses() throws Exception {
		// Called only to open the order tab, so that the header total exists before anything is
		// ticked.
		Ui.orderRow(launcher, "Holiday");
		assertEquals("Total Cost: £0.00", total());
		assertNull(next());

		tick("Holiday");
		assertEquals("Total Cost: £4.99", total());
		tick("Garden");
		// Garden holds 5 of its 12 photos, so ticking it asks for confirmation, while Holiday at 6
		// of 6 is ticked without a dialog.
		Dialog notFull = Ui.dialog();
		assertTrue(Ui.text(notFull).contains(launcher.getString(R.string.spool_full)));
		notFull.findViewById(R.id.YesTextView).performClick();
		// After Yes the Garden price is added: 4.99 + 3.99 = 8.98. Unticking Holiday below then
		// leaves 8.98 - 4.99 = 3.99.
		assertEquals("Total Cost: £8.98", total());
		tick("Holiday");
		assertEquals("Total Cost: £3.99", total());

		Intent addresses = next();
		assertEquals(AddressActivity.class.getName(), addresses.getComponent().getClassName());
		AddressActivity address = (AddressActivity) Ui.start(addresses);
		assertEquals("Add an Address", ((TextView) address.findViewById(R.id.addAddressView)).getText().toString());
	}

	@Test
	public void emptyOrRefusedSpoolsAreNotOrderedAndUntickingAllStopsNext() throws Exception {
		tick("Empty");
		Dialog empty = Ui.dialog();
		assertTrue(Ui.text(empty).contains(launcher.getString(R.string.no_items_to_order)));
		// The empty-spool dialog closes through NoTextView1, not the NoTextView id used by the
		// not-full dialog.
		empty.findViewById(R.id.NoTextView1).performClick();
		assertFalse(empty.isShowing());

		tick("Garden");
		Dialog notFull = Ui.dialog();
		notFull.findViewById(R.id.NoTextView).performClick();
		// Refusing leaves Garden unticked, so nothing has been added to the total and next still
		// starts nothing.
		assertFalse(notFull.isShowing());
		assertEquals("Total Cost: £0.00", total());
		assertNull(next());

		tick("Holiday");
		// A second click unticks Holiday, taking the total back to 0.00.
		tick("Holiday");
		assertEquals("Total Cost: £0.00", total());
		assertNull(next());
	}
}
