/*
 * Sends one order line update to the kitchen service in the background for StationActivity.
 * guestCount goes in the position other callers use for quantity, and the subtotal goes where they
 * pass the price. Success returns the order and nothing more happens. A ServiceException returns
 * null, and onPostExecute shows a network-error warning for it.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.util.ToastUtil;

class UpdateOrderTask extends AsyncTask<Order, Void, Order> {
	private final StationActivity activity;

	UpdateOrderTask(StationActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Order doInBackground(Order... params) {
		return updateOrderLine(params);
	}

	protected Order updateOrderLine(Order... params) {
		Order order = params[0];
		try {
			KitchenPrinter.sendLineUpdate(order.getLineId(), order.getBillId(),
					order.getItemCode(), activity.guestCount, order.getSubtotal());
		} catch (ServiceException e1) {
			// A failure returns null, which onPostExecute shows.
			e1.printStackTrace();
			return null;
		}
		return order;
	}

	@Override
	protected void onPostExecute(Order result) {
		if (result == null) {
			ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
		}
	}
}
