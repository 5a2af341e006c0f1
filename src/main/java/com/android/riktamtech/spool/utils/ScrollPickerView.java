package com.android.riktamtech.spool.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A row of vertical picker slots side by side, each a list of text rows scrolled by touch or
 * fling. The row under the bar in the middle is the selected one.
 */
public class ScrollPickerView extends LinearLayout {

	/** Ranged stops at the first and last row, Loop wraps around, None does not scroll. */
	public enum ScrollType {
		Ranged, Loop, None
	}

	private final ArrayList<AbstractSlotView> slots = new ArrayList<AbstractSlotView>();

	public ScrollPickerView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ScrollPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Adds a slot holding the given rows; weight is its share of the width.
	 */
	public void addSlot(String[] items, float weight, ScrollType type) {
		AbstractSlotView slot = SlotViewFactory.create(getContext(), type);
		slot.setItems(items);
		slots.add(slot);
		addView(slot, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, weight));
	}

	public void setSlotIndex(int slot, int index) {
		slots.get(slot).setSelectedIndex(index);
	}

	/** The selected row of the first slot. */
	public int getSelectedItemIndex() {
		return slots.get(0).getSelectedIndex();
	}
}
