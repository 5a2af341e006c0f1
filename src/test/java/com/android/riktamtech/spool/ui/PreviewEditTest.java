/*
 * Tests the launcher's STEP 2 preview tab and the screens it opens: the photo grid, the photo
 * pager and the spool editor. The spool helper stores a spool whose photos, if any, are a single
 * photo carrying every copy, then saves it again with the album type and upload flag the test
 * wants. preview launches the app and switches to the tab, and row idles the main looper before
 * reading a list row, because the list is filled by posted work. yes confirms the latest dialog
 * after checking its message. spools reloads the database into MyApplication.SpoolDetailsArrayList
 * and returns that list.
 */
package com.android.riktamtech.spool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.ImageDetailsBean;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;
import com.dorvatia.photoprints.R;

import java.io.File;
import java.util.ArrayList;

/** STEP 2 lists the spools, previews their photos, deletes and edits them. */
@RunWith(RobolectricTestRunner.class)
public class PreviewEditTest {

	/**
	 * These statics are replaced before each test so spools and images from another test do not
	 * appear in the lists.
	 */
	@Before
	public void reset() {
		Activity_Launcher.splash = true;
		AppStorage.selectedScreen = 0;
		MyApplication.currentSpool = new SpoolDetailsBean();
		MyApplication.SpoolDetailsArrayList = new ArrayList<SpoolDetailsBean>();
		MyApplication.imageDetailsArrayList = new ArrayList<ImageDetailsBean>();
	}

	@Test
	public void stepTwoListsSpoolsAndRefusesToPlayAnEmptyOne() throws Exception {
		spool("A very long spool name", 3, 2, 2, 0, "FALSE");
		int played = spool("Old one", 5, 2, 1, 4, "TRUE");
		spool("Old two", 4, 1, 1, 6, "TRUE");
		Activity launcher = preview();

		// Long names are cut to "A very long..." in the row, and the PREVIOUS UPLOADS heading
		// appears above the first uploaded spool only.
		assertEquals("A very long...\n5\" x 7\" Prints\nMatt Finish\n", Ui.text(row(launcher, 0)));
		assertEquals("PREVIOUS UPLOADS\nOld one\n6\" x 8\" Prints\nGloss Finish\n", Ui.text(row(launcher, 1)));
		assertEquals("Old two\n6\" x 6\" Prints\nGloss Finish\n", Ui.text(row(launcher, 2)));
		ImageView status = (ImageView) row(launcher, 1).findViewById(R.id.imageViewMainsrc);
		// getIdentifier returns 0 for a missing resource, so the first check proves the drawable
		// exists. The second check proves the status image was created from it.
		int img = launcher.getResources().getIdentifier("img_4_12", "drawable", launcher.getPackageName());
		assertNotEquals(0, img);
		assertEquals(img, shadowOf(status.getDrawable()).getCreatedFromResId());

		// A spool with no photos shows the no_items dialog and starts no activity.
		row(launcher, 0).findViewById(R.id.imageViewsrc).performClick();
		assertTrue(Ui.text(Ui.dialog()).contains(launcher.getString(R.string.no_items)));
		assertNull(shadowOf(launcher).getNextStartedActivity());
		row(launcher, 1).findViewById(R.id.imageViewsrc).performClick();
		Intent play = shadowOf(launcher).getNextStartedActivity();
		assertEquals(PreviewImagesFBActivity.class.getName(), play.getComponent().getClassName());
		// The play intent passes the spool id that createOrUpdateSpool returned as spool_position.
		assertEquals(played, play.getIntExtra("spool_position", -1));
	}

