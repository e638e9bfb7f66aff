package com.calletec.android.twoway;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A horizontal list: lays out its adapter's views side by side, shows the ones that fit, scrolls
 * them by a horizontal drag and reports a tap on an item to the item-click listener.
 */
public class TwoWayView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {
		/**
		 * The scroll state is only ever IDLE or TOUCH_SCROLL; there is no fling state.
		 */
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;

		void onScrollStateChanged(TwoWayView view, int scrollState);
		void onScroll(TwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private ListAdapter mAdapter;
	private OnScrollListener mOnScrollListener;
	private final GestureDetector mGestureDetector;
	/**
	 * Holds views taken out of the row, reused as convertView by obtainView. Any view may be
	 * handed to any position.
	 */
	private final ArrayList<View> mScrap = new ArrayList<View>();

	/**
	 * Left edge of every item in the whole row, plus its end at index count; null until the
	 * items have been measured after a data change.
	 */
	private int[] mItemLefts;
	/**
	 * Height of the tallest item, used for this view's measured height.
	 */
	private int mItemsHeight;
	/** Pixels the row is scrolled to the left. */
	private int mScroll;
	/**
	 * Adapter position shown by child 0. layoutItems relies on its previous value to match old
	 * children.
	 */
	private int mFirst;
	/**
	 * A value of -1 means nothing is pending. Otherwise the position is applied and cleared by the
	 * next layoutItems.
	 */
	private int mPendingPosition = -1;
	private int mPendingOffset;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * Starts at -1, so the first layout always reports to the scroll listener.
	 */
	private int mReportedFirst = -1;
	private int mReportedLeft;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Setting this to null makes the next onMeasure measure every item again.
			mItemLefts = null;
			requestLayout();
		}
		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// onDown returns true; otherwise GestureDetector would not deliver the later
				// scroll and tap callbacks.
				return true;
			}
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A mainly horizontal drag belongs to this list, not to a scrolling parent.
				if (Math.abs(distanceX) > Math.abs(distanceY))
					getParent().requestDisallowInterceptTouchEvent(true);
				reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				// distanceX is the previous x minus the current x, so dragging left increases
				// mScroll. layoutItems clamps the result.
				mScroll += (int) distanceX;
				layoutItems();
				return true;
			}
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children are in position order from mFirst, so child i shows item mFirst + i.
				// The edge test is half-open, so a tap on a shared edge goes to the right-hand
				// item.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight())
						return performItemClick(child, mFirst + i, mAdapter.getItemId(mFirst + i));
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		// Old views are dropped without recycling, because they came from the previous adapter.
		removeAllViewsInLayout();
		mScrap.clear();
		mItemLefts = null;
		// Scroll restarts at the left edge for the new data.
		mScroll = 0;
		requestLayout();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		setSelectionFromOffset(position, 0);
	}

	/**
	 * Scrolls so that the item at position starts offset pixels from the left edge.
	 */
	public void setSelectionFromOffset(int position, int offset) {
		mPendingPosition = position;
		mPendingOffset = offset;
		// If item positions are known and no layout is pending, the position is applied at once.
		// Otherwise onLayout applies it after measuring.
		if (mItemLefts != null && !isLayoutRequested())
			layoutItems();
		else
			requestLayout();
	}

	/**
	 * Every event is intercepted, so children never get touches. Items receive taps only through
	 * performItemClick.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taps and drags on the items are handled here, as a whole row.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		// Reported as idle on up or on cancel; reportScrollState ignores a repeat of the same
		// state.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL)
			reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Items are measured once per data change, not on every measure pass.
		if (mItemLefts == null)
			measureItems(heightMeasureSpec);
		// Width takes whatever the parent offers. Height is the tallest item plus vertical
		// padding.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mItemsHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}

	/**
	 * Measures every item once after a data change to know where each one starts in the row.
	 */
	private void measureItems(int heightMeasureSpec) {
		// Current children go to scrap first, so measuring can reuse them as convertViews.
		for (int i = 0; i < getChildCount(); i++)
			mScrap.add(getChildAt(i));
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// There are count + 1 entries: entry 0 is 0 and the last is the total width. Widths 100,
		// 50 and 80 give {0, 100, 150, 230}.
		mItemLefts = new int[count + 1];
		mItemsHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = obtainView(i);
			measureItem(child, heightMeasureSpec);
			mItemLefts[i + 1] = mItemLefts[i] + child.getMeasuredWidth();
			mItemsHeight = Math.max(mItemsHeight, child.getMeasuredHeight());
			// Measured views go to scrap. layoutItems binds them again through obtainView.
			mScrap.add(child);
		}
	}

	private View obtainView(int position) {
		// Takes the most recently added scrap view, or null when the scrap list is empty.
		View convertView = mScrap.isEmpty() ? null : mScrap.remove(mScrap.size() - 1);
		View child = mAdapter.getView(position, convertView, this);
		// Default params are set so that measureItem can read lp.width and lp.height.
		if (child.getLayoutParams() == null)
			child.setLayoutParams(generateDefaultLayoutParams());
		return child;
	}

	private void measureItem(View child, int heightMeasureSpec) {
		LayoutParams lp = child.getLayoutParams();
		// Width is unconstrained, so each item takes its own width. Height follows the given spec
		// minus vertical padding.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
				getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
	}

	/**
	 * Shows the items that fit at the current scroll, keeping the views of items that stay
	 * visible, and tells the scroll listener when the first item or its edge moved.
	 */
	private void layoutItems() {
		if (mItemLefts == null)
			return;
		int count = mItemLefts.length - 1;
		int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		if (mPendingPosition >= 0) {
			// The pending item's left edge is placed offset pixels inside the left padding. With
			// lefts {0, 100, 150, 230}, position 1, offset 20 and padding 0, mScroll becomes 80. A
			// position past the end uses the total width.
			mScroll = mItemLefts[Math.min(mPendingPosition, count)] - mPendingOffset + getPaddingLeft();
			mPendingPosition = -1;
		}
		// Clamped to the range 0 to (total width − inner width). With a total of 230 and an inner
		// width of 200, the maximum is 30. Rows narrower than the view give a negative bound, so
		// scroll is 0.
		mScroll = Math.max(0, Math.min(mScroll, mItemLefts[count] - innerWidth));
		int first = 0;
		// first is the last item whose left edge is at or before mScroll, capped at count − 1.
		// With no items it stays 0, and no children are added.
		while (first < count - 1 && mItemLefts[first + 1] <= mScroll)
			first++;

		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++)
			old[i] = getChildAt(i);
		// Views are detached rather than removed, so those still visible can be reattached
		// cheaply.
		detachAllViewsFromParent();
		// Items are re-measured against the view's actual height.
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
		// Items are added while their left edge lies inside the inner width, so the last one may
		// be cut off.
		for (int pos = first; pos < count && mItemLefts[pos] - mScroll < innerWidth; pos++) {
			// This indexes the old children by the previous mFirst, finding the view that showed
			// pos last time, if it is still on screen.
			int i = pos - mFirst;
			View child;
			if (i >= 0 && i < old.length) {
				child = old[i];
				old[i] = null;
				attachViewToParent(child, -1, child.getLayoutParams());
			} else {
				child = obtainView(pos);
				addViewInLayout(child, -1, child.getLayoutParams(), true);
			}
			measureItem(child, heightMeasureSpec);
			int left = getPaddingLeft() + mItemLefts[pos] - mScroll;
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
		}
		// Views that are no longer visible go to scrap for reuse.
		for (View view : old) {
			if (view != null) {
				removeDetachedView(view, false);
				mScrap.add(view);
			}
		}
		// mFirst is updated only here, after the old children have been matched against its
		// previous value.
		mFirst = first;
		invalidate();

		// With no children, the first edge counts as 0.
		int firstLeft = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
		if (mOnScrollListener != null && (mFirst != mReportedFirst || firstLeft != mReportedLeft)) {
			// Recorded before the call, so a listener that sets this list's position again
			// does not get the same report twice.
			mReportedFirst = mFirst;
			mReportedLeft = firstLeft;
			// visibleItemCount includes items that are only partly shown.
			mOnScrollListener.onScroll(this, mFirst, getChildCount(), count);
		}
	}

	private void reportScrollState(int scrollState) {
		// Only actual changes of state reach the listener.
		if (scrollState != mScrollState) {
			mScrollState = scrollState;
			if (mOnScrollListener != null)
				mOnScrollListener.onScrollStateChanged(this, scrollState);
		}
	}
}
