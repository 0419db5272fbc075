/*
 * Background task that fetches a registration code for the register dialog. On the worker thread
 * it copies the dialog's name, mail, fax and address into AppSettings pending fields, then asks
 * KitchenPrinter for a code. On the UI thread, a blank result shows the not-registered tip. A code
 * is instead shown, passed to the host activity as result 14 under "reg_code", and the dialog is
 * closed.
 */
package cn.braretra.client.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.KitchenPrinter;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;

	class RegisterTask extends AsyncTask<Void, Void, String> {

		final RegisterDialogFragment owner;

		RegisterTask(RegisterDialogFragment regDialog) {
			owner = regDialog;
		}

		protected String register(Void... data) {
			String regCode = null;
			try {
				
				AppSettings.pendingOrderText = owner.regName;
				AppSettings.pendingTableText = TextUtil.chooseByFlag(owner.mailInput.getText().toString() == null, "", owner.mailInput.getText().toString());
				AppSettings.pendingGuestText = TextUtil.chooseByFlag(owner.faxInput.getText().toString() == null, "", owner.faxInput.getText().toString());
				AppSettings.pendingNoteText = TextUtil.chooseByFlag(owner.addressInput.getText().toString() == null, "", owner.addressInput.getText().toString());
				// A ServiceException leaves regCode null, which showResult treats as blank.
				regCode = KitchenPrinter.fetchRegCode();
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			return regCode;
		}

		protected void showResult(String result) {
			Logger.logDebug("tag", "reg result:" + result);
			if (TextUtil.isBlank(result)) {
				owner.nonRegTip.setText("此设备尚未注册！无法获得注册码");
				owner.nonRegTip.setVisibility(View.VISIBLE);
				Logger.logDebug("tag", "此设备尚未注册！");

			} else {
				// The view is filled first, because the bundle copies the code from the view's
				// text.
				owner.regCodeView.setText(result);
				Bundle bundle = new Bundle();
				bundle.putCharSequence("reg_code", owner.regCodeView.getText());
				((BaseFragmentActivity) owner.getActivity()).onDialogResult(14, bundle);
				owner.dismiss();

			}
		}

		@Override
		protected String doInBackground(Void... params) {
			return register(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}
	}
