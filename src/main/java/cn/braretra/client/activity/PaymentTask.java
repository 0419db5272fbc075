package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.inventory.R;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

/**
 * Records the payment the table session took (cash, or a card the payment host approved) on the
 * server, which closes the bill and frees the table; then the session ends.
 */
class PaymentTask extends AsyncTask<Void, Void, Boolean> {
	private final StationActivity2 activity;

	PaymentTask(StationActivity2 activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// The method, amount and tip are the fields that onSessionResult set from the payment
			// screen.
			KitchenPrinter.payBill(activity.currentOrderId, activity.tableId, activity.paymentMethod,
					activity.paidAmount, activity.paymentTip);
			return true;
		} catch (ServiceException e) {
			e.printStackTrace();
			// On failure the bill is not closed; the session stays open and only a warning shows.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean paid) {
		// doInBackground returns only true or false, so unboxing here never meets null.
		if (paid) {
			activity.onBillClosed();
		} else {
			ToastUtil.showWarningRes(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
		}
	}
}
