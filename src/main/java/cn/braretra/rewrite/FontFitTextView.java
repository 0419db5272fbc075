package cn.braretra.rewrite;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import cn.braretra.client.service.AppSettings;
import cn.braretra.util.TextUtil;

/**
 * Shrinks its text one step at a time until a single line fits the view's width, never going below
 * minTextSize. A numeric guest menu name size setting can raise the result.
 */
public class FontFitTextView extends TextView {
	private Paint paint;
	private float minTextSize;
	private float maxTextSize;

	/**
	 * Instantiates a new font fit text view.
	 * 
	 * @param context
	 *            the context
	 */
	public FontFitTextView(Context context) {
		super(context);
		initPaint();
	}

	/**
	 * Instantiates a new font fit text view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attributes of the XML tag that is inflating the view
	 */
	public FontFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	/**
	 * Init font fit text paint.
	 */
	private void initPaint() {
		paint = new Paint();
		// This copies the view's own paint, so measurements use the same typeface and flags while
		// the view's paint stays untouched.
		paint.set(this.getPaint());
		maxTextSize = getTextSize();
		// Sizes below 11 are replaced with 15, so the fitting loop always starts above the minimum
		// of 10.
		if (maxTextSize < 11)
			maxTextSize = 15;
		minTextSize = 10;
	}

	/**
	 * Re size the font so the specified text fits in the text box assuming the
	 * text box is the specified width.
	 * 
	 * @param text
	 *            the text
	 * @param textWidth
	 *            the text view width
	 */
	private void fitText(String text, int textWidth) {
		// A width of zero means the view has not been laid out yet, so nothing is fitted.
		if (textWidth > 0) {
			int availableWidth = textWidth - this.getPaddingLeft()
					- this.getPaddingRight();
			float trySize = maxTextSize;

			paint.setTextSize(trySize);
			while ((trySize > minTextSize)
					&& (paint.measureText(text) > availableWidth)) {
				trySize -= 1;
				// Reaching the minimum ends the loop without measuring again, so text that still
				// overflows at minTextSize is left at that size.
				if (trySize <= minTextSize) {
					trySize = minTextSize;
					break;
				}
				paint.setTextSize(trySize);
			}
			int sizeIncrease = 0;
			if ((!AppSettings.guestMenuNameSize.equals(""))
					&& TextUtil.isDigitsOnly(AppSettings.guestMenuNameSize)) {
				// Only a positive difference is added, so the setting can enlarge the text but
				// never shrink it.
				sizeIncrease = TextUtil.parseIntSafe(AppSettings.guestMenuNameSize)
						- (int) trySize;
			}
			setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize + ((sizeIncrease > 0) ? sizeIncrease : 0));
		}
	}

	public float getMaxTextSize() {
		return maxTextSize;
	}

	public float getMinTextSize() {
		return minTextSize;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only a width change matters here, because a change in height leaves the line width
		// alone.
		if (w != oldw) {
			fitText(getText().toString(), w);
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start,
			final int before, final int after) {
		fitText(text.toString(), getWidth());
	}

	public void setMaxTextSize(int max) {
		this.maxTextSize = max;
	}

	public void setMinTextSize(int min) {
		this.minTextSize = min;
	}
}
