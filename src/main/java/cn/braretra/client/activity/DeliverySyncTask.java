/*
 * Saves the current bill's contact details as a customer in the background. This runs only when
 * server auto-connect is on and the bill has a phone. The first customer matching the bill is
 * updated with the bill's details and the activity's driver id. If none match, a new customer is
 * added from the bill. Errors are printed and swallowed, the result is always null, and
 * onPostExecute does nothing.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.CashDrawerHelper;
import cn.braretra.client.model.Customer;
import cn.braretra.client.service.AppSettings;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

class DeliverySyncTask extends AsyncTask<String, Void, String> {

    final EditDeliveryActivity activity;

    DeliverySyncTask(EditDeliveryActivity activity) {
      this.activity = activity;
    }

    protected String doInBackground(String... params) {
      // A null bill skips all work.
      if (EditDeliveryActivity.currentBill != null) {
        if (AppSettings.autoConnectServer) {
          // A null or empty phone skips the sync.
          if (EditDeliveryActivity.currentBill.getPhone() == null || "".equals(EditDeliveryActivity.currentBill
              .getPhone())) {
            return null;
          }

          // The list starts empty, so a failed lookup falls through to the add branch below.
          List customers = new ArrayList();
          try {
            customers = CashDrawerHelper.findCustomers(EditDeliveryActivity.currentBill);
          } catch (ServiceException e) {
            e.printStackTrace();
          }

          // Only the first match is updated. The bill's phone fills both phone and mobile, and its
          // address fills both address and last address.
          if (customers.size() > 0) {
            ((Customer) customers.get(0)).setDriverId(activity.driverId);
            ((Customer) customers.get(0)).setPhone(EditDeliveryActivity.currentBill.getPhone());
            ((Customer) customers.get(0)).setMobile(EditDeliveryActivity.currentBill.getPhone());
            ((Customer) customers.get(0)).setName(EditDeliveryActivity.currentBill.getContactName());
            ((Customer) customers.get(0)).setAddress(EditDeliveryActivity.currentBill.getAddress());
            ((Customer) customers.get(0)).setLastAddress(EditDeliveryActivity.currentBill.getAddress());
            ((Customer) customers.get(0)).setRemark(EditDeliveryActivity.currentBill.getRemark());
            ((Customer) customers.get(0)).setDistance(TextUtil.toDouble(EditDeliveryActivity.currentBill.getDistance()));
            ((Customer) customers.get(0)).setZipCode(EditDeliveryActivity.currentBill.getZipCode());
            try {
              // A failed update is only printed; the customer stays as the server had it.
              CashDrawerHelper.updateCustomer((Customer) customers.get(0));
            } catch (ServiceException e) {
              e.printStackTrace();
            }
          } else {
            try {
              // The bill itself is passed, so the new customer is built from the bill's fields.
              CashDrawerHelper.addCustomer(EditDeliveryActivity.currentBill);
            } catch (ServiceException e) {
              e.printStackTrace();
            }
          }
        }
      }

      return null;
    }

    protected void onPostExecute(String result) {
    }

  }
