/*
 * Writes one order to the order store in the background, then refreshes it on screen or shows a
 * network warning.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.CashDrawerHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.util.ToastUtil;

class SaveOrderTask extends AsyncTask<Order, Void, Order> {
    final StationActivity activity;

    SaveOrderTask(StationActivity stationActivity) {
        activity = stationActivity;
    }

    protected Order doInBackground(Order... params) {
        Order order = params[0];
        try {
            // With auto-connect on, the drawer entry is removed and the tickets are printed before
            // the store update. A failure there skips the update.
            if (AppSettings.autoConnectServer) {
                CashDrawerHelper.removeByGuid(order.getGuid());
                activity.printKitchenTickets(order);
                activity.orderStore.updateOrder(order.getStoreId(), activity.tabId, order.getGuid(), order.getNote(), order.getSeat(),
                        String.valueOf(order.getQuantity()));
            } else {
                activity.orderStore.updateOrder(order.getStoreId(), activity.tabId, order.getGuid(), order.getNote(), order.getSeat(),
                        String.valueOf(order.getQuantity()));
            }
            return order;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void onPostExecute(Order result) {
        if (result != null) {
            activity.refreshOrder(result);
        } else {
            ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
        }
    }
}
