package cn.braretra.client.activity;

import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * Writes the picked end date as yyyy-MM-dd into the field and the static end date.
 */
class ScanqueryToDateListener
        implements android.content.DialogInterface.OnClickListener
{

    ScanqueryToDateListener(ScanqueryActivity scanqueryactivity, DatePicker datepicker)
    {
        super();
        activity = scanqueryactivity;
        picker = datepicker;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Month is zero-based, so 11 with day 3 gives "-12-03".
        StringBuffer sbdate = (new StringBuffer()).append(String.format("%d-%02d-%02d", new Object[] {
                Integer.valueOf(picker.getYear()), Integer.valueOf(picker.getMonth() + 1), Integer.valueOf(picker.getDayOfMonth())
        }));
        activity.endDateEdit.setText(sbdate);
        ScanqueryActivity.toDate = activity.endDateEdit.getText().toString();
        dialoginterface.cancel();
    }

    final ScanqueryActivity activity;
    private final DatePicker picker;
}
