package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.KitchenPrinter;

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
			// The quantity slot carries activity.guestCount and the price slot carries the line
			// subtotal.
			KitchenPrinter.sendLineUpdate(order.getLineId(), order.getBillId(),
					order.getItemCode(), activity.guestCount, order.getSubtotal());
		} catch (ServiceException e1) {
			// A failure is only logged; the order is returned either way, so callers cannot tell
			// that the update failed.
			e1.printStackTrace();
		}
		return order;
	}
}
