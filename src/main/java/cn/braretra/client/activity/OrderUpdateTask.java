package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.CashDrawerHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.CuiPrintJob;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

/**
 * Carries a changed line of the ordering screen (quantity added or reduced, price, merged side
 * dish) to the server, then shows it. Only a line the server holds (it has a line id) is written
 * there: its new quantity, price and amount, or its removal at quantity 0; a reduced line that was
 * already sent also gets a kitchen slip with the reason. A line not on the server yet is only
 * shown.
 */
class OrderUpdateTask extends AsyncTask<CuiPrintJob, Void, Order> {
    final StationActivity activity;

    OrderUpdateTask(StationActivity stationActivity) {
        activity = stationActivity;
    }

    @Override
    protected Order doInBackground(CuiPrintJob... params) {
        CuiPrintJob job = params[0];
        Order order = job.order;
        // The amount is recomputed first, so a line that is only shown carries it too. For
        // example, price 3.50 at quantity 2 gives 7.00.
        order.setAmount(order.getPrice() * order.getQty());
        // Without a line id the server does not hold the line, so nothing is sent.
        if (order.getLineId() == null) {
            return order;
        }
        try {
            // A quantity of 0 or below removes the line instead of writing it.
            if (order.getQty() > 0) {
                CashDrawerHelper.updateLine(order.getLineId(), order.getBillId(), order.getItemCode(), order.getQty(),
                        order.getPrice(), order.getAmount(), 0.0, order.getTax(), order.getNote());
            } else {
                KitchenPrinter.sendLineRemoval(order.getItemCode(), order.getLineId());
            }
            // The slip prints the reduction as a negative quantity with the reason. For example,
            // job.qty 2 prints "-2".
            if (job.reduced && order.isFired()) {
                KitchenPrinter.printModifier(activity.tabId, order.getItemCode(), order.getLineId(),
                        order.getName(), "-" + job.qty, order.getLocation(), job.reason);
            }
            return order;
        } catch (ServiceException e) {
            e.printStackTrace();
            // null makes onPostExecute warn instead of refreshing. Calls already made are not
            // undone.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Order order) {
        if (order == null) {
            ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
        } else {
            activity.refreshOrder(order);
        }
    }
}
