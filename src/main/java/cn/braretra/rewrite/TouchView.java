/*
 * An ImageView that drags and pinch-zooms itself by rewriting its own layout bounds. The first
 * touch snapshots its bounds into a ViewFrame, which then defines the original size: spreading
 * fingers enlarges the view in steps, and pinching restores the snapshot at once. At original
 * size, a one-finger horizontal swipe is forwarded to the attached MyGallery; other releases pull
 * the view back inside the parent width with a slide. touchMode and touchHistory carry state
 * between events of one gesture.
 */
package cn.braretra.rewrite;

import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.braretra.client.model.TouchPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 缩放，移动图片
 */
public class TouchView extends ImageView {

	private int parentWidth, parentHeight;
	private MyGallery gallery;
	// 0: no touch, 1: single finger drag, 2: two finger zoom
	private int touchMode = 0;
	private TranslateAnimation slideAnimation;
	/**
	 * Each zoom step grows every side by 4% of the current size: width 500 gains 20 per side,
	 * reaching 540, then 21 per side, reaching 582.
	 */
	private float scaleStep = 0.04f;
	private float lastSpread;
	private float currentSpread;
	private ViewFrame frame;

	public TouchView(Context context, int parentWidth, int parentHeight) {
		super(context);
		this.setPadding(0, 0, 0, 0);

		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 缩放图片
	 * 
	 * @param scale
	 *            fraction of the size to grow by on each side
	 * @param operationFlag
	 *            3 enlarges the view, 4 restores the original frame
	 */
	private void applyScale(float scale, int operationFlag) {
		if (operationFlag == 3) {
			int mLeft = this.getLeft() - (int) (this.getWidth() * scale);
			int mTop = this.getTop() - (int) (this.getHeight() * scale);
			int mRight = this.getRight() + (int) (this.getWidth() * scale);
			int mBottom = this.getBottom() + (int) (this.getHeight() * scale);
			this.setFrame(mLeft, mTop, mRight, mBottom);
		} else if (operationFlag == 4) {
			this.setFrame(frame.getLeft(), frame.getTop(), frame.getRight(),
					frame.getBottom());
		}
	}

	/**
	 * 重画触点盖的图片
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	private void placeAt(int left, int top, int right, int bottom) {
		this.layout(left, top, right, bottom);
	}

	/**
	 * Only the first call records bounds; later zooms and drags never change the snapshot.
	 */
	private void ensureFrame() {
		if (this.frame == null) {
			this.frame = new ViewFrame(this);
			this.frame.setHeight(this.getHeight());
			this.frame.setWidth(this.getWidth());
			this.frame.setLeft(this.getLeft());
			this.frame.setTop(this.getTop());
			this.frame.setRight(this.getRight());
			this.frame.setBottom(this.getBottom());
		}
	}

	/**
	 * Compares size only, so a view that was dragged but not scaled still counts as original.
	 */
	public boolean isOriginalSize() {
		return (this.frame.getWidth() == this.getWidth() && this.frame
				.getHeight() == this.getHeight());
	}

	private int downOffsetY, rawDownY, rawDownX;
	private int downX;
	private boolean dragged = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ensureFrame();
		TouchPoint tp = new TouchPoint();
		// Handle touch events here...
		// 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchMode = 1;
			tp.setX((int) event.getX());
			touchHistory.add((TouchPoint) tp.clone());
			rawDownX = (int) event.getRawX();
			rawDownY = (int) event.getRawY();
			downX = (int) event.getX();

			// The finger's distance below the view's top, kept so that the top follows the finger
			// while dragging.
			downOffsetY = rawDownY - this.getTop();

			if (event.getPointerCount() == 2) {
				lastSpread = spacing(event);
			}

			break;

		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				if (isOriginalSize()) {
					dragged = true;
				} else {
					// Moves only when the target is within 88 px horizontally and 85 px vertically
					// of the current position. The target uses the raw position stored at the
					// previous event, which is then refreshed: left 100, downX 30 and stored
					// rawDownX 200 give a new left of 170, a 70 px step that passes.
					if (Math.abs(rawDownX - downX - this.getLeft()) < 88
							&& Math.abs(rawDownY - downOffsetY - this.getTop()) < 85) {
						placeAt(rawDownX - downX, rawDownY - downOffsetY,
								rawDownX + this.getWidth() - downX, rawDownY
										- downOffsetY + this.getHeight());
						rawDownX = (int) event.getRawX();
						rawDownY = (int) event.getRawY();
						dragged = false;
					}
				}

			} else if (touchMode == 2) {
				if (spacing(event) > 10f) {
					currentSpread = spacing(event);
					float dif = currentSpread - lastSpread;

					// lastSpread changes only when a step is applied, so slow pinches accumulate
					// until they differ by more than 5 px.
					if (dif != 0 && Math.abs(dif) > 5) {
						if (dif > 0) {
							applyScale(scaleStep, 3);
						} else {
							if (!isOriginalSize()) {
								applyScale(scaleStep, 4);
							}
						}

						lastSpread = currentSpread;
					}
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			if (spacing(event) > 10f) {
				touchMode = 2;

				// 设置双触点参数
				lastSpread = spacing(event);
			}
		}
			break;

		// Leaving zoom mode here means the remaining finger neither drags nor counts as a swipe on
		// release.
		case MotionEvent.ACTION_POINTER_UP: {
			touchMode = 0;
			break;
		}
		case MotionEvent.ACTION_UP: {
			// 检测用户是否完成触摸

			tp.setX((int) event.getX());
			touchHistory.add((TouchPoint) tp.clone());

			// A horizontal swipe on an unscaled image moves the gallery
			if (gallery != null && isOriginalSize()
					&& event.getPointerCount() == 1
					&& touchMode == 1) {
				// One down and one up entry; their x difference in view coordinates picks the
				// direction: over 40 shows the previous item, under -40 the next.
				if (touchHistory != null && touchHistory.size() == 2) {
					float temp = 0;
					float x = event.getRawX() - rawDownX;
					float y = event.getRawY() - rawDownY;
					temp = (float) Math.sqrt(x * x + y * y);
					Log.e("划得长度是", "" + x + "event.getRawX() = " + event.getRawX()
							+ "rawDownX = " + rawDownX);

					if (((TouchPoint) touchHistory.get(1)).getX()
							- ((TouchPoint) touchHistory.get(0)).getX() > 40) {
						gallery.scrollLeft();
					} else if (((TouchPoint) touchHistory.get(1)).getX()
							- ((TouchPoint) touchHistory.get(0)).getX() < -40) {
						gallery.scrollRight();
					}
				}

			} else {
				int xMove = 0;

				if (this.getHeight() > parentHeight) {
					this.getTop();
				}
				if (this.getWidth() <= parentWidth) {
					if (this.getLeft() < 0) {
						// xMove keeps the old negative left, so the 500 ms slide starts where the
						// view was, e.g. from -30 to 0.
						xMove = this.getLeft();
						layout(0, this.getTop(), this.getWidth() + 0,
								this.getBottom());
					} else if (this.getRight() > parentWidth) {
						xMove = this.getWidth() - parentWidth + this.getLeft();
						layout(parentWidth - this.getWidth(), this.getTop(),
								parentWidth,
								this.getBottom());
					}
				}
				if (xMove != 0) {
					slideAnimation = new TranslateAnimation(xMove, 0, 0, 0);
					slideAnimation.setDuration(500);
					startAnimation(slideAnimation);
				}
			}
			touchMode = 0;
			touchHistory.clear();

		}
			break;
		}

		return false;
	}

	List touchHistory = new ArrayList();

	public void setGallery(MyGallery gallery) {
		this.gallery = gallery;
	}

	private static final AttributeSet emptyAttributes = null;
}
