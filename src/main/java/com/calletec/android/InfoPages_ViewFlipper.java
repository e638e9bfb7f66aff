package com.calletec.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The banner flipper of the list screens, inflated from a ViewStub; its children are the banner
 * image views.
 */
public class InfoPages_ViewFlipper extends ViewFlipper {

	/**
	 * Layout inflation, including inflation from a ViewStub, calls this two-argument constructor.
	 */
	public InfoPages_ViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
