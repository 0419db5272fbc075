/*
 * Submits the tab's orders and then sends the given item ids to the kitchen, marking those items
 * as sent on success.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.ToastUtil;

class SubmitItemsTask extends AsyncTask<String, Void, Boolean> {
    final StationActivity activity;

    SubmitItemsTask(StationActivity stationActivity) {
        activity = stationActivity;
    }

    protected Boolean doInBackground(String... params) {
        try {
            // An empty params array is passed through unchanged. The server fires only the lines
            // it holds.
            OrderService.submitOrders(activity.tabId, activity.currentOrderId, activity.orders);
            // The params are forwarded as the list of items to send.
            KitchenPrinter.sendItems(activity.tabId, activity.currentOrderId, params);
            return true;
        } catch (ServiceException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onPostExecute(Boolean success) {
        if (!success) {
            ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
        } else {
            // Only the submitted part is marked as sent. A failure shows a network warning and
            // marks nothing.
            activity.markPartSent();
        }
    }
}
