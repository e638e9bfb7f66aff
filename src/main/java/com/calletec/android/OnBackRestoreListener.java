package com.calletec.android;

/**
 * Implemented by the screens that host FragmentSearchKeyword; the fragment calls it when the
 * search panel is cancelled or a search is submitted, so the screen can show its main layout
 * again.
 */
public interface OnBackRestoreListener {
	/**
	 * Called both on cancel and on submit, so it must restore the layout either way.
	 */
	void restoreViewStates();
}
