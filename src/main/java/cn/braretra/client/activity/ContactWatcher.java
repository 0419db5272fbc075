package cn.braretra.client.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the name, street and address fields of the delivery editor: the order type follows what
 * is filled in (see EditDeliveryActivity.updateDeliveryType).
 */
class ContactWatcher implements TextWatcher {

	final EditDeliveryActivity activity;

	ContactWatcher(EditDeliveryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every keystroke in any watched field.
		activity.updateDeliveryType();
	}
}
