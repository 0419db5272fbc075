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
        ScanqueryActivity.queryCode = activity.codeEdit.getText().toString();
        ScanqueryActivity.startDate = activity.startDateEdit.getText().toString();
        ScanqueryActivity.endDate = activity.endDateEdit.getText().toString();
        if (ScanqueryActivity.queryCode.trim().length() > 0 && ScanqueryActivity.startDate.trim().length() <= 0 && ScanqueryActivity.endDate.trim().length() <= 0)
        {
            ScanqueryActivity.scanCode = activity.codeEdit.getText().toString();
            new ScanqueryLoadTask(activity).execute(new String[] {
                    ScanqueryActivity.scanCode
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
