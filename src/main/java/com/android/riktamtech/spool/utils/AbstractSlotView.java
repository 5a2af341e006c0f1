/*
 * Draws one picker column of text rows over a shaded middle bar and moves the rows by dragging,
 * flinging and tapping. Every change to offset passes through limit, so a subclass can clamp it to
 * its rows or leave it free; onDraw places row r at the middle plus r * rowHeight minus offset.
 * Flings and tapped moves run through the Scroller and the animator runnable, and gestures end in
 * snap, which brings the nearest row exactly under the bar.
 */
package com.android.riktamtech.spool.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * One picker column of text rows. offset is the scroll position in pixels: row r sits in the
 * middle (and is selected) when offset == r * rowHeight. Subclasses say how rows map to items
 * and how far the offset may go.
 */
abstract class AbstractSlotView extends View {
	/**
	 * Sets the preferred height: five rows, the selected one in the middle with two above and two
	 * below.
	 */
	private static final int VISIBLE_ROWS = 5;

	protected String[] items = new String[0];
	protected final int rowHeight;
	protected int offset;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint();
	private final Scroller scroller;
	private final GestureDetector detector;

	/** Runs the fling or snap animation frame by frame, then settles on a row. */
	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				offset = limit(scroller.getCurrY());
				invalidate();
				// Reposting for the next frame keeps the animation going until the Scroller
				// reports that it has finished.
				postOnAnimation(this);
			} else {
				// A fling can end between rows, so snap may start one more short move to the
				// nearest one.
				snap();
			}
		}
	};

	AbstractSlotView(Context context) {
		super(context);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Rows are twice the text size: 20sp on a screen with a scale of 2 gives 40px text and
		// 80px rows.
		rowHeight = (int) (textPaint.getTextSize() * 2);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling, so the finger catches the rows where they
				// are.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which raises offset and brings
				// later rows toward the bar.
				offset = limit(offset + Math.round(distanceY));
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Passing very large values through limit gives the fling its bounds: a ranged
				// slot stops at 0 and (items - 1) * rowHeight, and a looping slot keeps half the
				// int range each way.
				scroller.fling(0, offset, 0, (int) -velocityY, 0, 0, limit(Integer.MIN_VALUE / 2), limit(Integer.MAX_VALUE / 2));
				runAnimator();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// the tapped row moves under the bar
				int row = Math.round((offset + e.getY() - getHeight() / 2f) / rowHeight);
				// An empty row, outside a ranged list, leaves the selection where it is.
				if (itemIndex(row) < 0)
					row = Math.round(offset / (float) rowHeight);
				// Example: height 400, rows of 80, offset 160 (row 2 selected); a tap at y 360
				// gives (160 + 360 - 200) / 80 = 4, so row 4 moves up to the bar.
				moveTo(row * rowHeight);
				return true;
			}
		});
	}

	void setItems(String[] items) {
		this.items = items;
		// The new list may be shorter, so the old offset is clamped to its range.
		offset = limit(offset);
		invalidate();
	}

	void setSelectedIndex(int index) {
		scroller.forceFinished(true);
		offset = limit(index * rowHeight);
		invalidate();
	}

	int getSelectedIndex() {
		// Rounding picks the nearest row, so during a scroll the answer is the row closest to the
		// bar.
		return itemIndex(Math.round(offset / (float) rowHeight));
	}

	/** The item shown on row r, or -1 for an empty row. */
	protected abstract int itemIndex(int row);

	/** The nearest offset allowed. */
	protected abstract int limit(int offset);

	/** Whether touch may scroll the rows. */
	protected boolean scrollable() {
		return true;
	}

	private void moveTo(int target) {
		scroller.startScroll(0, offset, 0, limit(target) - offset, 200);
		runAnimator();
	}

	private void runAnimator() {
		// Removing the callback first keeps a single animator chain running when moves follow each
		// other.
		removeCallbacks(animator);
		postOnAnimation(animator);
	}

	private void snap() {
		int target = limit(Math.round(offset / (float) rowHeight) * rowHeight);
		if (target != offset)
			moveTo(target);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fixed or empty slots hand the touch to View, so they do not scroll.
		if (!scrollable() || items.length == 0)
			return super.onTouchEvent(event);
		// Stops a scrolling parent from taking over the drag once the finger is down.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		detector.onTouchEvent(event);
		int action = event.getActionMasked();
		// If no fling started, the drag ends here with a snap; a running fling snaps on its own
		// when it stops.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished())
			snap();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getHeight();
		int w = getWidth();
		canvas.drawColor(Color.rgb(238, 238, 238));
		// the selection bar across the middle row
		barPaint.setColor(Color.argb(64, 51, 102, 204));
		canvas.drawRect(0, (h - rowHeight) / 2f, w, (h + rowHeight) / 2f, barPaint);
		// Half of ascent plus descent is how far the middle of the text sits from its baseline;
		// subtracting it centres each label on its row.
		float baseline = (textPaint.descent() + textPaint.ascent()) / 2;
		// One extra row on each side also draws rows that are only partly in view.
		int first = (int) Math.floor((offset - h / 2f) / rowHeight) - 1;
		int last = (int) Math.ceil((offset + h / 2f) / rowHeight) + 1;
		for (int row = first; row <= last; row++) {
			int index = itemIndex(row);
			if (index >= 0)
				canvas.drawText(items[index], w / 2f, h / 2f + row * rowHeight - offset - baseline, textPaint);
		}
	}
}
