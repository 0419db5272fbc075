/*
 * Checks table status once a second on the activity's handler while autoRefreshing is set, and
 * reloads the tables when the refresh rules allow.
 */
package cn.braretra.client.activity;

import cn.braretra.client.service.OrderService;
import cn.braretra.util.Logger;

class SelectTableRefreshTask
        implements Runnable
{

    SelectTableRefreshTask(SelectTableActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     *  Reloads the tables when a forced refresh is due.
     */
    void refreshTableStatus()
    {
        // The condition reduces to requiring both connected and useCache; if either is false,
        // nothing happens.
        if (!OrderService.connected || !(SelectTableActivity.useCache && OrderService.connected))
        {
            return;
        }

        // nn counts whole seconds since the last forced reload, so 2500 ms gives 2.
        long nn = (System.currentTimeMillis() - SelectTableActivity.lastRefreshTime) / 1000L;
        Logger.logInfo("ClientSelectTable", (new StringBuilder("force update table status nn:")).append(nn).toString());
        // With refreshRequested set, tables reload only once nn exceeds maxTableColumns, and the
        // time is reset; without it they reload on every tick and lastRefreshTime is left alone.
        if (nn > SelectTableActivity.maxTableColumns && SelectTableActivity.refreshRequested)
        {
            SelectTableActivity.lastRefreshTime = System.currentTimeMillis();
            activity.loadTables();
        } else
        if (!SelectTableActivity.refreshRequested)
        {
            activity.loadTables();

        }

    }

    public void run()
    {
        refreshTableStatus();
        if (SelectTableActivity.autoRefreshing)
        {
            // Reposting itself keeps the loop going; once autoRefreshing is false, the chain stops
            // after this run.
            activity.handler.postDelayed(this, 1000L);
        }
    }

    final SelectTableActivity activity;
}
