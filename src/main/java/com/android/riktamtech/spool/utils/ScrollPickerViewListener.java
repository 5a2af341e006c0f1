/*
 * Callback interface whose one method, onSingleTapUp, receives an item index.
 */
package com.android.riktamtech.spool.utils;

public interface ScrollPickerViewListener {
	public void onSingleTapUp(final int index);
};
