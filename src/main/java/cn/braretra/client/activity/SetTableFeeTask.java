/*
 * Updates a table's guest count in the background and looks up the table-fee menu. On the UI
 * thread, it applies the count to every order and prices the table-fee lines. params[2] must hold
 * the guest count as an integer string. The count is also returned as the result's value.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.dao.TableDao;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.TaskResult;
import cn.braretra.util.ToastUtil;

class SetTableFeeTask extends AsyncTask<String, Void, TaskResult> {
    final StationActivity activity;

    SetTableFeeTask(StationActivity stationActivity) {
        activity = stationActivity;
    }

    @Override
    protected TaskResult doInBackground(String... params) {
        try {
            // A non-numeric count throws NumberFormatException, which this catch does not handle.
            // The finally block still runs.
            TableDao.updateGuestCount(params[0], params[1], Integer.valueOf(params[2]));
            activity.selectedMenux = activity.menuStore.findTableFee();
            // isTableFeeMenu is set only when the pending menu is a table fee. onPostExecute reads this
            // flag to decide whether to touch the fee line.
            if (activity.selectedMenux != null && activity.selectedMenux.getType().equalsIgnoreCase("TABLEFEE")) {
                activity.isTableFeeMenu = true;
            }
            return new TaskResult("ok", true, params[2]);
        } catch (ServiceException e) {
            e.printStackTrace();
            return new TaskResult(e.getLocalizedMessage(), false);
        } finally {
            // The menu store is closed after every run, on success or failure.
            if (activity.menuStore != null) {
                activity.menuStore.close();
            }
        }
    }

    protected void onPostExecute(TaskResult result) {
        if (result.success) {
            // The guest count is parsed again from the returned string.
            activity.guestCount = Integer.valueOf(result.value);
            for (Order order : activity.orders) {
                order.setGuestCount(activity.guestCount);
            }
            if (activity.isTableFeeMenu) {
                boolean hasTableFee = false;
                for (int i = 0; i < activity.orders.size(); i++) {
                    // Each TABLEFEE line gets the guest count as its price, for example 4 for four
                    // guests. Its amount becomes unit price × quantity, and changed lines are
                    // saved through UpdateOrderTask.
                    if (activity.orders.get(i).getItemCode().equalsIgnoreCase("TABLEFEE")) {
                        activity.orders.get(i).setPrice(activity.guestCount);
                        activity.orders.get(i).setAmount(activity.orders.get(i).getUnitPrice() * activity.orders.get(i).getQuantity());
                        if (activity.orders.get(i).isModified()) {
                            Order order = activity.orders.get(i);
                            new UpdateOrderTask(activity).execute(order);
                        }
                        hasTableFee = true;
                    }
                }
                // Without an existing fee line, a new one is built from the looked-up menu and
                // priced the same way.
                if (!hasTableFee) {
                    Order order = Order.fromMenu(activity.selectedMenux);
                    order.setPrice(activity.guestCount);
                    order.setAmount(order.getUnitPrice() * order.getQuantity());
                    activity.addOrderToList(order);
                }
                activity.refreshOrderList();
            }
            // The flag is cleared after each successful run, so the next run starts from false.
            activity.isTableFeeMenu = false;
        } else {
            ToastUtil.showFailure(activity.getApplicationContext(), result.message);
        }
    }
}
