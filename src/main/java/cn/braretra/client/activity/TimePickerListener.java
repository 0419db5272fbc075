package cn.braretra.client.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Keeps the time chosen in the picker in the screens' shared hour and minute and tells the screen.
 */
class TimePickerListener implements TimePickerDialog.OnTimeSetListener {

		final BaseFragmentActivity activity;

		TimePickerListener(BaseFragmentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// hour and minute are static, shared by every BaseFragmentActivity; they are set
			// before onTimeSet so the screen sees the new time.
			BaseFragmentActivity.hour = hourOfDay;
			BaseFragmentActivity.minute = minute;
			activity.onTimeSet();
		}

	}
