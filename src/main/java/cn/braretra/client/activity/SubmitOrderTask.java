package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.inventory.R;
import cn.braretra.client.service.OrderService;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

/**
 * Submits the order (its id is the parameter) to the server without sending it to the kitchen:
 * the lines the server does not hold yet are put on it.
 */
class SubmitOrderTask extends AsyncTask<String, Void, Boolean> {
    final StationActivity activity;

    SubmitOrderTask(StationActivity stationActivity) {
        activity = stationActivity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The tab id and the screen's order lines go with the order id; any ServiceException
            // is only printed and turned into false.
            OrderService.submitOrders(activity.tabId, params[0], activity.orders);
            return true;
        } catch (ServiceException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            // Runs on the main thread after doInBackground, so the toast can use the activity
            // directly.
            ToastUtil.showSuccess(activity.getApplicationContext(), activity.getString(R.string.msg_order_submitted));
        } else {
            ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
        }
    }
}
