/*
 * Drives the photo flow screen by screen under Robolectric: the STEP 1 size screen, the album
 * list, the photo picker and the confirm screen where copies are counted. Photos are JPEGs written
 * to a temporary folder and registered in the media store through MediaStoreStub with an album and
 * a time taken, which fixes their order in the picker, newest first. Each test checks what the
 * screens show, which dialogs appear, and what ends up in the images table and the cache folder.
 * The statics of AppStorage and MyApplication are reset before each test, because the screens read
 * and write them directly.
 */
package com.android.riktamtech.spool.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.ImageDetailsBean;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;
import com.dorvatia.photoprints.R;
import com.dorvatia.photoprints.stubs.MediaStoreStub;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Photos from the device's albums into a spool, and their copies on the confirm screen. */
@RunWith(RobolectricTestRunner.class)
public class AddPhotosTest {

	/**
	 * One day in milliseconds; photos are spaced by it so that their order in the picker is fixed.
	 */
	private static final long DAY = 86_400_000L;
	/**
	 * Base time taken for the photos; only the gaps from it matter.
	 */
	private static final long T0 = 1_600_000_000_000L;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private MediaStoreStub media;

	@Before
	public void setUp() {
		media = MediaStoreStub.install();
		// The picker asks StatFs for the cache folder's free space: about 390 MB here.
		ShadowStatFs.registerStats(MyApplication.appCacheDir, 100_000, 100_000, 100_000);
		// The image loader is a single instance for the whole process, so one left initialised by
		// an earlier test is destroyed.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
		// These statics outlive each test, so they are reset to no size, a blank spool and an
		// empty image list.
		AppStorage.imageCategory = 0;
		MyApplication.currentSpool = new SpoolDetailsBean();
		MyApplication.imageDetailsArrayList = new ArrayList<ImageDetailsBean>();
	}

	@Test
	public void newSpoolTakesPhotosFromAnAlbumIntoItsCacheFolder() throws Exception {
		// Holiday gets h1 and h2, and Tom's gets t1 and t2; the newest photo of each album is h2
		// and t2.
		addPhoto("h1.jpg", 900, 600, "Holiday", T0);
		addPhoto("h2.jpg", 1200, 800, "Holiday", T0 + DAY);
		addPhoto("t1.jpg", 800, 600, "Tom's", T0 + 2 * DAY);
		addPhoto("t2.jpg", 2400, 1600, "Tom's", T0 + 3 * DAY);

		// STEP 1, size 6" x 4", as CreateFragment opens it; the spool keeps the default name and 6 prints.
		Intent size = new Intent(RuntimeEnvironment.getApplication(), NewSpoolActivity.class);
		AppStorage.imageCategory = 2;
		// The size label as the STEP 1 screen passes it, HTML entities included.
		size.putExtra("RB", "6&quot; x 4&quot;");
		Activity newSpool = Ui.start(size);
		newSpool.findViewById(R.id.doneNewSpoolButton).performClick();
		Activity addPhotos = Ui.next(newSpool);
		// NewSpoolActivity has created the spool by now; the test keeps it for its name and id.
		SpoolDetailsBean spool = MyApplication.currentSpool;

		addPhotos.findViewById(R.id.spoolimageView1).performClick();
		Activity albums = Ui.next(addPhotos);
		ListView albumList = (ListView) albums.findViewById(R.id.albumCategoryListView);
		// The album list fills through the main looper, so that is run before the list is read.
		ShadowLooper.idleMainLooper();
		assertEquals(new TreeSet<String>(Arrays.asList("Holiday", "Tom's")), lines(Ui.text(albumList)));
		// Each album row shows its newest photo, so the loader should have shown h2 and t2.
		assertEquals(Arrays.asList("h2.jpg", "t2.jpg"), thumbnailsShown(2));

		Activity picker = openAlbum(albums, "Tom's");
		// Tom's holds two photos, newest first: cell 0 is t2 (2400x1600) and cell 1 is t1
		// (800x600).
		assertEquals(2, grid(picker).getChildCount());
		assertEquals("0 OF 6 PHOTOS SELECTED", counter(picker));
		tap(picker, 0);
		tap(picker, 1);
		assertEquals("2 OF 6 PHOTOS SELECTED", counter(picker));
		Activity confirm = done(picker);

		assertEquals(AddPhotosConfirmActivity.class, confirm.getClass());
		File spoolFolder = new File(MyApplication.appCacheDir, spool.SPOOL_NAME);
		ArrayList<String> sizes = new ArrayList<String>();
		for (String path : MyApplication.databaseManager.getImagePaths("" + spool.SPOOL_ID)) {
			// Each copy lies in the cache folder named after the spool.
			assertEquals(spoolFolder, new File(path).getParentFile());
			sizes.add(jpegSize(path));
		}
		// The newest photo (2400x1600) is brought down to the 6x4 limit of 1500x1000.
		assertEquals(Arrays.asList("1500x1000", "800x600"), sizes);
		// One row per photo with one copy each, so the spool's quantity is 2.
		assertArrayEquals(new int[] { 1, 1 }, storedCopies(spool.SPOOL_ID));
		MyApplication.databaseManager.getSpools();
		assertEquals(2, MyApplication.SpoolDetailsArrayList.get(0).SPOOL_QUANTITY);
		// A 6x4 spool of at most 6 photos gets the price code 210.
		assertEquals(210, MyApplication.SpoolDetailsArrayList.get(0).SPOOL_PRODUCT_ID);
		assertEquals(2, rows(confirm).size());
		// The status image names the copies and the capacity: 2 of 6.
		assertEquals("img_plus_2_6", statusImage(confirm));
	}

