/*
 * Chooses the bill query from EditDriverActivity's state: new bills in new-bill mode, old bills
 * when no driver is selected, and otherwise the selected driver's bills. Before that, with
 * auto-connect on, it runs a demo check when more than an hour has passed since lastDemoCheckTime.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.DriverDao;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Driver;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

import java.util.List;

/**
 * Reloads the bill list for the current mode. It returns null on a service error, which shows a
 * network toast; otherwise the list read replaces activity.bills on the UI thread.
 */
class DriverRefreshTask extends AsyncTask<String, Void, List> {

    final EditDriverActivity activity;

    DriverRefreshTask(EditDriverActivity activity) {
      this.activity = activity;
    }

    protected List doInBackground(String... params) {
      List bills;
      try {
        if (AppSettings.autoConnectServer) {
          // Elapsed time is taken in whole seconds. For example, 4,000,999 ms gives 4000 s, which
          // is over 3600 and runs the check; exactly 3600 s does not.
          long d = (System.currentTimeMillis() - AppSettings.lastDemoCheckTime) / 1000L;
          if (d > 3600L) {
            KitchenPrinter.checkDemo(activity.getApplicationContext());
          }
        }

        // New-bill mode is tested first, so it wins over any driver selection.
        if (activity.newBillMode) {
          bills = DriverDao.loadDeliveryBills("new", "", activity.getApplicationContext());
        } else if (activity.selectedIndex == -1) {
          bills = DriverDao.loadDeliveryBills("old", "", activity.getApplicationContext());
        } else {
          // selectedIndex must be a valid index into driverEntries here.
          bills = DriverDao.loadDeliveryBills("driver",
              ((Driver) activity.driverEntries.get(activity.selectedIndex)).getId(), activity
                  .getApplicationContext());
        }
      } catch (ServiceException e) {
        e.printStackTrace();
        // Null tells onPostExecute that loading failed.
        return null;
      }
      return bills;
    }

    protected void onPostExecute(List bills) {
      if (bills == null) {
        ToastUtil.showFailure(activity.getApplicationContext(), activity
            .getString(R.string.msg_network_err_please_try_again));
      } else {
        activity.bills = bills;
        // A new adapter is built, not notified, so it binds to the replaced list.
        activity.billAdapter = new DriverBillAdapter(activity, activity.getApplicationContext());
        activity.billListView.setAdapter(activity.billAdapter);
      }
    }

  }
