package cn.braretra.client.activity;

import android.os.AsyncTask;
import android.view.View;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;
import cn.braretra.util.TextUtil;

/*
 * Load info for the menu item associated with the given code
 */
class LoadMenuItemTask extends AsyncTask<String, Void, Boolean> {

	private final UpdateMenuActivity activity;

	LoadMenuItemTask(UpdateMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return loadMenuItem(params);
	}

	protected Boolean loadMenuItem(String... args) {
		try {
			// A failed lookup empties menuItems, so it shows as no match, and the store is closed
			// either way.
			activity.menuItems = activity.menuStore.findByCode(args[0],
					"");
		} catch (Exception e) {
			e.printStackTrace();
			activity.menuItems.clear();
		} finally {
			activity.menuStore.close();
		}
		// Always true. showMenuItem decides from menuList, not from this result.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		this.showMenuItem(result);
	}

	protected void showMenuItem(Boolean result) {
		// menuList must be non-null here, or this throws on the UI thread.
		if (activity.menuItems.size() > 0) {
			activity.menu = (Menux)  activity.menuItems.get(0);
			activity.name_desen.setText( activity.menu.getName());
			if (!TextUtil.isBlank( activity.menu.getDescription())) {
				activity.tr_desch.setVisibility(View.VISIBLE);
				activity.name_desch.setText( activity.menu.getDescription());
			} else {
				activity.tr_desch.setVisibility(View.GONE);
			}
			// The stock level is shown with at most two decimals, so 3.456 shows as "3.46" and 2.0
			// as "2".
			String displayLevel =TextUtil
					.formatWithPattern("#.##",TextUtil.toDouble( activity.menu.getStockLevel()
							+ ""));
			activity.kucunNum_tx.setText(displayLevel);
			activity.name_desen.setTag( activity.menu.getId());// use tag
																// property
																// to store menu
																// item id
			activity.edit_add_num.requestFocus();
		} else {
			// On no match every field is cleared and menu is set to null, so a following save does
			// nothing.
			activity.name_desen.setText(activity.getString(R.string.not_found));
			activity.name_desch.setText("");
			activity.edit_price.setText("");
			activity.kucunNum_tx.setText("");
			activity.name_desen.setTag("");
			activity.edit_add_num.setText("");
			activity.menu = null;
			// clear() empties the current list in place, and the next lookup replaces it.
			activity.menuItems.clear();
		}
		activity.showStatus();// show a flash message
	}
}
