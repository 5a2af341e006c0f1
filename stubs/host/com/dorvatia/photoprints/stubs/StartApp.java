/*
 * Start command, not a test: run by `mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`
 * (see README). Robolectric is the host here. It starts the print server and media store stand-ins,
 * puts a few photos on the "device", opens the app through its launcher intent as the home screen
 * does, waits out the splash and prints what the screen shows.
 */
package com.dorvatia.photoprints.stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		PrintServerStub server = PrintServerStub.start();
		MediaStoreStub media = MediaStoreStub.install();
		Context context = RuntimeEnvironment.getApplication();
		File pictures = new File(context.getFilesDir(), "DCIM");
		long now = System.currentTimeMillis();
		media.addImage(MediaStoreStub.writeJpeg(new File(pictures, "Camera/beach.jpg"), 1800, 1200), "Camera", now);
		media.addImage(MediaStoreStub.writeJpeg(new File(pictures, "Camera/garden.jpg"), 1200, 1200), "Camera", now - 60000);
		System.out.println("Print server stand-in at " + server.baseUrl());

		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("Started " + type.getSimpleName() + " from the launcher intent");
		Dialog splash = ShadowDialog.getLatestDialog();
		if (splash != null && splash.isShowing())
			System.out.println("Splash screen showing; waiting 5 s");
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog != splash) {
			System.out.println("\n== Welcome screen (first start) ==");
			print(dialog.getWindow().getDecorView());
			dialog.dismiss();
		}
		System.out.println("\n== First screen ==");
		print(activity.getWindow().getDecorView());
	}

	/** Prints the text of every view a user sees, in layout order. */
	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().replace('\n', ' ').trim();
			if (!text.isEmpty())
				System.out.println("  [" + view.getClass().getSimpleName() + "] " + text);
		}
		if (!(view instanceof ViewGroup))
			return;
		ViewGroup group = (ViewGroup) view;
		for (int i = group.getChildCount() - 1; i >= 0 && view instanceof FrameLayout; i--) {
			// A frame stacks its children: only the top one that holds something is seen.
			View child = group.getChildAt(i);
			if (child.isShown() && !(child instanceof ViewGroup && ((ViewGroup) child).getChildCount() == 0)) {
				print(child);
				return;
			}
		}
		for (int i = 0; i < group.getChildCount(); i++)
			print(group.getChildAt(i));
	}
}
