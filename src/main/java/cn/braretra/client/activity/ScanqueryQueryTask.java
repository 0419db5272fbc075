/*
 * Runs the date-range query off the UI thread, then shows its rows in the activity's result list.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;

class ScanqueryQueryTask
        extends AsyncTask
{

    ScanqueryQueryTask(ScanqueryActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * The params are ignored; the query uses the static fromDate, toDate and queryCode set by the
     * click listener.
     */
    protected Boolean queryScanRecords(String params[])
    {
        try
        {
            activity.orderList = activity.orderQuery.queryByDate(ScanqueryActivity.fromDate, ScanqueryActivity.toDate, ScanqueryActivity.queryCode);

        } catch (ServiceException ex)
        {
            // On a ServiceException, orderList keeps its earlier value, and that is what gets
            // shown.
            ex.printStackTrace();
        }
        // Always returns true, and showQueryResult does not read the result.
        return Boolean.valueOf(true);
    }

    protected void showQueryResult(Boolean result)
    {
        // This runs on the UI thread after the query; building a new adapter also recomputes the
        // total quantity shown.
        activity.resultListView.setAdapter(new ScanqueryResultAdapter(activity, activity.getApplicationContext(), activity.orderList));
    }

    protected Object doInBackground(Object params[])
    {
        return queryScanRecords((String[])params);
    }

    protected void onPostExecute(Object result)
    {
        showQueryResult((Boolean)result);
    }

    final ScanqueryActivity activity;
}
