/*
 * Draws a vertical wheel picker over a WheelAdapter and turns drags and flings into a pixel offset
 * plus a current index. Touch moves and Scroller animation frames both go through doScroll.
 * doScroll folds whole row heights of offset into currentItem and notifies the changing listeners.
 * justify then animates the remaining part-row offset back to zero. Scroll listeners hear one
 * start and one finish per gesture, paired by isScrollingPerformed. Animation frames are a
 * Runnable posted to a main-looper Handler, so they run on the main thread alongside the touch
 * events.
 */
package com.lanlenex.pickview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel picker: shows VISIBLE_ITEMS items with the current one in the middle, followed by the
 * label. Drag or fling to scroll; it always stops on an item.
 */
public class WheelView extends View {

	/** Items shown at once */
	private static final int VISIBLE_ITEMS = 5;
	/** Item text size, sp */
	private static final int TEXT_SIZE = 18;
	/** Snap duration, ms */
	private static final int JUSTIFY_DURATION = 300;
	/** Animation step, ms */
	private static final int FRAME_DELAY = 16;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private String label;
	private boolean cyclic = false;

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint labelPaint;
	private Paint centerPaint;
	private Paint linePaint;
	/**
	 * Row height in px, twice the text size; offsets and steps are measured in multiples of it.
	 */
	private int itemHeight;
	/**
	 * A third of the text size; it separates the label from the items and pads both sides of the
	 * measured width.
	 */
	private int labelGap;

