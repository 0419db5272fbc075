package cn.braretra.client.activity;

import android.view.View;

class ScanqueryQueryClickListener
        implements android.view.View.OnClickListener
{

    ScanqueryQueryClickListener(ScanqueryActivity scanqueryactivity)
    {
        super();
        activity = scanqueryactivity;
    }

    /**
     * A code with no dates looks up that code only; any date given runs the date query.
     */
    public void onClick(View view)
    {
        ScanqueryActivity.scanKey = activity.barcodeEdit.getText().toString();
        ScanqueryActivity.scanStatus = activity.startDateEdit.getText().toString();
        ScanqueryActivity.scanResult = activity.endDateEdit.getText().toString();
        if (ScanqueryActivity.scanKey.trim().length() > 0 && ScanqueryActivity.scanStatus.trim().length() <= 0 && ScanqueryActivity.scanResult.trim().length() <= 0)
        {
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