	@Test
	public void pickerRefusesWrongShapePoorQualityAndMissingSpace() throws Exception {
		// Cells from the newest: 0 square 800x800, 1 tiny 300x200, 2 small 600x400, 3 good
		// 900x600.
		addPhoto("square.jpg", 800, 800, "Mixed", T0 + 4 * DAY);
		addPhoto("tiny.jpg", 300, 200, "Mixed", T0 + 3 * DAY);
		addPhoto("small.jpg", 600, 400, "Mixed", T0 + 2 * DAY);
		addPhoto("good.jpg", 900, 600, "Mixed", T0 + DAY);
		// A 6x4 spool of at most 6 photos, with none yet.
		storeSpool(2, 1);
		Activity picker = openAlbum(Ui.start(new Intent(RuntimeEnvironment.getApplication(), ImageAlbumCategoryActivity.class)), "Mixed");

		tap(picker, 0);
		// A square photo does not fit a 6x4 print and is refused.
		assertDialog(R.string.different_size_rectangle, R.id.NoTextView1);
		tap(picker, 1);
		// 300x200 is refused as poor quality, so the counter stays at 0.
		assertDialog(R.string.poor_quality, R.id.NoTextView1);
		assertEquals("0 OF 6 PHOTOS SELECTED", counter(picker));
		tap(picker, 2);
		// 600x400 only draws a low-resolution warning: after it is closed the photo counts, 1 of
		// 6.
		assertDialog(R.string.low_resolution_image, R.id.NoTextView1);
		assertEquals("1 OF 6 PHOTOS SELECTED", counter(picker));
		assertTrue(picker.findViewById(R.id.galleryImageDoneButton).isClickable());

		// Free and available blocks drop from 100,000 to 5,000, so the next photo is refused for
		// lack of space.
		ShadowStatFs.registerStats(MyApplication.appCacheDir, 100_000, 5_000, 5_000);
		tap(picker, 3);
		assertDialog(R.string.out_of_storage, R.id.YesTextView);
		assertEquals("1 OF 6 PHOTOS SELECTED", counter(picker));

		// Tapping a ticked photo unticks it; with none ticked, Done cannot be pressed.
		tap(picker, 2);
		assertEquals("0 OF 6 PHOTOS SELECTED", counter(picker));
		assertFalse(picker.findViewById(R.id.galleryImageDoneButton).isClickable());

		// 4" x 4" prints want square photos and say so in their own words.
		ShadowStatFs.registerStats(MyApplication.appCacheDir, 100_000, 100_000, 100_000);
		// The same album for a 4x4 spool: now 900x600 is the wrong shape and the square photo is
		// accepted.
		storeSpool(1, 1);
		picker = openAlbum(Ui.start(new Intent(RuntimeEnvironment.getApplication(), ImageAlbumCategoryActivity.class)), "Mixed");
		tap(picker, 3);
		assertDialog(R.string.different_size, R.id.NoTextView1);
		tap(picker, 0);
		assertEquals("1 OF 6 PHOTOS SELECTED", counter(picker));
	}

