/*
 * A ScrollView that takes a touch away from its children only when both its normal intercept test
 * and SelectTableGestureListener agree the motion is mainly vertical.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SelectTableScrollView extends ScrollView
{

    public SelectTableScrollView(SelectTableActivity activity, Context context, AttributeSet attrs)
    {

        super(context, attrs);

        this.activity = activity;
        // The detector is built once per view and reused for every intercepted event.
        gestureDetector = new GestureDetector(new SelectTableGestureListener(this));
        setFadingEdgeLength(0);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Because of the short-circuit, the detector is fed only the events the ScrollView itself
        // would intercept.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    private final GestureDetector gestureDetector;

    final SelectTableActivity activity;
}
