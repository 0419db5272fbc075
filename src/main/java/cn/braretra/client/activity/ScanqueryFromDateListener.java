/*
 * Writes the date chosen in the picker into the start-date field and the static fromDate, then
 * moves focus to the end-date field so the range can be completed.
 */
package cn.braretra.client.activity;

import android.content.DialogInterface;
import android.widget.DatePicker;

class ScanqueryFromDateListener
        implements android.content.DialogInterface.OnClickListener
{

    ScanqueryFromDateListener(ScanqueryActivity activity, DatePicker picker)
    {
        super();
        this.activity = activity;
        this.picker = picker;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // DatePicker months start at 0, hence the +1, and %02d pads month and day, so month index
        // 2 and day 5 give "-03-05".
        StringBuffer sbdate = (new StringBuffer()).append(String.format("%d-%02d-%02d", new Object[] {
                Integer.valueOf(picker.getYear()), Integer.valueOf(picker.getMonth() + 1), Integer.valueOf(picker.getDayOfMonth())
        }));
        activity.startDateEdit.setText(sbdate);
        // fromDate is read back from the field, so it holds exactly the text on screen.
        ScanqueryActivity.fromDate = activity.startDateEdit.getText().toString();
        activity.endDateEdit.requestFocus();
        dialog.cancel();
    }

    final ScanqueryActivity activity;
    private final DatePicker picker;
}
