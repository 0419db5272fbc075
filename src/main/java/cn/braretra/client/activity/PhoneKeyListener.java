package cn.braretra.client.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the phone field of the delivery editor looks the customer up by that phone.
 */
class PhoneKeyListener implements View.OnKeyListener {

	final EditDeliveryActivity activity;

	PhoneKeyListener(EditDeliveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the release of Enter triggers the lookup, so one press looks up once. The key press
		// itself is passed on.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			activity.lookupCustomer();
			return true;
		}
		return false;
	}
}