	@Test
	public void pickerOffersTheNextSizeWhenFullAndStopsAtTwentyFour() throws Exception {
		// Seven 900x600 photos p0 to p6; cell 0 is p6, the newest.
		for (int i = 0; i < 7; i++)
			addPhoto("p" + i + ".jpg", 900, 600, "Trip", T0 + i * DAY);
		SpoolDetailsBean spool = storeSpool(2, 1);
		Activity picker = openAlbum(Ui.start(new Intent(RuntimeEnvironment.getApplication(), ImageAlbumCategoryActivity.class)), "Trip");
		for (int i = 0; i < 6; i++)
			tap(picker, i);
		assertEquals("6 OF 6 PHOTOS SELECTED", counter(picker));
		// A seventh photo overflows 6 and offers the 12-photo spool; No leaves the count at 6.
		tap(picker, 6);
		assertDialog(R.string.upgrade_spool_message, R.id.NoTextView);
		assertEquals("6 OF 6 PHOTOS SELECTED", counter(picker));
		tap(picker, 6);
		// Yes grows the spool to 12 photos (code 2) and keeps the photo that was tapped.
		assertDialog(R.string.upgrade_spool_message, R.id.YesTextView);
		assertEquals("7 OF 12 PHOTOS SELECTED", counter(picker));
		assertEquals(2, spool.SPOOL_MAX_QUANTITY);

		// A 24-photo spool holding 23 copies: tapping the spool on the confirm screen adds more.
		storeSpool(2, 3, 20, 3);
		// The stored spool has two photos with 20 and 3 copies, 23 in a spool of 24.
		Activity confirm = Ui.start(new Intent(RuntimeEnvironment.getApplication(), AddPhotosConfirmActivity.class));
		assertEquals("img_plus_23_24", statusImage(confirm));
		// Tapping the status image opens the album list again for more photos.
		confirm.findViewById(R.id.spoolStatusHeaderImage).performClick();
		picker = openAlbum(Ui.next(confirm), "Trip");
		assertEquals("23 OF 24 PHOTOS SELECTED", counter(picker));
		tap(picker, 0);
		// The first tap fills the spool to 24; a 24-photo spool cannot grow, so the second asks
		// for another spool instead.
		tap(picker, 1);
		assertDialog(R.string.create_another_spool, R.id.NoTextView1);
		assertEquals("24 OF 24 PHOTOS SELECTED", counter(picker));
	}

