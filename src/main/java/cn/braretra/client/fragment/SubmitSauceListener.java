/*
 * Submits the custom phrase: untrimmed non-blank text is saved to the phrase history, then the
 * store and dialog are closed and the host gets result 35 with "sauce" and "isbatch".
 */
package cn.braretra.client.fragment;

import android.os.Bundle;
import android.view.View;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.util.TextUtil;

class SubmitSauceListener implements View.OnClickListener {
	final CuiDialogFragment owner;

	SubmitSauceListener(CuiDialogFragment cuiDialogFragment) {
		owner = cuiDialogFragment;
	}

	@Override
	public void onClick(View v) {
		Bundle data = new Bundle();
		String sauce = owner.customEdit.getText().toString();
		// Blank text does nothing and leaves the dialog open.
		if (!(TextUtil.isBlank(sauce))) {
			data.putString("sauce", sauce);
			data.putBoolean("isbatch", owner.batchMode);
			// 保存到历史记录中
			owner.phraseStore.insertSauceBill(sauce);
			owner.phraseStore.close();
			owner.dialog.dismiss();
			((BaseFragmentActivity) owner.getActivity()).onDialogResult(35, data);
		}
	}
}
