package com.calletec.android;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Wraps the map view; when a touch gesture on the map ends, it tells the hosting activity (if it
 * implements UpdateMapAfterUserInterection) so the activity can re-read the map's camera.
 */
public class TouchableWrapper extends FrameLayout {

	public interface UpdateMapAfterUserInterection {
		void onUpdateMapAfterUserInterection();
	}

	public TouchableWrapper(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The map handles the event first, so the callback sees the camera where the gesture left it.
		boolean handled = super.dispatchTouchEvent(event);
		// Only ACTION_UP triggers the callback, so a cancelled gesture does not. The context must
		// itself implement the interface; otherwise nothing is called.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && getContext() instanceof UpdateMapAfterUserInterection) {
			((UpdateMapAfterUserInterection) getContext()).onUpdateMapAfterUserInterection();
		}
		// The map's own result is returned unchanged, so event routing is the same as without the
		// wrapper.
		return handled;
	}
}
