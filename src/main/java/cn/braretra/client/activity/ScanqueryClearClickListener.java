/*
 * Clears the saved query dates and barcode kept in static ScanqueryActivity fields, then leaves
 * the screen as if Back were pressed.
 */
package cn.braretra.client.activity;

import android.view.View;

class ScanqueryClearClickListener
        implements android.view.View.OnClickListener
{

    ScanqueryClearClickListener(ScanqueryActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // These fields are static, so without this they would keep their values into the next
        // visit to the screen.
        ScanqueryActivity.fromDate = "";
        ScanqueryActivity.toDate = "";
        ScanqueryActivity.barcode = "";
        activity.onBackPressed();
    }

    final ScanqueryActivity activity;
}
