/*
 * Sends orders to the kitchen in the background and updates their sent state on the UI thread.
 * Whether it sends the given subset by guid or the whole current bill depends on the activity's
 * sendSelectedOnly flag.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends either the selected subset of orders or the whole current bill to the kitchen.
 * sendSelectedOnly chooses which.
 */
class UploadOrdersTask extends AsyncTask<List, Void, Boolean> {
    final StationActivity activity;

    UploadOrdersTask(StationActivity stationActivity) {
        activity = stationActivity;
    }

    protected Boolean doInBackground(List... params) {
        try {
            // sendSelectedOnly must not change between doInBackground and onPostExecute, because
            // both branches rely on it.
            if (activity.sendSelectedOnly) {
                List<Order> orders = params[0];
                List<String> guids = new ArrayList<>();
                // The array is sized to the list, so three orders give an array of three guids.
                String[] result = new String[orders.size()];
                for (Order order : orders) {
                    guids.add(order.getGuid());
                }
                KitchenPrinter.sendItems(activity.tabId, activity.currentOrderId, guids.toArray(result));
            } else {
                // The whole bill is sent by its id.
                KitchenPrinter.sendItems(activity.tabId, activity.currentOrderId, activity.currentBill.getId());
            }
            return true;
        } catch (ServiceException e) {
            return false;
        }
    }

    protected void onPostExecute(Boolean success) {
        // The dialog is closed and split mode is left on both success and failure.
        activity.hideProgressDialog();
        activity.isSplitMode = false;
        if (!success) {
            ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
        } else {
            // The flag is reset only after a successful partial send. After a failure it stays
            // set, so a retry again sends only the subset.
            if (activity.sendSelectedOnly) {
                activity.markPartSent();
                activity.sendSelectedOnly = false;
            } else {
                activity.markAllSent();
            }
        }
    }
}