	// How far the items are moved from their rest place, px; > 0 means moved down
	private int scrollingOffset;
	/**
	 * True from startScrolling until finishScrolling, so each listener start call is matched by
	 * one finish call.
	 */
	private boolean isScrollingPerformed;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	/**
	 * Last Scroller y that scrollStep read. It is reset to 0 before each fling or snap because
	 * both start at y 0, so each frame applies only the change since the previous frame.
	 */
	private int lastScrollY;
	private int minFlingVelocity;
	private Handler handler = new Handler(Looper.getMainLooper());

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// At 18 sp with a scaled density of 2, textSize is 36 px, which gives rows of 72 px and a
		// gap of 12 px.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
				context.getResources().getDisplayMetrics());
		itemHeight = (int) (textSize * 2);
		labelGap = (int) (textSize / 3);

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);

		// Copies itemPaint, so the centre item keeps the same size and centre alignment but is
		// drawn bold and black.
		valuePaint = new Paint(itemPaint);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);

		// The label uses the value style aligned left, because it is drawn from a left x just
		// after the items.
		labelPaint = new Paint(valuePaint);
		labelPaint.setTextAlign(Paint.Align.LEFT);

		centerPaint = new Paint();
		centerPaint.setColor(0xFFE3EEFA);
		linePaint = new Paint();
		linePaint.setColor(0xFF7A9CC6);

		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// keep the current item inside the new item range
		if (adapter != null && adapter.getItemsCount() > 0 && currentItem >= adapter.getItemsCount()) {
			// Clamps to the last index and notifies changing listeners; a smaller index is kept
			// unchanged.
			changeCurrent(adapter.getItemsCount() - 1);
		}
		// A new layout is needed because the measured width depends on the adapter's texts.
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Sets the current item. An index outside the items wraps round on a cyclic wheel and is
	 * ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Java's % keeps the sign of the dividend, so with 5 items -7 % 5 is -2, and adding 5
			// gives 3.
			index %= count;
			if (index < 0) {
				index += count;
			}
		}
		// Drops any part-row offset so the chosen item sits exactly in the middle band.
		scrollingOffset = 0;
		// Listeners are told only when the index actually changes.
		if (index != currentItem) {
			changeCurrent(index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Stores the new index before notifying, so a listener that calls getCurrentItem already sees
	 * it; each listener receives both the old and the new index.
	 */
	private void changeCurrent(int index) {
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private void startScrolling() {
		// Repeated calls during one drag report the start only once.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		// Redraws even when no scroll was running.
		invalidate();
	}

	/**
	 * Moves the items by delta px; the current item follows whichever item is nearest the
	 * middle. Returns true when a non-cyclic wheel hit its first or last item.
	 */
	private boolean doScroll(int delta) {
		// count must be non-zero because the cyclic branch divides by it.
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		// Rounds to the nearest whole row. With itemHeight 72, an offset of 100 gives round(1.39)
		// = 1 and an offset of 30 gives 0, so the item changes once the wheel passes half a row.
		int steps = Math.round((float) scrollingOffset / itemHeight);
		// A positive offset means the items moved down, which brings earlier items into the
		// middle, so the steps are subtracted.
		int pos = currentItem - steps;
		if (cyclic) {
			pos %= count;
			if (pos < 0) {
				pos += count;
			}
		} else if (pos < 0) {
			// Cuts the steps to those that reach the first item. From item 1 with 3 raw steps this
			// gives steps 1 and pos 0, and the positive remainder is cleared below.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			// Gives the (negative) steps that stop at the last item: from item 8 of 10, steps = 8
			// - 10 + 1 = -1, and pos becomes 9.
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		// Keeps only the remainder: an offset of 100 with one step leaves 100 - 72 = 28 px.
		scrollingOffset -= steps * itemHeight;
		boolean atEnd = false;
		// A non-cyclic wheel may not pull empty space past its first or last item, so leftover
		// offset in that direction is dropped and the end is reported.
		if (!cyclic && ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
			atEnd = true;
		}
		if (pos != currentItem) {
			changeCurrent(pos);
		}
		invalidate();
		return atEnd;
	}

	/** Snaps the nearest item to the middle, then finishes scrolling */
	private void justify() {
		lastScrollY = 0;
		// Stops any running fling so the snap starts from the current position.
		scroller.forceFinished(true);
		if (scrollingOffset != 0) {
			// Scrolls y from 0 to -scrollingOffset over 300 ms, so the summed deltas cancel the
			// offset; 28 px left means a move to y -28.
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
		}
		// Removing first keeps a single scrollStep chain running. When the offset is already 0,
		// the scroller stays finished and the first step goes straight to finishScrolling.
		handler.removeCallbacks(scrollStep);
		handler.post(scrollStep);
	}

	/** One animation step of a fling or a snap */
	private Runnable scrollStep = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				int delta = y - lastScrollY;
				lastScrollY = y;
				// A true result means a non-cyclic end was hit; forcing the scroller to finish
				// ends the fling, and the next frame takes one of the other branches.
				if (delta != 0 && doScroll(delta)) {
					scroller.forceFinished(true);
				}
				// Schedules the next frame about every 16 ms while the scroller is still running.
				handler.postDelayed(this, FRAME_DELAY);
			} else if (scrollingOffset != 0) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true even when the touch is ignored, so this view still consumes the gesture.
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// A touch freezes any fling or snap in place; the offset stays as it is and is snapped
			// on release.
			scroller.forceFinished(true);
			handler.removeCallbacks(scrollStep);
			if (getParent() != null) {
				// Keeps parent views from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The cast truncates toward zero, and lastTouchY moves on only by the whole pixels
			// applied, so small fractional moves add up instead of being lost.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				startScrolling();
				doScroll(delta);
				lastTouchY += delta;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give px per second, the same unit as minFlingVelocity.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocityY) > minFlingVelocity) {
				startScrolling();
				lastScrollY = 0;
				// The fling starts at y 0 with practically unbounded y limits; scrollStep turns
				// each frame's y change into doScroll deltas, and on a non-cyclic wheel hitting an
				// end stops it.
				scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				handler.removeCallbacks(scrollStep);
				handler.post(scrollStep);
			} else if (isScrollingPerformed) {
				justify();
			}
			break;
		}
		return true;
	}

	/** Text of the item at index, wrapped round on a cyclic wheel; null when there is none */
	private String getItemText(int index) {
		int count = adapter.getItemsCount();
		// Uses the same wrapping as setCurrentItem: on a cyclic wheel of 5 items, index -1 reads
		// item 4.
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return null;
			}
			index %= count;
			if (index < 0) {
				index += count;
			}
		}
		return adapter.getItem(index);
	}

	private int getItemsWidth() {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return 0;
		}
		float width = 0;
		// Uses the width of maxLength zeros in the bold paint (maxLength 2 measures "00"); a wider
		// current item text replaces it.
		int maxLength = adapter.getMaximumLength();
		if (maxLength > 0) {
			StringBuilder sample = new StringBuilder();
			for (int i = 0; i < maxLength; i++) {
				sample.append('0');
			}
			width = valuePaint.measureText(sample.toString());
		}
		String current = getItemText(currentItem);
		if (current != null) {
			width = Math.max(width, valuePaint.measureText(current));
		}
		return (int) Math.ceil(width);
	}

	private int getLabelWidth() {
		return label == null ? 0 : (int) Math.ceil(labelPaint.measureText(label)) + labelGap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is items plus label plus padding plus one gap on each side; height is five rows
		// plus padding, such as 5 * 72 = 360 px. resolveSize lets the parent's spec cap or replace
		// both values.
		int width = getItemsWidth() + getLabelWidth() + getPaddingLeft() + getPaddingRight() + 2 * labelGap;
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int centerY = getHeight() / 2;
		int top = centerY - itemHeight / 2;
		int bottom = top + itemHeight;
		// the middle band marks the current item
		canvas.drawRect(0, top, width, bottom, centerPaint);
		canvas.drawLine(0, top, width, top, linePaint);
		canvas.drawLine(0, bottom, width, bottom, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}

		int itemsWidth = getItemsWidth();
		int labelWidth = getLabelWidth();
		// Centres the items and the label together across the full width.
		float left = (width - itemsWidth - labelWidth) / 2f;
		float textX = left + itemsWidth / 2f;
		// Shift from a row's centre line to a baseline that centres the text vertically; ascent is
		// negative, so -(ascent + descent) / 2 is positive.
		float baseline = -(valuePaint.ascent() + valuePaint.descent()) / 2;
		// half is 3 with five visible rows, so one extra row beyond each edge is drawn and rows
		// sliding in during a scroll are already there.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getItemText(currentItem + i);
			if (text == null) {
				continue;
			}
			// Row i sits i rows from the centre, moved by the current drag offset.
			float y = centerY + i * itemHeight + scrollingOffset;
			// Only row 0 uses the bold black paint; since currentItem switches at half a row, the
			// bold row never leaves the band by more than half a row.
			canvas.drawText(text, textX, y + baseline, i == 0 ? valuePaint : itemPaint);
		}
		if (label != null) {
			// The label stays on the centre line and does not scroll with the items.
			canvas.drawText(label, left + itemsWidth + labelGap, centerY + baseline, labelPaint);
		}
	}
}
