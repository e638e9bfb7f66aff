package com.calletec.android;

/**
 * Receives the scroll position of an ObservableScrollView each time it changes.
 */
public interface ScrollViewListener {
	/**
	 * x and y are the new scroll offsets in pixels, and oldx and oldy are the previous ones.
	 */
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
