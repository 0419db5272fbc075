package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;

/**
 * Loads records for the static scan code off the UI thread.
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
            activity.pendingList = activity.orderQuery.queryByCode(ScanqueryActivity.barcode);

        } catch (ServiceException ex)
        {
            // A failed lookup keeps the old code results for display.
            ex.printStackTrace();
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
