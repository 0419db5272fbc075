/*
 * Checks a station in with the kitchen in the background and, on the UI thread, finishes the
 * activity or shows a network warning. The background work opens a tab for the current order and
 * makes the returned tab code the activity's current order id. It then binds the tab's printer,
 * sends the current bill's items and sends the check-in.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.PrinterData;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.Logger;
import cn.braretra.util.ToastUtil;

class CheckInTask extends AsyncTask<String, Void, Boolean> {
    final StationActivity activity;

    CheckInTask(StationActivity stationActivity) {
        activity = stationActivity;
    }

    protected Boolean doInBackground(String... params) {
        Logger.logInfo("Station", "before checking in asyncTask ...");
        try {
            // The order matters: tabCode must hold the new tab code before the printer lookup and
            // binding. After the next line, currentOrderId equals tabCode, so sendItems receives
            // the tab code.
            activity.tabCode = KitchenPrinter.openTab(activity.currentOrderId);
            activity.currentOrderId = activity.tabCode;
            PrinterData printer = KitchenPrinter.loadPrinter(activity.tabCode);
            KitchenPrinter.bindPrinter(activity.tabCode, printer.ip, printer.port);
            KitchenPrinter.sendItems(activity.tabId, activity.currentOrderId, activity.currentBill.getId());
            KitchenPrinter.sendCheckIn(activity.tabCode, activity.tabId);
        } catch (ServiceException e) {
            return false;
        }
        return true;
    }

    protected void onPostExecute(Boolean result) {
        activity.hideProgressDialog();
        if (result) {
            activity.finishWithResult();
        } else {
            ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
        }
    }
}
