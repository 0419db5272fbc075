/*
 * Click handler for one phrase cell: in delete mode it removes the phrase from the store and
 * reloads the grid; otherwise it returns the phrase as result 35 and closes the dialog.
 */
package cn.braretra.client.fragment;

import android.os.Bundle;
import android.view.View;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.util.TextUtil;

class SauceItemClickListener implements View.OnClickListener {
	final SauceAdapter adapter;

	SauceItemClickListener(SauceAdapter sauceAdapter) {
		adapter = sauceAdapter;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (adapter.owner.deleteMode) {
			// The view id is the list position set by SauceAdapter; only an id inside the current
			// list deletes anything.
			if (id < CuiDialogFragment.phrases.size()) {
				int sauceId = TextUtil.parseIntSafe(CuiDialogFragment.phrases.get(id).get("id").toString());
				adapter.owner.phraseStore.deleteSauceBill(sauceId);
			}
			// The reload happens even when nothing was deleted.
			CuiDialogFragment.phrases = adapter.owner.phraseStore.getSauceBills();
			((SauceAdapter) adapter.owner.gridView.getAdapter()).notifyDataSetChanged();
		} else {
			String sauce = CuiDialogFragment.phrases.get(id).get("sauceforbill").toString();
			Bundle data = new Bundle();
			data.putString("sauce", sauce);
			data.putBoolean("isbatch", adapter.owner.batchMode);
			// Closing is skipped when no dialog was given; the store is closed before the result
			// is delivered.
			if (adapter.dialog != null) {
				adapter.dialog.dismiss();
			}
			adapter.owner.phraseStore.close();
			((BaseFragmentActivity) adapter.context).onDialogResult(35, data);
		}
	}
}
