/*
 * Loads in the background the first order for the key in params[0] and attaches the first customer
 * found under that order's customer name. It then gives the order to EditDeliveryActivity on the
 * UI thread. After that it defaults the delivery type, applies it, and only then installs the
 * delivery-mode listener.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.CashDrawerHelper;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Customer;
import cn.braretra.client.model.Order;
import cn.braretra.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

class DeliveryLoadTask extends AsyncTask<String, Void, Order> {

    final EditDeliveryActivity activity;
    List orders = new ArrayList();

    DeliveryLoadTask(EditDeliveryActivity activity) {
      this.activity = activity;
    }

    protected Order doInBackground(String... params) {
      Order order = null;
      try {
        orders = CashDrawerHelper.getOrders(params[0]);

        if (orders.size() > 0) {
          Bill bill = new Bill();
          // The search bill carries only the customer name, so the lookup matches on that field
          // alone.
          bill.setCustomerName(((Order) orders.get(0)).getCustomerName());
          List customers = CashDrawerHelper.findCustomers(bill);

          order = new Order();
          order = (Order) orders.get(0);
          if (customers.size() > 0) {
            order.setCustomer((Customer) customers.get(0));
          }
          return order;
        }
      } catch (ServiceException e) {
        e.printStackTrace();
      }
      
      // An empty result or a service error both give a fresh Order, so onPostExecute never
      // receives null.
      return new Order();
    }

    protected void onPostExecute(Order o) {
      activity.loadOrder(o);

      // A bill with no delivery type starts as DELIVERY.
      if (EditDeliveryActivity.currentBill.getDeliveryType() == null) {
        activity.deliveryType = "DELIVERY";
      }
      activity.updateDeliveryType();
      // The listener is attached after the initial state is applied, so check changes made by the
      // calls above do not reach it.
      activity.deliveryGroup.setOnCheckedChangeListener(new DeliveryModeListener(this));
    }

  }
