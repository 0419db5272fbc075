/*
 * Fling detector for the station screen. It returns false when either event is null. It reports a
 * fling as handled only when the fling reaches 1000 px/s and moves more than 60 px times density
 * horizontally, and it changes no state.
 */
package cn.braretra.client.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class StationFlingListener extends GestureDetector.SimpleOnGestureListener {
	final StationActivity activity;

	StationFlingListener(StationActivity activity) {
		this.activity = activity;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if ((e1 == null) || (e2 == null)) {
			return false;
		}

		if (Math.abs(velocityX) < 1000) {
			return false;
		}

		boolean done = false;
		if (e1.getX() - e2.getX() > 60 * activity.screenDensity) {
			done = true;
		} else if (e1.getX() - e2.getX() < -60 * activity.screenDensity) {
			done = true;
		}
		return done;
	}
}
