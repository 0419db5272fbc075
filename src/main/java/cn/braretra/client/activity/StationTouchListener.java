package cn.braretra.client.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.braretra.util.Logger;

/**
 * Counts touch events during a press and advances the submenu once a hold passes HOLD_THRESHOLD
 * events.
 */
class StationTouchListener implements View.OnTouchListener {
	final StationActivity activity;
	private int holdCount;

	StationTouchListener(StationActivity activity) {
		this.activity = activity;
		this.holdCount = 0;
	}

	/**
	 * Below the threshold the count resets, so ACTION_UP always clears a short press. Past it the
	 * submenu advances and the count starts again, so one hold advances it once.
	 */
	private boolean advanceIfHeld() {
		if (holdCount < HOLD_THRESHOLD) {
			holdCount = 0;
			return false;
		}
		activity.submenuFlipper.showNext();
		holdCount = 0;
		return true;
	}

	public boolean onTouch(View v, MotionEvent event) {
		boolean done = false;
		int pCount = event.getPointerCount();
		Logger.logInfo("Station", "p:" + event.getPointerCount() + ",h:"
				+ event.getHistorySize() + "," + event.toString());

		if (pCount < 1) {
			return false;
		}

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// ACTION_DOWN falls through on purpose, so the first event also counts.
			holdCount = 0;
		case MotionEvent.ACTION_MOVE:
			holdCount++;
			if (holdCount > HOLD_THRESHOLD) {
				return advanceIfHeld();
			}
			// The press goes on: the count is kept for the events that follow.
			return true;
		case MotionEvent.ACTION_UP:
			break;
		default:
			// Other actions are consumed without changing the count.
			return true;
		}
		done = advanceIfHeld();
		return done;
	}

	private static final int HOLD_THRESHOLD = 20;
}
