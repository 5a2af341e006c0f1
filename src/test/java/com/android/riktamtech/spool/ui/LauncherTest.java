/*
 * Checks the launcher's first screens under Robolectric. It covers the STEP 1 size choices, and a
 * splash that closes after 5 s and is followed by the welcome dialog only on first start. It also
 * covers the empty preview and order tabs, the menu that opens InformationActivity, and recreation
 * during the splash. A last test stores a spool directly, opens its editor, cancels it and checks
 * that the reopened launcher lands on the preview tab. reset sets back the static launcher fields
 * before each test.
 */
package com.android.riktamtech.spool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.android.riktamtech.spool.application.AppStorage;
import com.android.riktamtech.spool.application.MyApplication;
import com.android.riktamtech.spool.beans.SpoolDetailsBean;
import com.dorvatia.photoprints.R;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Before
	public void reset() {
		Activity_Launcher.splash = true;
		AppStorage.selectedScreen = 0;
	}

	@Test
	public void launcherIntentOpensStepOneWithThePrintSizes() throws Exception {
		Activity activity = Ui.launch();
		assertEquals(Activity_Launcher.class, activity.getClass());
		assertTrue(((RadioButton) activity.findViewById(R.id.createRadioButton)).isChecked());
		assertEquals("STEP 1\nCREATE", ((RadioButton) activity.findViewById(R.id.createRadioButton)).getText().toString());

		// STEP 1's fragment must show five size choices, each label ending in its millimetre size;
		// the last one keeps a leading space inside the parentheses.
		View create = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.Fragment1).getView();
		int[] sizes = { R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4, R.id.lastButton };
		String[] labels = { "(102x102 mm)", "(152x102 mm)", "(127x178 mm)", "(152x152 mm)", "( 152x203 mm)" };
		for (int i = 0; i < sizes.length; i++) {
			TextView size = (TextView) create.findViewById(sizes[i]);
			assertTrue(size.isShown());
			assertTrue(size.getText().toString(), size.getText().toString().endsWith(labels[i]));
		}
	}

	@Test
	public void splashThenWelcomeOnFirstStartOnlyTabsSwitchAndMenuOpensInfo() throws Exception {
		Activity launcher = Ui.launch();
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(Ui.text(splash).contains(launcher.getString(R.string.app_name)));
		// The two idles bracket the 5 s delay: the splash must still show at 4.9 s and be gone at
		// 5 s.
		ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
		assertTrue(splash.isShowing());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertFalse(splash.isShowing());
		// On first start the welcome dialog follows the splash, and button_into_1 closes it.
		Dialog welcome = ShadowDialog.getLatestDialog();
		assertNotSame(splash, welcome);
		assertTrue(welcome.isShowing());
		welcome.findViewById(R.id.button_into_1).performClick();
		assertFalse(welcome.isShowing());

		View tabs = launcher.findViewById(R.id.Fragment1);
		launcher.findViewById(R.id.previewRadioButton).performClick();
		ShadowLooper.idleMainLooper();
		// With no spools stored, each tab shows its header, its button and an empty-list hint.
		assertEquals("PREVIEW\nEDIT\nYou have no spools yet. Create one in STEP 1.\n", Ui.text(tabs));
		launcher.findViewById(R.id.orderRadioButton).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("ORDER\nNEXT\nYou have no spools to order yet. Create one in STEP 1.\n", Ui.text(tabs));
		launcher.findViewById(R.id.createRadioButton).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(Ui.text(tabs).contains("(102x102 mm)"));
		assertFalse(Ui.text(tabs).contains("ORDER"));

		shadowOf(launcher).clickMenuItem(R.id.menu_settings);
		assertEquals(InformationActivity.class, Ui.next(launcher).getClass());

		// A second launch shows the splash again. After 5 s it is still the latest dialog, so the
		// welcome appears on first start only.
		Ui.launch();
		Dialog secondSplash = ShadowDialog.getLatestDialog();
		assertNotSame(welcome, secondSplash);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertFalse(secondSplash.isShowing());
		assertSame(secondSplash, ShadowDialog.getLatestDialog());
	}

	@Test
	public void rotationDuringSplashClosesItAndTheNewScreenShowsTheWelcome() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ActivityController<Activity_Launcher> launcher = Robolectric.buildActivity(Activity_Launcher.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		Dialog splash = ShadowDialog.getLatestDialog();
		// The recreate happens at 2 s, before the splash's 5 s delay is over.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		launcher.recreate();
		assertFalse(splash.isShowing());
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		Dialog welcome = ShadowDialog.getLatestDialog();
		assertTrue(welcome.isShowing());
		// The welcome must belong to the recreated activity: its context wraps that activity.
		assertSame(launcher.get(), ((ContextWrapper) welcome.getContext()).getBaseContext());
	}

	@Test
	public void appReopenedFromEditLandsOnPreviewWithoutSplash() throws Exception {
		// The spool is stored through the database manager with no UI, so the preview tab has one
		// row to open.
		SpoolDetailsBean spool = new SpoolDetailsBean();
		spool.SPOOL_NAME = "Garden";
		spool.SPOOL_IMAGE_TYPE = 1;
		spool.SPOOL_MAX_QUANTITY = 1;
		MyApplication.databaseManager.createOrUpdateSpool(spool);
		Activity launcher = Ui.launch();
		launcher.findViewById(R.id.previewRadioButton).performClick();
		ShadowLooper.idleMainLooper();
		launcher.findViewById(R.id.rightButton2).performClick();
		ShadowLooper.idleMainLooper();
		((android.view.ViewGroup) launcher.findViewById(R.id.spoolPreviewListView)).getChildAt(0)
				.findViewById(R.id.imageViewsrc).performClick();
		Activity editor = Ui.next(launcher);
		// Keeps the latest dialog, the splash from the first launch, so the test can later check
		// that reopening showed no new one.
		Dialog splash = ShadowDialog.getLatestDialog();
		editor.findViewById(R.id.cancelNewSpoolButton).performClick();

		Activity reopened = Ui.next(editor);
		ShadowLooper.idleMainLooper();
		// No dialog newer than the kept splash means the reopened launcher skipped the splash.
		assertSame(splash, ShadowDialog.getLatestDialog());
		assertTrue(((RadioButton) reopened.findViewById(R.id.previewRadioButton)).isChecked());
		assertTrue(Ui.text(reopened.findViewById(R.id.Fragment1)).contains("Garden\n"));
	}
}
