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

    ScanqueryLoadTask(ScanqueryActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected Boolean loadScanRecords(String params[])
    {
        try
        {
            activity.pendingList = activity.orderQuery.queryByCode(params[0]);

        } catch (ServiceException ex)
        {
            // A failed lookup shows no records, not those of the code before (or none read yet).
            ex.printStackTrace();
            activity.pendingList = new ArrayList();
        }
        return Boolean.valueOf(true);
    }

    protected void showLoadResult(Boolean result)
    {
        activity.resultListView.setAdapter(new ScanqueryResultAdapter(activity, activity.getApplicationContext(), activity.pendingList));
    }

    protected Object doInBackground(Object params[])
    {
        return loadScanRecords((String[])params);
    }

    protected void onPostExecute(Object result)
    {
        showLoadResult((Boolean)result);
    }

    final ScanqueryActivity activity;
}
