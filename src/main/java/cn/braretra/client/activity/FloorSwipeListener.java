/*
 * Turns horizontal flings on the table-selection screen into floor changes: a fast enough swipe
 * left shows the next floor page in the activity's flipper, and a swipe right shows the previous
 * one. After each switch, refreshFloorIndicator brings the activity's shared state in line with
 * the page now shown: background, floor label, saved index, current floor text and refresh time.
 */
package cn.braretra.client.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.braretra.client.inventory.R;
import cn.braretra.util.Logger;

class FloorSwipeListener extends GestureDetector.SimpleOnGestureListener {
	final SelectTableActivity activity;

	FloorSwipeListener(SelectTableActivity activity) {
		this.activity = activity;
	}

	/**
	 * The background cycles through floorBackgrounds by modulo, so with 3 backgrounds page index 4
	 * uses background 1. The label and currentFloor are 1-based, so index 0 reads as floor 1.
	 */
	private void refreshFloorIndicator() {
		activity.lastRefreshTime = System.currentTimeMillis();
		int idx = activity.floorFlipper.getDisplayedChild();
		activity.floorFlipper.setBackgroundResource(SelectTableActivity.floorBackgrounds[idx
				% SelectTableActivity.floorBackgrounds.length]);
		activity.floorLabel.setText(new StringBuilder(activity.getResources()
				.getString(R.string.floor)).append(idx + 1).toString());
		activity.savedFloorIndex = idx;
		activity.currentFloor = new StringBuilder("").append(idx + 1)
				.toString();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Logger.logDebug("ClientSelectTable", "move :" + (e1.getX() - e2.getX())
				+ "e1 from: velocityX:" + velocityX);

		// Flings slower than 1600 px/s horizontally are ignored and left unconsumed.
		if (Math.abs(velocityX) < 1600) {
			return false;
		}

		boolean done = false;
		// The distance threshold scales with screen density: at density 1.5 the finger must travel
		// more than 240 px. A start X greater than the end X is a leftward swipe and moves
		// forward.
		if (e1.getX() - e2.getX() > 160 * activity.screenDensity) {
			activity.floorFlipper.showNext();
			refreshFloorIndicator();
			done = true;
		} else if (e1.getX() - e2.getX() < -160 * activity.screenDensity) {
			activity.floorFlipper.showPrevious();
			refreshFloorIndicator();
			done = true;
		}
		return done;
	}

}
