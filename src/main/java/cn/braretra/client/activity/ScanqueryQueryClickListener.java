/*
 * Copies the barcode and date fields into ScanqueryActivity's static query values, then starts a
 * background lookup by code or by date.
 */
package cn.braretra.client.activity;

import android.view.View;

class ScanqueryQueryClickListener
        implements android.view.View.OnClickListener
{

    ScanqueryQueryClickListener(ScanqueryActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
        ScanqueryActivity.queryCode = activity.barcodeEdit.getText().toString();
        ScanqueryActivity.fromDate = activity.startDateEdit.getText().toString();
        ScanqueryActivity.toDate = activity.endDateEdit.getText().toString();
        // The lookup by code runs only for a non-blank barcode with both dates blank: "123" alone
        // goes by code, and "123" with a start date goes by date. ScanqueryQueryTask reads the
        // static values itself and ignores the empty string passed to it.
        if (ScanqueryActivity.queryCode.trim().length() > 0 && ScanqueryActivity.fromDate.trim().length() <= 0 && ScanqueryActivity.toDate.trim().length() <= 0)
        {
            // barcode is set only on this path, so a date query leaves the previous barcode in
            // place.
            ScanqueryActivity.barcode = activity.barcodeEdit.getText().toString();
            new ScanqueryLoadTask(activity).execute(new String[] {
                    ScanqueryActivity.barcode
            });
        } else
        {
            new ScanqueryQueryTask(activity).execute(new String[] {
                    ""
            });
        }
    }

    final ScanqueryActivity activity;
}