	@Test
	public void copiesGoUpAndDownWithinTheSpoolAndDoneSavesIt() throws Exception {
		// Two photos with one copy each, in a spool of 6.
		SpoolDetailsBean spool = storeSpool(2, 1, 1, 1);
		Activity confirm = Ui.start(new Intent(RuntimeEnvironment.getApplication(), AddPhotosConfirmActivity.class));
		assertEquals("img_plus_2_6", statusImage(confirm));
		View first = rows(confirm).get(0), second = rows(confirm).get(1);

		// Each plus or minus is written to the images table at once, which storedCopies reads
		// back.
		first.findViewById(R.id.addImage).performClick();
		assertEquals("2", copies(first));
		assertArrayEquals(new int[] { 2, 1 }, storedCopies(spool.SPOOL_ID));
		assertEquals("img_plus_3_6", statusImage(confirm));
		first.findViewById(R.id.removeImage).performClick();
		assertArrayEquals(new int[] { 1, 1 }, storedCopies(spool.SPOOL_ID));
		assertEquals("img_plus_2_6", statusImage(confirm));

		// Four more copies of the second photo reach 6 of 6.
		for (int i = 0; i < 4; i++)
			second.findViewById(R.id.addImage).performClick();
		assertEquals("img_plus_6_6", statusImage(confirm));
		// The next plus would make 7, so the upgrade dialog appears.
		second.findViewById(R.id.addImage).performClick();
		// the accepted upgrade keeps the copy the tap asked for
		assertDialog(R.string.upgrade_spool_message, R.id.YesTextView);
		assertEquals("6", copies(second));
		assertArrayEquals(new int[] { 1, 6 }, storedCopies(spool.SPOOL_ID));
		assertEquals("img_plus_7_12", statusImage(confirm));
		// Five taps reach 12 of 12 (the second photo at 11), and the sixth asks to upgrade again,
		// now to 24.
		for (int i = 0; i < 6; i++)
			second.findViewById(R.id.addImage).performClick();
		assertDialog(R.string.upgrade_spool_message, R.id.YesTextView);
		assertArrayEquals(new int[] { 1, 12 }, storedCopies(spool.SPOOL_ID));
		assertEquals("img_plus_13_24", statusImage(confirm));
		// Eleven more bring the second photo to 23 and the spool to 24 of 24; one more tap is
		// refused.
		for (int i = 0; i < 11; i++)
			second.findViewById(R.id.addImage).performClick();
		assertEquals("img_plus_24_24", statusImage(confirm));
		second.findViewById(R.id.addImage).performClick();
		assertDialog(R.string.create_another_spool, R.id.NoTextView1);
		assertArrayEquals(new int[] { 1, 23 }, storedCopies(spool.SPOOL_ID));

		// Done saves the spool: 24 prints and the price code 212 for a 6x4 spool of 24.
		confirm.findViewById(R.id.addConfirmDoneButton).performClick();
		assertTrue(Ui.text(Ui.dialog()).startsWith(confirm.getString(R.string.spool_saved)));
		MyApplication.databaseManager.getSpools();
		assertEquals(24, MyApplication.SpoolDetailsArrayList.get(0).SPOOL_QUANTITY);
		assertEquals(212, MyApplication.SpoolDetailsArrayList.get(0).SPOOL_PRODUCT_ID);
	}

	@Test
	public void minusAtOneCopyDeletesThePhotoAndTheLastOneReturnsToAddPhotos() throws Exception {
		// The first photo has 1 copy, the second 2.
		SpoolDetailsBean spool = storeSpool(2, 1, 1, 2);
		Activity confirm = Ui.start(new Intent(RuntimeEnvironment.getApplication(), AddPhotosConfirmActivity.class));
		// Minus at one copy asks to delete the photo; No keeps it.
		rows(confirm).get(0).findViewById(R.id.removeImage).performClick();
		assertDialog(R.string.delete_confirm, R.id.NoTextView);
		assertArrayEquals(new int[] { 1, 2 }, storedCopies(spool.SPOOL_ID));
		rows(confirm).get(0).findViewById(R.id.removeImage).performClick();
		assertDialog(R.string.delete_confirm, R.id.YesTextView);
		assertArrayEquals(new int[] { 2 }, storedCopies(spool.SPOOL_ID));
		assertEquals("img_plus_2_6", statusImage(confirm));
		// Photos remain, so the confirm screen stays open.
		assertNull(shadowOf(confirm).peekNextStartedActivity());

		View last = rows(confirm).get(0);
		// The first minus takes the 2 copies down to 1 without a dialog; the second asks to delete
		// the last photo.
		last.findViewById(R.id.removeImage).performClick();
		last.findViewById(R.id.removeImage).performClick();
		assertDialog(R.string.delete_confirm, R.id.YesTextView);
		assertArrayEquals(new int[0], storedCopies(spool.SPOOL_ID));
		// With no photos left, the confirm screen opens AddPhotosActivity for the same spool.
		Activity addPhotos = Ui.next(confirm);
		assertEquals(AddPhotosActivity.class, addPhotos.getClass());
		assertEquals("Garden", ((TextView) addPhotos.findViewById(R.id.nametextView1)).getText().toString());
	}

