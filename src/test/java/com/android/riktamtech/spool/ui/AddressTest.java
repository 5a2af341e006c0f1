/*
 * Robolectric tests that drive the order from the launcher's STEP 3 through the address list, the
 * entry form, the country picker and the address book to the cost summary, plus one sample screen
 * holding a picker. setUp resets static flags, stores two spools and launches. Every test except
 * the sample one starts with order(), which ticks both spools and moves to the address list. Each
 * test passes the activity returned by Ui.next on to the next step. The type, country and confirm
 * helpers fill the form, choose a country with simulated finger drags, and press DONE followed by
 * Yes.
 */
package com.android.riktamtech.spool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.AddressDetailsBean;
import com.android.riktamtech.spool.utils.ScrollPickerView;
import com.dorvatia.photoprints.R;

/** Delivery addresses (form, country picker, address book, list) and the costs, and the country list sample screen. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	/**
	 * The activity returned by Ui.launch in setUp; order() clicks on its STEP 3 rows and its next
	 * button.
	 */
	private Activity launcher;

	@Before
	public void setUp() throws Exception {
		// Static fields outlive a single test in the same JVM, so they are reset before each
		// launch.
		AppStorage.selectedScreen = 0;
		Activity_Launcher.splash = true;
		Ui.storeSpool("Holiday", 1, 1, 6); // 4x4, 6 of 6: £4.99
		Ui.storeSpool("Garden", 2, 2, 5); // 6x4, 5 of 12: £3.99
		launcher = Ui.launch();
	}

	/** Ticks both spools on STEP 3 and presses NEXT. */
	private Activity order() throws Exception {
		Ui.orderRow(launcher, "Holiday").findViewById(R.id.imageViewCheckBox1).performClick();
		Ui.orderRow(launcher, "Garden").findViewById(R.id.imageViewCheckBox1).performClick();
		// The two ticks leave a dialog open, and Yes answers it before rightButton3 is pressed.
		Ui.dialog().findViewById(R.id.YesTextView).performClick();
		launcher.findViewById(R.id.rightButton3).performClick();
		return Ui.next(launcher);
	}

	/**
	 * Value i goes into field ids[i], so the values must follow the id order. Passing fewer than
	 * seven leaves the later fields as they were, an empty string clears a field, and more than
	 * seven would throw ArrayIndexOutOfBoundsException.
	 */
	private static void type(Activity form, String... fields) {
		int[] ids = { R.id.firstNameEditText, R.id.lastNameEditText, R.id.addressOneEditText, R.id.addressTwoEditText,
				R.id.townOrCityEditText, R.id.CountryOrStateEditText, R.id.postCodeEditText };
		for (int i = 0; i < fields.length; i++)
			((EditText) form.findViewById(ids[i])).setText(fields[i]);
	}

	/** Opens the country picker, drags it up by some rows where a finger would, and presses its Done. */
	private static String country(Activity form, int rows) {
		form.findViewById(R.id.CountrySpinner).performClick();
		// Running the main looper here lets whatever the click posted finish before the picker's
		// size is read for the drag.
		shadowOf(Looper.getMainLooper()).idle();
		ScrollPickerView picker = (ScrollPickerView) form.findViewById(R.id.scrollPickerView1);
		// A row is taken as twice 20sp in pixels, so at a text scale of 1 one row is 40 px.
		float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, picker.getResources().getDisplayMetrics());
		// The finger starts three quarters across the picker and 5 px above its bottom edge, and
		// moves only upward.
		float x = picker.getWidth() * 3 / 4f, y = picker.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		// With rows of 0 there is no drag, and Done reports the picker's starting choice, which is
		// United Kingdom in the first test.
		if (rows > 0) {
			picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			// Each row is split into four quarter-row moves 100 ms apart. For rows 9 that is 36
			// moves, the last at t+3600 ms, reaching 360 px above the start at 40 px a row.
			for (int i = 1; i <= 4 * rows; i++)
				picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, y - i * row / 4, 0));
			// The finger lifts exactly rows × row above where it started, one second after the
			// last move (t+400·rows+1000), so the drag ends still.
			picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 * rows + 1000, MotionEvent.ACTION_UP, x, y - rows * row, 0));
			// Two seconds of looper time let any settling that the release posted finish before
			// Done reads the choice.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		form.findViewById(R.id.doneSpinner).performClick();
		return ((TextView) form.findViewById(R.id.CountrySpinner)).getText().toString();
	}

	/** DONE on the form, Yes on the address shown; returns the address dialog's text. */
	private static String confirm(Activity form) {
		form.findViewById(R.id.deliveryScreenDoneButton).performClick();
		Dialog check = Ui.dialog();
		// The check dialog's text is captured before Yes closes it. Any dialog that follows, such
		// as the save prompt, is left for the caller.
		String shown = Ui.text(check);
		check.findViewById(R.id.YesTextView).performClick();
		return shown;
	}

	private static String rows(Activity screen, int listId) {
		return Ui.text(screen.findViewById(listId));
	}

	@Test
	public void typedAddressesAreConfirmedListedAndCostedWithDeliveryAbroad() throws Exception {
		Activity addresses = order();
		addresses.findViewById(R.id.addAddressView).performClick();
		Activity form = Ui.next(addresses);
		type(form, "Jane", "Doe", "1 High St", "", "Leeds", "", "LS1 4AB");
		assertEquals("United Kingdom", country(form, 0));
		// The empty second address line and county do not appear in the confirmation as blank
		// parts.
		assertTrue(confirm(form).contains("Jane Doe\n1 High St, Leeds, LS1 4AB, United Kingdom"));
		Dialog save = Ui.dialog();
		assertTrue(Ui.text(save).contains(form.getString(R.string.add_address_conformation)));
		save.findViewById(R.id.YesTextView).performClick();
		// getAddress reloads addressDetailsArrayList from the store, so the read that follows sees
		// the entry that Yes just saved.
		MyApplication.databaseManager.getAddress();
		assertEquals("Doe", MyApplication.addressDetailsArrayList.get(0).LASTNAME);

		addresses = Ui.next(form);
		// Each address list row shows the name, then a blank line, then the joined address.
		assertEquals("Jane Doe\n\n1 High St, Leeds, LS1 4AB, United Kingdom\n", rows(addresses, R.id.addressListView));
		addresses.findViewById(R.id.addAddressView).performClick();
		form = Ui.next(addresses);
		type(form, "Paul", "Martin", "5 Rue de la Paix", "Apt 2", "Paris", "", "75002");
		// Dragging nine rows from the United Kingdom default lands on France.
		assertEquals("France", country(form, 9));
		confirm(form);
		// No declines the save. The store still holds only Jane, but Paul's address is still added
		// to the delivery list.
		Ui.dialog().findViewById(R.id.NoTextView).performClick();
		MyApplication.databaseManager.getAddress();
		assertEquals(1, MyApplication.addressDetailsArrayList.size());

		addresses = Ui.next(form);
		assertTrue(rows(addresses, R.id.addressListView).endsWith("Paul Martin\n\n5 Rue de la Paix, Apt 2, Paris, 75002, France\n"));
		addresses.findViewById(R.id.addressdoneButton).performClick();
		Activity costs = Ui.next(addresses);
		String first = Ui.text(((ViewGroup) costs.findViewById(R.id.addressFinalListView)).getChildAt(0));
		// Each spool is counted once per address, so two addresses give 2 × £4.99 = £9.98 and 2 ×
		// £3.99 = £7.98. One address is charged £1.50, which brings the total to 9.98 + 7.98 +
		// 1.50 = £19.46, and every pound amount has an approximate euro line beneath it.
		assertEquals("Your order will be sent to:\nJane Doe\n1 High St, Leeds, LS1 4AB, United Kingdom\n"
				+ "2 x 6 Spool\n(4\" x 4\" Prints)\n £9.98\napprox. €12.47\n"
				+ "2 x 12 Spool\n(6\" x 4\" Prints)\n £7.98\napprox. €9.98\n"
				+ "1 X 1 Address(es)\n £1.50\napprox. €1.88\n"
				+ "Total\n £19.46\napprox. €24.32\n", first);
	}

	@Test
	public void addressListTurnedWithTheDeviceShowsEachAddressOnce() throws Exception {
		Activity addresses = order();
		addresses.findViewById(R.id.addAddressView).performClick();
		Activity form = Ui.next(addresses);
		type(form, "Jane", "Doe", "1 High St", "", "Leeds", "", "LS1 4AB");
		country(form, 0);
		confirm(form);
		Ui.dialog().findViewById(R.id.NoTextView).performClick();
		// The list activity is rebuilt from the intent the form started. setup takes it to
		// resumed, and recreate mimics turning the device, which must not list Jane twice.
		ActivityController<AddressActivity> list = Robolectric.buildActivity(AddressActivity.class,
				shadowOf(form).getNextStartedActivity()).setup();
		list.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Jane Doe\n\n1 High St, Leeds, LS1 4AB, United Kingdom\n", rows(list.get(), R.id.addressListView));
	}

	@Test
	public void addressBookEntryIsAddedAndDeletingAsksFirst() throws Exception {
		AddressDetailsBean saved = new AddressDetailsBean();
		saved.FIRSTNAME = "Ann";
		saved.LASTNAME = "Lee";
		saved.ADDRESS1 = "2 Mill Lane";
		saved.ADDRESS2 = "";
		saved.TOWN_OR_CITY = "York";
		saved.COUNTY_OR_STATE = "Yorkshire";
		saved.POSTCODE = "YO1 7HH";
		saved.COUNTRY = "United Kingdom";
		// The entry goes straight into the address book, so the book screen lists exactly one name
		// without using the form.
		MyApplication.databaseManager.createAddressBook(saved);

		Activity addresses = order();
		addresses.findViewById(R.id.pickAddressView).performClick();
		Activity book = Ui.next(addresses);
		ListView names = (ListView) book.findViewById(R.id.namesList);
		assertEquals("Ann Lee, 2 Mill Lane\n", rows(book, R.id.namesList));
		// Clicking the book row carries that address into the delivery list.
		names.performItemClick(names.getChildAt(0), 0, 0);
		addresses = Ui.next(book);
		assertEquals("Ann Lee\n\n2 Mill Lane, York, Yorkshire, YO1 7HH, United Kingdom\n", rows(addresses, R.id.addressListView));
		// DONE is enabled while the list holds an address and is disabled once the last one is
		// deleted.
		assertTrue(addresses.findViewById(R.id.addressdoneButton).isEnabled());

		ViewGroup list = (ViewGroup) addresses.findViewById(R.id.addressListView);
		list.getChildAt(0).findViewById(R.id.deleteAddressButton).performClick();
		Dialog ask = Ui.dialog();
		assertTrue(Ui.text(ask).contains(addresses.getString(R.string.delete_conformation)));
		// No must keep the entry, and only the later Yes removes it.
		ask.findViewById(R.id.NoTextView).performClick();
		assertEquals(1, MyApplication.addressListBean.size());
		list.getChildAt(0).findViewById(R.id.deleteAddressButton).performClick();
		Ui.dialog().findViewById(R.id.YesTextView).performClick();
		assertEquals(0, MyApplication.addressListBean.size());
		assertFalse(addresses.findViewById(R.id.addressdoneButton).isEnabled());
	}

	@Test
	public void formNeedsEveryRequiredFieldAndACountry() throws Exception {
		Activity addresses = order();
		addresses.findViewById(R.id.addAddressView).performClick();
		Activity form = Ui.next(addresses);
		type(form, "Jane", "Doe", "1 High St", "", "Leeds", "", "LS1 4AB");
		// No country has been chosen yet, so DONE is refused even though every typed field is
		// filled.
		form.findViewById(R.id.deliveryScreenDoneButton).performClick();
		Dialog refused = Ui.dialog();
		assertTrue(Ui.text(refused).contains(form.getString(R.string.fill_all_details)));
		refused.findViewById(R.id.NoTextView1).performClick();

		// One row up from the default gives Austria, as the check dialog below shows. The postcode
		// is then cleared to show that it is required as well.
		country(form, 1);
		type(form, "Jane", "Doe", "1 High St", "", "Leeds", "", "");
		form.findViewById(R.id.deliveryScreenDoneButton).performClick();
		assertTrue(Ui.text(Ui.dialog()).contains(form.getString(R.string.fill_all_details)));

		type(form, "Jane", "Doe", "1 High St", "", "Leeds", "", "LS1 4AB");
		form.findViewById(R.id.deliveryScreenDoneButton).performClick();
		Dialog check = Ui.dialog();
		assertTrue(Ui.text(check).contains("1 High St, Leeds, LS1 4AB, Austria"));
		// No at the check leaves nothing on the delivery list and starts no activity.
		check.findViewById(R.id.NoTextView).performClick();
		assertEquals(0, MyApplication.addressListBean.size());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void reopenedCountryPickerReportsTheNewChoice() throws Exception {
		Activity addresses = order();
		addresses.findViewById(R.id.addAddressView).performClick();
		Activity form = Ui.next(addresses);
		assertEquals("France", country(form, 9));
		// After France, one more row gives Germany. The comparison ignores any whitespace around
		// the label.
		assertEquals("Germany", country(form, 1).trim());
	}

	@Test
	public void listSampleShowsThePickerOnRowThirteen() {
		// setup runs the sample activity to resumed. The picker is the first child of llid, and
		// its selected index is looked up in custom_list.
		Activity sample = Robolectric.buildActivity(ListSampleActivity.class).setup().get();
		ScrollPickerView picker = (ScrollPickerView) ((ViewGroup) sample.findViewById(R.id.llid)).getChildAt(0);
		assertEquals("Ireland", sample.getResources().getStringArray(R.array.custom_list)[picker.getSelectedItemIndex()]);
	}
}
