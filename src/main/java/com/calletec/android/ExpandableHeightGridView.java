package com.calletec.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView for use inside a ScrollView: when expanded it takes the full height of all its rows
 * instead of scrolling by itself.
 */
public class ExpandableHeightGridView extends GridView {
	private boolean expanded = false;

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set this before the first layout. Nothing here requests a new layout when the value changes
	 * later.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// When not expanded, the parent's spec passes through unchanged. The top two bits of a
		// MeasureSpec hold the mode, which is why the limit is MAX_VALUE >> 2.
		if (expanded) {
			// An AT_MOST limit larger than any grid makes GridView measure the height of all rows.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
