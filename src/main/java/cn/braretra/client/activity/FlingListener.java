/*
 * Reports a horizontal fling in either direction as swiped when it is both fast and long enough.
 * Both limits are scaled by screen density.
 */
package cn.braretra.client.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.braretra.util.Logger;

class FlingListener extends GestureDetector.SimpleOnGestureListener {

    final StationActivity activity;

    FlingListener(StationActivity stationActivity) {
        activity = stationActivity;
    }

    /*
     * (non-Javadoc)
     * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent,
     * android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean swiped = false;
        // Either event can be missing, so the gesture is ignored rather than read.
        if (e1 == null || e2 == null) {
            return false;
        }
        Logger.logInfo("Station", " e1.getX ,e2.getX =" + e1.getX() + "," + e2.getX() + " ,velocityX:" + velocityX);
        // At density 2.0, speed must reach 2000 px/s and the travel must exceed 120 px. A start at
        // x=400 and an end at x=250 gives 150, so it counts. The sign of the travel is not
        // reported.
        if (Math.abs(velocityX) < 1000.0f * activity.screenDensity) {
            return false;
        }
        if (e1.getX() - e2.getX() > (60.0f * activity.screenDensity)) {
            swiped = true;
        } else if (e1.getX() - e2.getX() < -(60.0f * activity.screenDensity)) {
            swiped = true;
        }
        return swiped;
    }
}
