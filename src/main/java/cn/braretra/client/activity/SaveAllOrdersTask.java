/*
 * Saves every order flagged as needing a save in the background. Each one gets its amount
 * recomputed and, if new, is saved locally first. It is then prepared and written to the order
 * store. With auto-connect on, its cash-drawer entry is removed and its kitchen tickets are
 * printed. The first order is returned so the UI can refresh.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.CashDrawerHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

class SaveAllOrdersTask extends AsyncTask<String, Void, Order> {

    final StationActivity activity;

    SaveAllOrdersTask(StationActivity stationActivity) {
        activity = stationActivity;
    }

    protected Order doInBackground(String... params) {
        String deletedGuids = params[0];
        // A non-blank params[0] such as "a,b" gets a trailing comma, giving "a,b,".
        if (!TextUtil.isBlank(deletedGuids)) {
            deletedGuids += ",";
        }
        try {
            for (Order order : activity.orders) {
                if (order.isNeedSave()) {
                    // The amount is quantity × unit price, so 3 × 2.1 gives 6.3.
                    order.setAmount(TextUtil.multiplyDecimal(Double.valueOf(order.getQuantity()), Double.valueOf(order.getUnitPrice())).doubleValue());
                    if (order.isNew()) {
                        OrderService.saveLocal(order);
                    }
                    order.prepareForSave();
                    activity.orderStore.updateOrder(order.getStoreId(), activity.tabId, order.getGuid(), order.getNote(), order.getSeat(),
                            String.valueOf(order.getQuantity()));
                    if (AppSettings.autoConnectServer) {
                        CashDrawerHelper.removeByGuid(order.getGuid());
                        activity.printKitchenTickets(order);
                    }
                }
            }
            // The first order is returned whether or not it needed saving. Any exception,
            // including one from get(0) on an empty list, yields null.
            return activity.orders.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void onPostExecute(Order result) {
        // Orders are unlocked even when saving failed; a failure with orders to save is shown.
        for (final Order order : activity.orders) {
            order.setLocked(false);
        }
        if (result != null) {
            activity.refreshOrder(result);
        } else if (!activity.orders.isEmpty()) {
            ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
        }
    }
}
