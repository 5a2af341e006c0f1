/*
 * Drives the Facebook share flow of the photo preview grid under Robolectric. Each test stores a
 * spool named "Beach" and opens the grid activity on it. The Facebook checkbox then switches the
 * grid into UPLOAD mode, a photo is picked and the post is confirmed. A print server stub, started
 * once per class, receives the uploaded copy. The static request list and the answer and failure
 * fields of AsyncFacebookRunner record the feed post or shape its reply. setUp clears all of this
 * static state before each test so that nothing carries over from an earlier test.
 */
package com.android.riktamtech.spool.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;

import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;
import com.dorvatia.photoprints.R;
import com.dorvatia.photoprints.stubs.PrintServerStub;
import com.facebook.android.AsyncFacebookRunner;
import com.quavenor.and.social.share.fb.FaceBookShare;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing one photo of a spool to Facebook from the preview grid. */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
	/**
	 * Started once in startServer and shared by every test; setUp brings it back to a running,
	 * empty state because one test stops it and another injects a fault.
	 */
	static PrintServerStub server;
	Activity preview;
	CheckBox facebook;
	Button back;

	@BeforeClass
	public static void startServer() throws Exception {
		server = PrintServerStub.start();
	}

	@Before
	public void setUp() throws Exception {
		// unreachableServerShowsInternetErrorAndCancelLeavesUploadMode stops the server, so each
		// test first restarts it and then clears the uploads and any fault a previous test left
		// behind.
		server.restart();
		server.reset();
		FaceBookShare.sharedSuccessfully = 0;
		// These runner fields are static, so without this an earlier test's recorded requests
		// would be counted here, or its canned answer or injected failure would be replayed.
		AsyncFacebookRunner.requests.clear();
		AsyncFacebookRunner.answer = null;
		AsyncFacebookRunner.failure = null;
		SpoolDetailsBean spool = Ui.storeSpool("Beach", 2, 1, 1, 1);
		// as STEP 2's play button opens the grid
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewImagesFBActivity.class);
		// The spool's id, not a list index, goes under the "spool_position" key; the grid activity
		// is started directly rather than through the launcher.
		intent.putExtra("spool_position", spool.SPOOL_ID);
		intent.putExtra("spool_name", spool.SPOOL_NAME);
		preview = Ui.start(intent);
		facebook = (CheckBox) preview.findViewById(R.id.previewImagefacebookButton);
		back = (Button) preview.findViewById(R.id.previewImageBackButton);
	}

	/**
	 * getChildAt indexes the views currently laid out, so a position only maps to a photo while
	 * the grid shows its rows from the first one; past the last laid-out child it returns null.
	 */
	private View photo(int position) {
		return ((GridView) preview.findViewById(R.id.previewImageGrid)).getChildAt(position);
	}

	/**
	 * Reads the pick from the row's radio button, so it reports what the row shows rather than any
	 * stored model state.
	 */
	private boolean picked(int position) {
		return ((RadioButton) photo(position).findViewById(R.id.itemCheckBox)).isChecked();
	}

	/** UPLOAD mode, second photo picked, UPLOAD tapped and the post confirmed. */
	private void pickSecondPhotoAndConfirm() throws Exception {
		// The first tap switches into upload mode, which relabels the checkbox UPLOAD and the back
		// button CANCEL.
		facebook.performClick();
		assertEquals("UPLOAD", facebook.getText().toString());
		assertEquals("CANCEL", back.getText().toString());
		// Tapping photo 0 and then photo 1 must leave only photo 1 picked, so picking is
		// single-choice.
		photo(0).findViewById(R.id.thumbImage).performClick();
		photo(1).findViewById(R.id.thumbImage).performClick();
		assertFalse(picked(0));
		assertTrue(picked(1));
		// A tap with a photo picked asks for confirmation instead of toggling the mode again.
		facebook.performClick();
		Dialog confirm = Ui.dialog();
		assertTrue(Ui.text(confirm).contains(RuntimeEnvironment.getApplication().getString(R.string.fb_post_conformation)));
		confirm.findViewById(R.id.YesTextView).performClick();
		// The wait ends only when the latest dialog is a CustomDialog other than the confirmation,
		// which means the outcome dialog. That lets the same helper serve both the success test
		// and the unreachable-server test.
		Ui.await("the share to end", () -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof CustomDialog);
	}

	@Test
	public void pickedPhotoIsUploadedAndPostedToFacebook() throws Exception {
		pickSecondPhotoAndConfirm();
		Dialog done = Ui.dialog();
		assertTrue(Ui.text(done), Ui.text(done).contains(RuntimeEnvironment.getApplication().getString(R.string.fb_share_success)));

		// The shared copy is written under the spool's cache folder in an FB subfolder and must be
		// 480 pixels wide, so it is resized before upload.
		File copy = new File(MyApplication.appCacheDir, "Beach/FB/beach1.jpg");
		assertEquals(480, ImageIO.read(copy).getWidth());
		assertEquals(1, server.fbImages().size());
		// The server must hold the cached copy byte for byte, so nothing re-encodes the file
		// between the cache and the upload.
		assertArrayEquals(Files.readAllBytes(copy.toPath()), Files.readAllBytes(server.fbImages().get(0).toPath()));
		assertEquals(1, AsyncFacebookRunner.requests.size());
		AsyncFacebookRunner.Request post = AsyncFacebookRunner.requests.get(0);
		assertEquals("me/feed", post.graphPath);
		assertEquals("POST", post.method);
		String name = server.fbImages().get(0).getName();
		// Both URLs are keyed by the file name under which the server stored the upload: link
		// points at its fb_pic page and picture at its fbpics path.
		assertEquals(server.baseUrl() + "/fb_pic?image=" + name, post.params.getString("link"));
		assertEquals(server.baseUrl() + "/fbpics/" + name, post.params.getString("picture"));

		// Dismissing the success dialog leaves upload mode: the checkbox is unchecked, the BACK
		// label returns and the pick is cleared.
		done.findViewById(R.id.NoTextView).performClick();
		assertFalse(facebook.isChecked());
		assertEquals("BACK", back.getText().toString());
		assertFalse(picked(1));
	}

	@Test
	public void photoGoneFromTheCacheIsNeitherUploadedNorPosted() throws Exception {
		// Removing the original from the spool's cache folder must stop the share before any
		// upload. assertTrue makes sure the file existed, so the test cannot pass on a file that
		// was never there.
		assertTrue(new File(MyApplication.appCacheDir, "Beach/beach1.jpg").delete());
		facebook.performClick();
		photo(1).findViewById(R.id.thumbImage).performClick();
		facebook.performClick();
		Ui.dialog().findViewById(R.id.YesTextView).performClick();
		// No outcome dialog is awaited here; the end is taken as the activity's static loader
		// dialog closing.
		Ui.await("the share to end", () -> !PreviewImagesFBActivity.loader.isShowing());
		assertFalse(picked(1));
		assertTrue(server.fbImages().isEmpty());
		assertTrue(AsyncFacebookRunner.requests.isEmpty());
	}

	@Test
	public void unreachableServerShowsInternetErrorAndCancelLeavesUploadMode() throws Exception {
		// With the server stopped the upload cannot connect, and the activity must answer with the
		// internet-error dialog.
		server.stop();
		pickSecondPhotoAndConfirm();
		Dialog error = Ui.dialog();
		assertTrue(Ui.text(error), Ui.text(error).contains(RuntimeEnvironment.getApplication().getString(R.string.internet_error_message_fb)));
		error.findViewById(R.id.NoTextView).performClick();
		assertTrue(AsyncFacebookRunner.requests.isEmpty());

		// While still in upload mode this button acts as CANCEL, which restores the grid and hides
		// the suggestion text.
		back.performClick();
		assertFalse(facebook.isChecked());
		assertEquals("BACK", back.getText().toString());
		assertFalse(picked(1));
		assertEquals(View.GONE, preview.findViewById(R.id.textViewFbSuggession).getVisibility());
	}

	/**
	 * A feed post that fails, for want of a network or with an error body (a missing permission),
	 * closes the progress and says so; a later try that the user confirms after a while is shown
	 * as shared.
	 */
	@Test
	public void failedPostIsToldAndALaterTrySucceeds() throws Exception {
		facebook.performClick();
		photo(1).findViewById(R.id.thumbImage).performClick();
		// First try: the runner throws, and with signedIn false no account question is expected.
		AsyncFacebookRunner.failure = new IOException("Network is unreachable");
		share(false);
		AsyncFacebookRunner.failure = null;
		// Second try: the runner returns an error body instead of throwing, and per the doc
		// comment this too must count as a failure.
		AsyncFacebookRunner.answer = "{\"error\":{\"message\":\"(#200) The user hasn't authorized the application to perform this action\",\"type\":\"OAuthException\",\"code\":200}}";
		share(true);
		AsyncFacebookRunner.answer = null;
		// With neither field set, the runner's default reply counts as success.
		share(true);
		Ui.await("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		assertTrue(Ui.text(Ui.dialog()).contains(RuntimeEnvironment.getApplication().getString(R.string.fb_share_success)));
		// Three tries, one feed request each.
		assertEquals(3, AsyncFacebookRunner.requests.size());
	}

	/** Taps UPLOAD and confirms; when still signed in, confirms the account after 5 s. */
	private void share(boolean signedIn) throws Exception {
		// Both counts are taken before tapping, so the checks below measure only this try.
		int requests = AsyncFacebookRunner.requests.size(), toasts = ShadowToast.shownToastCount();
		facebook.performClick();
		Ui.dialog().findViewById(R.id.YesTextView).performClick();
		if (signedIn) {
			Ui.await("the account question", () -> Ui.text(ShadowDialog.getLatestDialog()).contains("Do you want to continue?"));
			// Advances the main looper by 5 s of simulated time before confirming the account, as
			// the doc comment says.
			shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A try is expected to fail when either field is set. The wait also needs a new toast, not
		// just matching text, because an earlier failed try left the same text as the latest
		// toast.
		if (AsyncFacebookRunner.answer != null || AsyncFacebookRunner.failure != null) {
			Ui.await("the failure to be told", () -> ShadowToast.shownToastCount() > toasts
					&& "Facebook share failed".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// Every try, failed or not, must issue exactly one feed request.
		assertEquals(requests + 1, AsyncFacebookRunner.requests.size());
	}

	@Test
	public void refusedAuthorizationClosesTheLoaderAndPostsNothing() throws Exception {
		// With authorization refused, nothing may reach the server and no feed post may be made.
		server.fail(PrintServerStub.Fault.NOT_AUTHORIZED);
		facebook.performClick();
		photo(1).findViewById(R.id.thumbImage).performClick();
		facebook.performClick();
		Ui.dialog().findViewById(R.id.YesTextView).performClick();
		Ui.await("the loader to close", () -> !PreviewImagesFBActivity.loader.isShowing());
		assertTrue(server.fbImages().isEmpty());
		assertTrue(AsyncFacebookRunner.requests.isEmpty());
	}

	@Test
	public void recycledRowShowsWhetherItsNewPhotoIsPicked() throws Exception {
		facebook.performClick();
		photo(0).findViewById(R.id.thumbImage).performClick();
		GridView grid = (GridView) preview.findViewById(R.id.previewImageGrid);
		// as the grid does while scrolling: a row gone from view comes back for another photo
		View row = grid.getAdapter().getView(1, photo(0), grid);
		assertFalse(((RadioButton) row.findViewById(R.id.itemCheckBox)).isChecked());
		// Recycling the row back to position 0 must check it again, so the pick is kept per
		// position, not in the view.
		row = grid.getAdapter().getView(0, row, grid);
		assertTrue(((RadioButton) row.findViewById(R.id.itemCheckBox)).isChecked());
	}
}
