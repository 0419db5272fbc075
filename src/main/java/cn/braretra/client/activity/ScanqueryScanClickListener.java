/*
 * Opens the barcode capture screen with request code 72 and at once starts a lookup for the
 * barcode currently stored in ScanqueryActivity.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.view.View;

import com.zijunlin.Zxing.Demo.CaptureActivity;

class ScanqueryScanClickListener
        implements android.view.View.OnClickListener
{

    ScanqueryScanClickListener(ScanqueryActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, 72);
        // startActivityForResult returns without waiting for the scan, so this lookup uses the
        // barcode stored before the new capture.
        new ScanqueryLoadTask(activity).execute(new String[] {
                ScanqueryActivity.barcode
        });
    }

    final ScanqueryActivity activity;
}
