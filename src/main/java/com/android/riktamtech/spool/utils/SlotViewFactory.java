/*
 * Builds a new slot view for a ScrollPickerView scroll type: Ranged, Loop and None each get their
 * own view class, any other type null.
 */
package com.android.riktamtech.spool.utils;

import android.content.Context;

class SlotViewFactory {

	public static AbstractSlotView create(Context context, ScrollPickerView.ScrollType type) {
		AbstractSlotView result = null;
		switch (type) {
		case Ranged:
			result = new RangedSlotView(context);
			break;
		case Loop:
			result = new LoopSlotView(context);
			break;
		case None:
			result = new FixedSlotView(context);
			break;
		}
		return result;
	}
}
