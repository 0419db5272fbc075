/*
 * Positive button handler of the typed-phrase dialog: it trims the input and, only when something
 * remains, sends it to the host activity as result 12 under "sauce".
 */
package cn.braretra.client.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.util.TextUtil;

class SauceConfirmListener implements DialogInterface.OnClickListener {
	final SauceInputDialogFragment owner;
	private final TextView input;

	SauceConfirmListener(SauceInputDialogFragment sauceInputDialogFragment, TextView input) {
		owner = sauceInputDialogFragment;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Bundle data = new Bundle();
		String sauce = input.getText().toString().trim();
		// Blank or whitespace-only input sends nothing, yet the dialog still closes because its
		// button was pressed.
		if (!(TextUtil.isBlank(sauce))) {
			data.putString("sauce", sauce);
			((BaseFragmentActivity) owner.getActivity()).onDialogResult(12, data);
		}
	}
}
