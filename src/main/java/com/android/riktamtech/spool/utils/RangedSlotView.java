package com.android.riktamtech.spool.utils;

import android.content.Context;

/** A slot that stops at its first and last row. */
class RangedSlotView extends AbstractSlotView {

	RangedSlotView(Context context) {
		super(context);
	}

	@Override
	protected int itemIndex(int row) {
		return row >= 0 && row < items.length ? row : -1;
	}

	@Override
	protected int limit(int offset) {
		return Math.max(0, Math.min(offset, (items.length - 1) * rowHeight));
	}
}