	@Test
	public void portraitAndPngPhotosKeepTheirShapeInTheTurnedPrintBox() throws Exception {
		// 5" x 7" copies fit 1250x1750, turned to the photo; a PNG carries no EXIF size.
		addPhoto("tall.jpg", 1500, 2100, "Prints", T0 + 2 * DAY);
		// tall (the newest, cell 0) is 1500x2100, this wide photo 1400x1000, and the PNG added
		// next is the oldest at 900x1200.
		addPhoto("wide.jpg", 1400, 1000, "Prints", T0 + DAY);
		File png = new File(folder.getRoot(), "tall.png");
		// A JPEG is written, read back and saved over itself as PNG, giving a 900x1200 PNG file.
		ImageIO.write(ImageIO.read(MediaStoreStub.writeJpeg(png, 900, 1200)), "png", png);
		media.addImage(png, "Prints", T0);
		SpoolDetailsBean spool = storeSpool(3, 1);
		Activity picker = openAlbum(Ui.start(new Intent(RuntimeEnvironment.getApplication(), ImageAlbumCategoryActivity.class)), "Prints");
		for (int i = 0; i < 3; i++)
			tap(picker, i);
		assertEquals("3 OF 6 PHOTOS SELECTED", counter(picker));
		done(picker);
		ArrayList<String> sizes = new ArrayList<String>();
		for (String path : MyApplication.databaseManager.getImagePaths("" + spool.SPOOL_ID))
			sizes.add(jpegSize(path));
		// tall is scaled down by 1.2 to 1250x1750; wide already fits the turned box of 1750x1250
		// and the PNG fits upright, so both keep their size.
		assertEquals(Arrays.asList("1250x1750", "1400x1000", "900x1200"), sizes);
	}

	@Test
	public void photosGoneFromTheDeviceAreRefusedOrReportedAtDone() throws Exception {
		addPhoto("gone.jpg", 900, 600, "Trip", T0 + 2 * DAY);
		addPhoto("kept.jpg", 900, 600, "Trip", T0 + DAY);
		addPhoto("later.jpg", 900, 600, "Trip", T0);
		SpoolDetailsBean spool = storeSpool(2, 1);
		// gone.jpg stays in the media store, but its file is removed before the picker opens.
		assertTrue(new File(folder.getRoot(), "gone.jpg").delete());
		Activity picker = openAlbum(Ui.start(new Intent(RuntimeEnvironment.getApplication(), ImageAlbumCategoryActivity.class)), "Trip");
		tap(picker, 0);
		// Tapping a photo whose file is missing is refused at once.
		assertDialog(R.string.not_supported, R.id.NoTextView1);
		tap(picker, 1);
		tap(picker, 2);
		// later.jpg is removed after it was ticked, so the failure only shows when Done copies it.
		assertTrue(new File(folder.getRoot(), "later.jpg").delete());
		picker.findViewById(R.id.galleryImageDoneButton).performClick();
		// Copying runs off the main thread; the wait ends when the progress dialog closes.
		Ui.await("the copies", () -> !ImagePickerActivity.loader.isShowing());
		assertDialog(R.string.out_of_memory_message, R.id.YesTextView);
		// The error dialog takes the place of the move to the confirm screen; only kept.jpg got a
		// row.
		assertNull(shadowOf(picker).peekNextStartedActivity());
		assertArrayEquals(new int[] { 1 }, storedCopies(spool.SPOOL_ID));
	}

	private void addPhoto(String name, int width, int height, String album, long taken) throws Exception {
		media.addImage(MediaStoreStub.writeJpeg(new File(folder.getRoot(), name), width, height), album, taken);
	}

	/**
	 * Stores a spool named Garden and makes it the current one, as NewSpoolActivity does, with one
	 * cached photo per copy count, as the picker leaves them.
	 */
	private static SpoolDetailsBean storeSpool(int printSize, int maxQuantity, int... copies) throws Exception {
		AppStorage.imageCategory = printSize;
		SpoolDetailsBean spool = Ui.storeSpool("Garden", printSize, maxQuantity, copies);
		MyApplication.currentSpool = spool;
		// Loads the spool's images into the shared list, so it holds them when a screen opens.
		MyApplication.databaseManager.getImages(spool.SPOOL_ID);
		return spool;
	}

