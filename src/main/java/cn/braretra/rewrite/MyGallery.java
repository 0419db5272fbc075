/*
 * A Gallery whose flings and scroll helpers each move the selection one step by simulating D-pad
 * key presses, and whose manual touch input can be switched off. It owns a GalleryHandler that
 * auto-advances the selection while autoFlag is true.
 */
package cn.braretra.rewrite;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class MyGallery extends Gallery {
	private Context context;
	private boolean moveLeft = true;
	/**
	 * Read by GalleryHandler on each message; while false, messages leave the selection unchanged.
	 */
	boolean autoFlag = false;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private boolean isMovingRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	public void scrollLeft() {
		// Calling the keyDown method moves the Gallery view
		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
	}

	public void scrollRight() {
		// Calling the keyDown method moves the Gallery view
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}

	/**
	 * A rightward swipe maps to DPAD_LEFT, showing the previous item; fling speed is ignored and
	 * the event is always consumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int keyCode;
		if (isMovingRight(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		this.onKeyDown(keyCode, null);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When moveLeft is false every touch is swallowed here, so the Gallery never scrolls by
		// hand.
		return moveLeft ? super.onTouchEvent(event) : true;
	}

	/* 定义定时器，实现自动滚动 */
	private final Timer timer = new Timer();
	private final TimerTask timerTask = new AutoScrollTask(this);

	final Handler handler = new GalleryHandler(this);

	public void setAuto_flag(boolean auto_flag) {
		autoFlag = auto_flag;
	}

	public void setMove_left(boolean moveLeft) {
		this.moveLeft = moveLeft;
	}

}
