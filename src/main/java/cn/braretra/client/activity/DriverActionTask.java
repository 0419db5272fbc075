package cn.braretra.client.activity;

import android.os.AsyncTask;
import android.view.View;

import cn.braretra.client.dao.DriverDao;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Driver;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.TextUtil;

import java.util.List;

/**
 * Runs a numbered driver action in the background. params holds the action code, a custom text and
 * a driver id. A spinner replaces the bill list until the task finishes; the drivers and bills
 * read replace the activity's lists on the UI thread.
 */
class DriverActionTask extends AsyncTask<String, Void, Boolean> {

    final EditDriverActivity activity;
    // The lists read in the background; onPostExecute puts them in the activity on the UI thread.
    List drivers;
    List bills;

    public DriverActionTask(EditDriverActivity activity) {
      this.activity = activity;
      activity.progressBar.setVisibility(View.VISIBLE);
      activity.billListView.setVisibility(View.GONE);
    }

    @Override
    protected Boolean doInBackground(String... params) {
      boolean refreshBills = false;
      boolean notifyDriver = false;
      // The action number selects the branch: 1 loads drivers, 2 adds, 3 renames, 4 sets IN, 5
      // sets OUT, 6 clears, 7 deletes, 8 adds and assigns, and 9 only refreshes.
      int action = TextUtil.parseIntSafe(params[0]);
      String custom = params[1];
      String actionDriverid = params[2];

      try {
        switch (action) {
        case 1:
          drivers = DriverDao.loadDrivers();
          refreshBills = true;
          break;
        case 2:
          DriverDao.addDriver(custom);
          drivers = DriverDao.loadDrivers();
          break;

          case 3:
            DriverDao.updateDriverName(actionDriverid, custom);
            drivers = DriverDao.loadDrivers();
            break;

          case 4:
            DriverDao.updateDriverArrival(actionDriverid, "IN");
            drivers = DriverDao.loadDrivers();
            break;

          case 5:
            DriverDao.updateDriverDeparture(actionDriverid, "OUT");
            drivers = DriverDao.loadDrivers();
            refreshBills = true;
            notifyDriver = true;
            break;

          case 6:
            refreshBills = true;
            // Action 6 blanks the driver and custom text, so the checked bills are assigned to no
            // driver.
            custom = "";
            actionDriverid = "";
            notifyDriver = true;
            break;

          case 7:
            DriverDao.deleteDriver(actionDriverid);
            drivers = DriverDao.loadDrivers();
            break;

          case 8:
            // Action 8 uses the id of the newly added driver as the one to assign.
            actionDriverid = DriverDao.addDriver(custom);
            drivers = DriverDao.loadDrivers();
            refreshBills = true;
            notifyDriver = true;
            break;

          case 9:
            refreshBills = true;
            break;
        }

        // assign the checked bills to the driver
        if (notifyDriver && activity.bills.size() > 0) {
          for (int i = 0; i < activity.bills.size(); i++) {
            if (((Bill) activity.bills.get(i)).isChecked()) {
              activity.billDataSource.assignDriver(((Bill) activity.bills.get(i)).getBillNo(), actionDriverid, custom);
              DriverDao.assignDriverToOrder(((Bill) activity.bills.get(i)).getBillNo(), actionDriverid, custom);
            }
          }
        }

        // The bill list to load depends on the mode: new bills, bills with no driver selected, or
        // the selected driver's bills.
        if (refreshBills) {
          if (activity.newBillMode) {
            bills = DriverDao.loadDeliveryBills("new", "", activity.getApplicationContext());
          } else if (activity.selectedIndex == -1) {
            bills = DriverDao.loadDeliveryBills("old", "", activity.getApplicationContext());
          } else {
            bills = DriverDao.loadDeliveryBills("driver",
                ((Driver) activity.driverEntries.get(activity.selectedIndex)).getId(), activity.getApplicationContext());
          }
        }

      } catch (ServiceException e) {
        e.printStackTrace();
        // On failure the spinner stays visible. The adapters are still rebuilt below.
        return false;
      }
      return true;
    }

    protected void onPostExecute(Boolean result) {
      if (result) {
        activity.progressBar.setVisibility(View.GONE);
        activity.billListView.setVisibility(View.VISIBLE);
      }

      if (drivers != null) {
        activity.driverEntries = drivers;
      }
      if (bills != null) {
        activity.bills = bills;
      }
      activity.driverAdapter = new DriverListAdapter(activity, activity.getApplicationContext());
      activity.driverListView.setAdapter(activity.driverAdapter);

      activity.billAdapter = new DriverBillAdapter(activity, activity.getApplicationContext());
      activity.billListView.setAdapter(activity.billAdapter);
      activity.customEditText.setText("");
    }

  }