	private static Activity openAlbum(Activity albums, String name) throws Exception {
		ListView list = (ListView) albums.findViewById(R.id.albumCategoryListView);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < list.getChildCount(); i++)
			if (Ui.text(list.getChildAt(i)).equals(name + "\n")) {
				list.performItemClick(list.getChildAt(i), i, 0);
				Activity picker = Ui.next(albums);
				// The picker's grid fills through the main looper, so that is run before any cell
				// is tapped.
				ShadowLooper.idleMainLooper();
				return picker;
			}
		throw new AssertionError("no album " + name + " in " + Ui.text(list));
	}

	private static GridView grid(Activity picker) {
		return (GridView) picker.findViewById(R.id.PhoneImageGrid);
	}

	/** Taps the photo of a grid cell; cells are newest first. */
	private static void tap(Activity picker, int cell) {
		((ViewGroup) grid(picker).getChildAt(cell)).getChildAt(0).performClick();
	}

	private static String counter(Activity picker) {
		return ((TextView) picker.findViewById(R.id.selectCountTextView)).getText().toString();
	}

	/** Presses Done and runs the compress-and-store chain (background threads) until the next screen is asked for. */
	private static Activity done(Activity picker) throws Exception {
		picker.findViewById(R.id.galleryImageDoneButton).performClick();
		// Runs main-thread work due in the next three seconds, then polls every 10 ms, for about
		// ten seconds at most, until the picker has started another activity.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		for (int i = 0; i < 1000 && shadowOf(picker).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return Ui.next(picker);
	}

	/** The photo files whose thumbnails the image loader has shown, once it has shown the given number. */
	private ArrayList<String> thumbnailsShown(int count) throws Exception {
		TreeSet<String> names = new TreeSet<String>();
		// Polls up to 1000 times, 10 ms apart, and stops once the wanted number of distinct names
		// has appeared.
		for (int i = 0; i < 1000 && names.size() < count; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			// Each key is taken as the photo's path, an underscore and a suffix; cutting at the
			// last underscore leaves the path, whose file name is kept.
			for (String key : ImageLoader.getInstance().getMemoryCache().keys())
				names.add(new File(key.substring(0, key.lastIndexOf('_'))).getName());
		}
		return new ArrayList<String>(names);
	}

	private static ArrayList<View> rows(Activity confirm) {
		ListView list = (ListView) confirm.findViewById(R.id.addConfirmListView);
		ShadowLooper.idleMainLooper();
		ArrayList<View> rows = new ArrayList<View>();
		// Header views come first in the list and are skipped, so the rows start at the first
		// photo.
		for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++)
			rows.add(list.getChildAt(i));
		return rows;
	}

	private static String copies(View row) {
		return ((TextView) row.findViewById(R.id.countOfImages)).getText().toString();
	}

	/** Name of the drawable the confirm screen's spool status image shows. */
	private static String statusImage(Activity confirm) {
		ImageView image = (ImageView) confirm.findViewById(R.id.spoolStatusHeaderImage);
		// The resource id the shadow recorded for the drawable gives its name, such as
		// img_plus_2_6.
		return confirm.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	/** The copies stored for each photo of a spool, in the order added. */
	private static int[] storedCopies(int spoolId) {
		// Reads the table directly, since getImages would replace the shared list the screen is
		// using.
		Cursor c = MyApplication.databaseManager.getReadableDatabase().rawQuery(
				"SELECT image_quantity FROM images WHERE spool_id = ? ORDER BY image_id", new String[] { "" + spoolId });
		int[] copies = new int[c.getCount()];
		for (int i = 0; c.moveToNext(); i++)
			copies[i] = c.getInt(0);
		c.close();
		return copies;
	}

	private static String jpegSize(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// Only the header is read, which gives the size without decoding the pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		return bounds.outWidth + "x" + bounds.outHeight;
	}

	private static TreeSet<String> lines(String text) {
		// A set, so the comparison ignores the order of the rows.
		return new TreeSet<String>(Arrays.asList(text.split("\n")));
	}

	/** Checks that the latest dialog shows the message, then presses the given button. */
	private static void assertDialog(int message, int button) {
		Dialog dialog = Ui.dialog();
		// On failure the dialog's text becomes the assertion message.
		assertTrue(Ui.text(dialog), dialog.isShowing() && Ui.text(dialog).contains(RuntimeEnvironment.getApplication().getString(message)));
		dialog.findViewById(button).performClick();
		// Each button pressed here must also close its dialog.
		assertFalse(dialog.isShowing());
	}
}
