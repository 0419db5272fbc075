package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.ToastUtil;

/**
 * Sends every item of the current bill to the kitchen, then marks all orders sent.
 */
class SendOrderTask extends AsyncTask<Void, Void, Boolean> {
    SendOrderTask(StationActivity stationActivity) {
        activity = stationActivity;
    }

    final StationActivity activity;

    protected Boolean doInBackground(Void... params) {
        try {
            // Reads the tab, order and bill ids from the activity at run time, so they must be set
            // before execute(). The server fires only the lines it holds.
            OrderService.submitOrders(activity.tabId, activity.currentOrderId, activity.orders);
            KitchenPrinter.sendItems(activity.tabId, activity.currentOrderId, activity.currentBill.getId());
            return true;
        } catch (ServiceException e) {
            e.printStackTrace();
            return false;
        }
    }

    protected void onPostExecute(Boolean success) {
        // On a ServiceException nothing is marked sent, so the user can retry.
        if (!success) {
            ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
        } else {
            activity.markAllSent();
        }
    }
}
