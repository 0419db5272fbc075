/*
 * Writes the date chosen in the picker into the end-date field and the static toDate, then closes
 * the dialog.
 */
package cn.braretra.client.activity;

import android.content.DialogInterface;
import android.widget.DatePicker;

class ScanqueryToDateListener
        implements android.content.DialogInterface.OnClickListener
{

    ScanqueryToDateListener(ScanqueryActivity activity, DatePicker picker)
    {
        super();
        this.activity = activity;
        this.picker = picker;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // getMonth is zero-based, hence the +1, and %02d pads month and day, so month index 8 and
        // day 4 give "-09-04".
        StringBuffer sbdate = (new StringBuffer()).append(String.format("%d-%02d-%02d", new Object[] {
                Integer.valueOf(picker.getYear()), Integer.valueOf(picker.getMonth() + 1), Integer.valueOf(picker.getDayOfMonth())
        }));
        activity.endDateEdit.setText(sbdate);
        // toDate is read back from the field, so the date query sees exactly the text on screen.
        ScanqueryActivity.toDate = activity.endDateEdit.getText().toString();
        dialog.cancel();
    }

    final ScanqueryActivity activity;
    private final DatePicker picker;
}
