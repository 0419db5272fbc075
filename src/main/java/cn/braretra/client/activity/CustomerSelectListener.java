package cn.braretra.client.activity;

import android.view.View;

/**
 * The customer button of the delivery editor looks the customer up by the phone typed.
 */
class CustomerSelectListener implements View.OnClickListener {

	final EditDeliveryActivity activity;

	CustomerSelectListener(EditDeliveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The editor reads the phone field itself; nothing is passed.
		activity.lookupCustomer();
	}
}