	@Test
	public void photoPreviewPagesHidesBarsAndDeletesPhotosThenTheSpool() throws Exception {
		// Copies 1 and 1 give two photos, beach0.jpg and beach1.jpg, so the spool holds a quantity
		// of 2 and the grid shows two cells.
		int id = Ui.storeSpool("Beach", 2, 1, 1, 1).SPOOL_ID;
		File folder = new File(MyApplication.appCacheDir, "Beach");
		Activity launcher = preview();
		row(launcher, 0).findViewById(R.id.imageViewsrc).performClick();
		Activity grid = Ui.next(launcher);
		ShadowLooper.idleMainLooper();
		ViewGroup cells = (ViewGroup) grid.findViewById(R.id.previewImageGrid);
		assertEquals(2, cells.getChildCount());
		cells.getChildAt(1).findViewById(R.id.thumbImage).performClick();

		Activity pager = Ui.next(grid);
		TextView header = (TextView) pager.findViewById(R.id.currentItemHeader);
		assertEquals("2 of 2", header.getText().toString());
		pager.findViewById(R.id.moveImageRight).performClick();
		// Moving right on the last page stays on "2 of 2".
		assertEquals("2 of 2", header.getText().toString());
		pager.findViewById(R.id.moveImageLeft).performClick();
		assertEquals("1 of 2", header.getText().toString());
		assertEquals(View.VISIBLE, pager.findViewById(R.id.relativeLayouttop).getVisibility());
		// After three seconds of looper time with no touch, both the top and bottom bars are
		// hidden.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.GONE, pager.findViewById(R.id.relativeLayouttop).getVisibility());
		assertEquals(View.GONE, pager.findViewById(R.id.relativeLayoutbelow).getVisibility());

		// Deleting the shown first photo leaves only beach1.jpg, and the spool quantity drops from
		// 2 to 1.
		pager.findViewById(R.id.trashImageViewForImage).performClick();
		yes(pager, R.string.delete_confirm);
		assertEquals("1 of 1", header.getText().toString());
		assertEquals("[" + new File(folder, "beach1.jpg").getPath() + "]",
				MyApplication.databaseManager.getImagePaths(String.valueOf(id)).toString());
		assertEquals(1, spools().get(0).SPOOL_QUANTITY);

		// With one photo left, the trash button asks to delete the whole spool. Confirming removes
		// the spool and its image rows and reopens the launcher.
		pager.findViewById(R.id.trashImageViewForImage).performClick();
		yes(pager, R.string.delete_confirm_spool);
		assertEquals(0, spools().size());
		assertEquals(0, MyApplication.databaseManager.getImagePaths(String.valueOf(id)).size());
		assertEquals(Activity_Launcher.class, Ui.next(pager).getClass());
	}

	@Test
	public void editModeTrashDeletesAfterConfirmingAndTheLastLeavesTheEmptyView() throws Exception {
		spool("First", 1, 1, 1, 0, "FALSE");
		spool("Second", 2, 1, 1, 0, "FALSE");
		Activity launcher = preview();
		TextView edit = (TextView) launcher.findViewById(R.id.rightButton2);
		edit.performClick();
		// The edit button switches the list into edit mode, where its label reads DONE and each
		// row shows a trash icon.
		assertEquals("DONE", edit.getText().toString());

		row(launcher, 0).findViewById(R.id.imageViewTrashsrc).performClick();
		Dialog confirm = Ui.dialog();
		assertTrue(Ui.text(confirm).contains(launcher.getString(R.string.delete_confirm_spool)));
		// Answering No keeps both spools.
		confirm.findViewById(R.id.NoTextView).performClick();
		assertEquals(2, spools().size());
		row(launcher, 0).findViewById(R.id.imageViewTrashsrc).performClick();
		yes(launcher, R.string.delete_confirm_spool);
		assertEquals("Second", spools().get(0).SPOOL_NAME);
		assertEquals(1, spools().size());
		assertTrue(Ui.text(row(launcher, 0)).startsWith("Second\n"));

		// Deleting the last spool starts a new launcher whose preview tab shows the empty-state
		// text.
		row(launcher, 0).findViewById(R.id.imageViewTrashsrc).performClick();
		yes(launcher, R.string.delete_confirm_spool);
		assertEquals(0, spools().size());
		Activity empty = Ui.next(launcher);
		ShadowLooper.idleMainLooper();
		assertTrue(((RadioButton) empty.findViewById(R.id.previewRadioButton)).isChecked());
		assertTrue(Ui.text(empty.findViewById(R.id.Fragment1)).contains("You have no spools yet."));
	}

