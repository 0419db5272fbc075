/*
 * Reports a scroll as handled only when its vertical distance is larger than its horizontal one;
 * SelectTableScrollView uses this to decide whether to take over a touch.
 */
package cn.braretra.client.activity;

import android.view.MotionEvent;

class SelectTableGestureListener
        extends android.view.GestureDetector.SimpleOnGestureListener
{

    SelectTableGestureListener(SelectTableScrollView view)
    {
        super();
        this.view = view;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        // Equal distances count as horizontal, so dx 5 with dy 5 returns false.
        if (Math.abs(distanceY) > Math.abs(distanceX))
        {
            return true;
        }

        return false;
    }

    final SelectTableScrollView view;
}
