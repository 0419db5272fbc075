/*
 * Prints the kitchen tickets for two given values in the background, then voids all orders on
 * success or shows a network warning.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

class PrintOrderTask extends AsyncTask<String, Void, Boolean> {
    final StationActivity activity;

    PrintOrderTask(StationActivity stationActivity) {
        activity = stationActivity;
    }

    protected Boolean doInBackground(String... params) {
        Logger.logInfo("Station", "before checking in asyncTask ...");
        try {
            // Printing happens only when settings are not loaded and auto-connect is on. In every
            // other case nothing is printed, yet true is returned and the orders are voided.
            if (!AppSettings.settingsLoaded && AppSettings.autoConnectServer) {
                // The caller must pass at least two params. A blank printer list uses the plain
                // print, and a configured list prints at "0" with an empty value.
                if (TextUtil.isBlank(AppSettings.getString(activity.getApplicationContext(), "printer_list"))) {
                    KitchenPrinter.printTickets(params[0], params[1]);
                } else {
                    KitchenPrinter.printTicketsAt(params[0], params[1], "0", "");
                }
            }
        } catch (ServiceException e) {
            return false;
        }
        return true;
    }

    protected void onPostExecute(Boolean result) {
        // The progress dialog is hidden whatever the result.
        activity.hideProgressDialog();
        if (result) {
            activity.voidAllOrders();
        } else {
            ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
        }
    }
}
