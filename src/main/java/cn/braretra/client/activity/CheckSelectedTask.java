/*
 * Builds a check slip in the background from the order lines passed to execute: the current order
 * id, then one row per line with quantity, name and amount (price times quantity), then a total
 * from StationActivity2.billTotal. It sends the slip to KitchenPrinter for "X", and afterwards
 * shows a toast that the check printed or that the network failed.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

import java.util.List;

/**
 * Prints the check of the lines ticked on a take-away's bill: a slip of the lines and their total
 * with tax, for the whole kitchen ("X").
 */
class CheckSelectedTask extends AsyncTask<List<Order>, Void, Boolean> {
	private final StationActivity2 activity;

	CheckSelectedTask(StationActivity2 activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(List<Order>... lines) {
		StringBuilder text = new StringBuilder("<CENTER>").append(activity.currentOrderId).append("\n<LEFT>");
		for (Order order : lines[0]) {
			// For example, a quantity of 2 at a price of 3.5 prints "2 x name  7.00".
			text.append(TextUtil.formatWithPattern("#0.##", order.getQty())).append(" x ").append(order.getName())
					.append("  ").append(TextUtil.formatWithPattern("#0.00", order.getPrice() * order.getQty()))
					.append("\n");
		}
		text.append("TOTAL ").append(TextUtil.formatWithPattern("#0.00", StationActivity2.billTotal(lines[0]))).append("\n<CUTPAGE>");
		try {
			KitchenPrinter.print(text.toString(), "X");
			return true;
		} catch (ServiceException e) {
			e.printStackTrace();
			// A print failure returns false, so onPostExecute shows the network-error message.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean printed) {
		ToastUtil.showWarningRes(activity.getApplicationContext(),
				printed ? R.string.msg_check_printed : R.string.msg_network_err_please_try_again);
	}
}