	@Test
	public void editSpoolRenamesAndResizesWithinItsPhotos() throws Exception {
		// Trip has product id 2*100 + 9 + 3 = 212, and all 10 copies sit in one photo.
		int trip = spool("Trip", 2, 3, 1, 10, "FALSE");
		spool("Party", 1, 1, 1, 0, "FALSE");
		Activity launcher = preview();
		launcher.findViewById(R.id.rightButton2).performClick();
		row(launcher, 0).findViewById(R.id.imageViewsrc).performClick();
		Activity editor = Ui.next(launcher);
		assertEquals(EditSpoolActivity.class, editor.getClass());
		EditText name = (EditText) editor.findViewById(R.id.nameEditText);
		assertEquals("Trip", name.getText().toString());
		RadioButton six = (RadioButton) editor.findViewById(R.id.sixRadioButton);
		RadioButton twentyfour = (RadioButton) editor.findViewById(R.id.twentyfourRadioButton);
		assertTrue(twentyfour.isChecked());

		// Ten photos do not fit in a spool of six, so the six button is refused and twenty-four
		// stays checked. Twelve is accepted.
		six.performClick();
		assertTrue(Ui.text(Ui.dialog()).contains(editor.getString(R.string.too_many_photos_msg)));
		assertTrue(twentyfour.isChecked());
		editor.findViewById(R.id.twelveRadioButton).performClick();
		editor.findViewById(R.id.mattRadioButton).performClick();
		name.setText("Party");
		editor.findViewById(R.id.doneNewSpoolButton).performClick();
		// Saving under an existing spool's name is refused and opens no next screen.
		assertTrue(Ui.text(Ui.dialog()).contains(editor.getString(R.string.name_already_exists)));
		assertNull(shadowOf(editor).getNextStartedActivity());

		name.setText("Trip 2");
		editor.findViewById(R.id.doneNewSpoolButton).performClick();
		// The same spool row is updated. Choosing twelve (code 2) and matt (album 2) gives product
		// id 2*100 + 9 + 2 = 211, and the photo count of 10 is unchanged.
		SpoolDetailsBean stored = spools().get(0);
		assertEquals(trip, stored.SPOOL_ID);
		assertEquals("Trip 2", stored.SPOOL_NAME);
		assertEquals(2, stored.SPOOL_MAX_QUANTITY);
		assertEquals(2, stored.SPOOL_ALBUM_TYPE);
		assertEquals(211, stored.SPOOL_PRODUCT_ID);
		assertEquals(10, stored.SPOOL_QUANTITY);
		Activity confirm = Ui.next(editor);
		assertEquals(AddPhotosConfirmActivity.class, confirm.getClass());
		assertEquals("Trip 2", ((TextView) confirm.findViewById(R.id.textViewheading)).getText().toString());

		// Party grows from six to twenty-four photos, which needs no check, so its product id goes
		// from 110 to 1*100 + 9 + 3 = 112.
		row(launcher, 1).findViewById(R.id.imageViewsrc).performClick();
		editor = Ui.next(launcher);
		editor.findViewById(R.id.twentyfourRadioButton).performClick();
		editor.findViewById(R.id.doneNewSpoolButton).performClick();
		assertEquals(AddPhotosConfirmActivity.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Party", spools().get(1).SPOOL_NAME);
		assertEquals(112, spools().get(1).SPOOL_PRODUCT_ID);
	}

	private static Activity preview() throws Exception {
		Activity launcher = Ui.launch();
		launcher.findViewById(R.id.previewRadioButton).performClick();
		// The tab's list is filled by posted work, so the looper is run before the launcher is
		// handed back.
		ShadowLooper.idleMainLooper();
		return launcher;
	}

	private static View row(Activity launcher, int position) {
		ShadowLooper.idleMainLooper();
		return ((ViewGroup) launcher.findViewById(R.id.spoolPreviewListView)).getChildAt(position);
	}

	private static void yes(Activity activity, int message) {
		Dialog confirm = Ui.dialog();
		assertTrue(Ui.text(confirm).contains(activity.getString(message)));
		confirm.findViewById(R.id.YesTextView).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A stored spool whose photos are one photo with all its copies. */
	private static int spool(String name, int type, int max, int album, int quantity, String uploaded) throws Exception {
		// A quantity of 0 stores a spool without photos. Any other quantity becomes one photo with
		// that many copies.
		SpoolDetailsBean spool = Ui.storeSpool(name, type, max, quantity == 0 ? new int[0] : new int[] { quantity });
		spool.SPOOL_ALBUM_TYPE = album;
		spool.isUploaded = uploaded;
		// The spool is saved again so the album type and upload flag that storeSpool does not set
		// reach the database. The id this call returns is the one handed back.
		return MyApplication.databaseManager.createOrUpdateSpool(spool);
	}

	private static ArrayList<SpoolDetailsBean> spools() {
		// getSpools refills the static list, and that list is what gets returned.
		MyApplication.databaseManager.getSpools();
		return MyApplication.SpoolDetailsArrayList;
	}
}
