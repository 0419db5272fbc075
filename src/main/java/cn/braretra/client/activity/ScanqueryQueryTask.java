package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;

/**
 * Runs the date query off the UI thread and shows the results afterwards.
 */
class ScanqueryQueryTask
        extends AsyncTask
{

    ScanqueryQueryTask(ScanqueryActivity scanqueryactivity)
    {
        super();
        activity = scanqueryactivity;
    }

    protected Boolean queryScanRecords(String as[])
    {
        try
        {
            // Uses the static dates and code, not the task parameters.
            activity.orderList = activity.orderQuery.queryByDate(ScanqueryActivity.fromDate, ScanqueryActivity.toDate, ScanqueryActivity.queryCode);

        } catch (ServiceException ex)
        {
            // On a service failure the previous results stay and are shown again.
            ex.printStackTrace();
        }
        // Always true, so the post step runs even after a failure.
        return Boolean.valueOf(true);
    }

    protected void showQueryResult(Boolean boolean1)
    {
        activity.resultListView.setAdapter(new ScanqueryResultAdapter(activity, activity.getApplicationContext(), activity.orderList));
    }

    protected Object doInBackground(Object aobj[])
    {
        return queryScanRecords((String[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        showQueryResult((Boolean)obj);
    }

    final ScanqueryActivity activity;
}
