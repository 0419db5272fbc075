/*
 * Stores the picked date in BaseFragmentActivity's static year, month and day fields, then calls
 * the activity's onDateSet so it can read them.
 */
package cn.braretra.client.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DatePickerListener implements DatePickerDialog.OnDateSetListener {

		final BaseFragmentActivity activity;
		
		DatePickerListener(BaseFragmentActivity activity){
			this.activity=activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			BaseFragmentActivity.year = year;
			// monthOfYear is zero-based as DatePicker delivers it, so March is stored as 2.
			BaseFragmentActivity.month = monthOfYear;
			BaseFragmentActivity.day = dayOfMonth;
			activity.onDateSet();
		}

	}
