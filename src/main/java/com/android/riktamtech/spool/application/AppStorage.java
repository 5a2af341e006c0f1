package com.android.riktamtech.spool.application;

/**
 * Screen state shared between the screens.
 */
public class AppStorage {

	/**
	 * Print size picked in STEP 1: 1 = 4x4, 2 = 6x4, 3 = 5x7, 4 = 6x6, 5 = 6x8.
	 */
	public static int imageCategory;

	/**
	 * Tab the launcher opens on: 2 = STEP 2 PREVIEW, 3 = STEP 3 ORDER, anything else STEP 1.
	 */
	public static int selectedScreen;
}
