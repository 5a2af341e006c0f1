package com.android.riktamtech.spool.utils;

import android.content.Context;

/** A slot whose rows wrap around: after the last row comes the first again. */
class LoopSlotView extends AbstractSlotView {

	LoopSlotView(Context context) {
		super(context);
	}

	@Override
	protected int itemIndex(int row) {
		return items.length == 0 ? -1 : ((row % items.length) + items.length) % items.length;
	}

	@Override
	protected int limit(int offset) {
		return offset;
	}
}
