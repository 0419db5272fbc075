package cn.braretra.client.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the charge total again, with the new tip, whenever the tip is edited.
 */
class TipTextWatcher implements TextWatcher {

	final PaymentInterface activity;

	TipTextWatcher(PaymentInterface activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every change to the text, so the totals follow each keystroke; the other two
		// callbacks have nothing to do.
		activity.refreshTotals();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
