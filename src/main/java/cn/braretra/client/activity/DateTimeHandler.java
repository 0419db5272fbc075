package cn.braretra.client.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Shows the date picker (message 23) or the time picker (message 24) of a screen, opened at the
 * date and time last chosen.
 */
class DateTimeHandler extends Handler {

	final BaseFragmentActivity activity;

	DateTimeHandler(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 23:
			// The picker opens at the last choice; its month counts from 0, as the field does.
			new DatePickerDialog(activity, new DatePickerListener(activity), BaseFragmentActivity.year,
					BaseFragmentActivity.month, BaseFragmentActivity.day).show();
			break;
		case 24:
			new TimePickerDialog(activity, new TimePickerListener(activity), BaseFragmentActivity.hour,
					BaseFragmentActivity.minute, true).show();
			break;
		}
	}
}
