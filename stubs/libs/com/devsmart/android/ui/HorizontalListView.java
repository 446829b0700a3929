/*
 * Small working replacement for HorizontalListView (com.devsmart.android.ui), a UI widget that is not
 * served here. It lays out one view per adapter item in a row, left to right, scrolls the row with a
 * horizontal drag, and reports a tap on an item to the OnItemClickListener. It rebuilds its views when
 * the adapter's data change.
 */
package com.devsmart.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mScrollOffset;
	private int mSelectedPosition = INVALID_POSITION;
	private final GestureDetector mGestureDetector;
	private final Rect mHitRect = new Rect();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The listener handles only drags and taps, so the row stops when the finger lifts. The
		// library widget also keeps scrolling after a fling.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollRow((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return clickChildAt((int) e.getX(), (int) e.getY());
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mScrollOffset = 0;
		mSelectedPosition = INVALID_POSITION;
		populate();
	}

	@Override
	public View getSelectedView() {
		if (mSelectedPosition < 0 || mSelectedPosition >= getChildCount()) {
			return null;
		}
		return getChildAt(mSelectedPosition);
	}

	/** Selects an item and scrolls the row so that it starts at the left edge, as far as it can. */
	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
		if (position >= 0 && position < getChildCount()) {
			int offset = 0;
			for (int i = 0; i < position; i++) {
				offset += outerWidth(getChildAt(i));
			}
			mScrollOffset = offset;
			requestLayout();
		}
	}

	/** One child per adapter item, the old children offered back to the adapter for reuse. */
	private void populate() {
		int oldCount = getChildCount();
		View[] old = new View[oldCount];
		for (int i = 0; i < oldCount; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		if (mAdapter != null) {
			// Every adapter item gets a child here at once, not just the items in view. The
			// library widget adds children as they scroll into view and recycles those that scroll
			// out.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, i < oldCount ? old[i] : null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = generateDefaultLayoutParams();
				} else if (!checkLayoutParams(params)) {
					params = generateLayoutParams(params);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int totalWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			// a fixed width is kept; any other width is the child's own
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
					verticalPadding + lp.topMargin + lp.bottomMargin, lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			totalWidth += outerWidth(child);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
		}
		setMeasuredDimension(
				resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(maxHeight + verticalPadding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		mScrollOffset = clampOffset(mScrollOffset);
		int x = getPaddingLeft() - mScrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childLeft = x + lp.leftMargin;
			int childTop = getPaddingTop() + lp.topMargin;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
			x += outerWidth(child);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams params) {
		return new MarginLayoutParams(params);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams params) {
		return params instanceof MarginLayoutParams;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// the row sees every touch, also those its children handle
		mGestureDetector.onTouchEvent(event);
		super.dispatchTouchEvent(event);
		return true;
	}

	private void scrollRow(int dx) {
		int offset = clampOffset(mScrollOffset + dx);
		if (offset != mScrollOffset) {
			mScrollOffset = offset;
			requestLayout();
		}
	}

	private int clampOffset(int offset) {
		int contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += outerWidth(getChildAt(i));
		}
		int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int max = Math.max(0, contentWidth - visibleWidth);
		return Math.max(0, Math.min(offset, max));
	}

	/** The width a child takes in the row, margins included. */
	private static int outerWidth(View child) {
		MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
	}

	private boolean clickChildAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.getHitRect(mHitRect);
			if (mHitRect.contains(x, y)) {
				long id = mAdapter != null ? mAdapter.getItemId(i) : i;
				return performItemClick(child, i, id);
			}
		}
		return false;
	}
}
