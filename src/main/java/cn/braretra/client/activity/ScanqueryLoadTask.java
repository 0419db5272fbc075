package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;

import java.util.ArrayList;

/**
 * Loads records for the scan code it is given off the UI thread.
 */
class ScanqueryLoadTask
        extends AsyncTask
{

    ScanqueryLoadTask(ScanqueryActivity scanqueryactivity)
    {
        super();
        activity = scanqueryactivity;
    }

    protected Boolean loadScanRecords(String as[])
    {
        try
        {
            activity.pendingList = activity.orderQuery.queryByCode(as[0]);

        } catch (ServiceException ex)
        {
            // A failed lookup shows no records, not those of the code before (or none read yet).
            ex.printStackTrace();
            activity.pendingList = new ArrayList();
        }
        return Boolean.valueOf(true);
    }

    protected void showLoadResult(Boolean boolean1)
    {
        activity.resultListView.setAdapter(new ScanqueryResultAdapter(activity, activity.getApplicationContext(), activity.pendingList));
    }

    protected Object doInBackground(Object aobj[])
    {
        return loadScanRecords((String[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        showLoadResult((Boolean)obj);
    }

    final ScanqueryActivity activity;
}
