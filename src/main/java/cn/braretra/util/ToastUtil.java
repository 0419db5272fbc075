/*
 * Shows styled toasts through one lazily created, shared Toast. Each show method inflates
 * R.layout.toast, whose root must be a TextView, and sets its text and 30-unit text size. It then
 * places the toast at the top, 30 pixels down, and shows it. Plain variants use yellow text;
 * failure, warning and success variants take their color from resources and add an icon on the
 * left. The resource-id variants resolve the string through the Context first.
 */
package cn.braretra.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.braretra.client.inventory.R;

public class ToastUtil {

	/**
	 * Shared by all calls, so each show reconfigures the same Toast object.
	 */
	private static Toast sharedToast = null;

	/**
	 * Only the first Context passed is used to create the Toast; later contexts are ignored here.
	 */
	public static Toast getToast(Context ctx) {
		if (sharedToast == null)
			sharedToast = new Toast(ctx);

		return sharedToast;
	}

	/**
	 * Defaults to LENGTH_LONG.
	 */
	public static void showToastRes(Context ctx, int resId)
	{
		showToastResDuration(ctx, resId, Toast.LENGTH_LONG);
	}

	public static void showToastResDuration(Context ctx, int resId,
			int duration) {
		showToastDuration(ctx, ctx.getString(resId), duration);
	}

	public static void showToast(Context ctx, String text)
	{
		showToastDuration(ctx, text, Toast.LENGTH_LONG);
	}

	public static void showToastDuration(Context ctx, String text,
			int duration) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		// The cast below requires the layout's root view to be a TextView, or a ClassCastException
		// is thrown.
		View layout = inflater.inflate(R.layout.toast, null);
		((TextView)layout).setText(text);
		((TextView)layout).setTextSize(30);
		((TextView)layout).setTextColor(Color.YELLOW);
		Toast toast = getToast(ctx);
		toast.setGravity(Gravity.TOP, 0, 30);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * iconResId is drawn to the left of the text; colorResId is a color resource id, not a color
	 * value.
	 */
	public static void showIconToast(Context ctx, String text, int iconResId, int colorResId, int duration)
	{
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast, null);
		((TextView)layout).setText(text);
		((TextView)layout).setTextColor(ctx.getResources().getColor(colorResId));
		((TextView)layout).setCompoundDrawablesWithIntrinsicBounds (iconResId, 0, 0, 0);
		((TextView)layout).setTextSize(30);
		Toast toast = getToast(ctx);
		toast.setGravity(Gravity.TOP, 0, 30);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Same as showToastRes but with LENGTH_SHORT.
	 */
	public static void showShortToastRes (Context ctx, int id)
	{
		showToastResDuration(ctx, id, Toast.LENGTH_SHORT);
	}

	public static void showShortToast (Context ctx, String text)
	{
		showToastDuration(ctx, text, Toast.LENGTH_SHORT);
	}

	/**
	 * Uses the failure icon and the warn color, with LENGTH_LONG.
	 */
	public static void showFailureRes (Context ctx, int id)
	{
		showFailure(ctx, ctx.getString(id));
	}

	public static void showFailure (Context ctx, String text)
	{
		showIconToast(ctx, text, R.drawable.ic_failure, R.color.warn, Toast.LENGTH_LONG);
	}

	/**
	 * Looks the same as showFailureRes: same icon, color and duration.
	 */
	public static void showWarningRes (Context ctx, int id)
	{
		showIconToast(ctx, ctx.getString(id), R.drawable.ic_failure, R.color.warn, Toast.LENGTH_LONG);
	}

	/**
	 * Success icon with the holo_blue color, LENGTH_LONG.
	 */
	public static void showSuccess (Context ctx, String text)
	{
		showIconToast(ctx, text, R.drawable.ic_success, R.color.holo_blue, Toast.LENGTH_LONG);
	}


}
