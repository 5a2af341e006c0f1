package com.android.riktamtech.spool.utils;

import android.content.Context;

/** A slot that shows its rows but does not scroll by touch; only setSelectedIndex moves it. */
class FixedSlotView extends RangedSlotView {

	FixedSlotView(Context context) {
		super(context);
	}

	@Override
	protected boolean scrollable() {
		return false;
	}
}
