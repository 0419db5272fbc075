/*
 * Saves the quantity typed for the current menu item, then resets the screen for the next scan.
 * The background step writes the quantity locally through menuStore. When autoConnectServer is on
 * and the activity is not offline, it also sends the quantity and the price field to the server.
 * It then prepends a line to the shared statusMessage. refreshAfterSave runs whatever the result,
 * clearing fields, showing status, setting ready and restarting the scan.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.dao.MenuxDao;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.AppSettings;
import cn.braretra.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * Save quantity for the menu item (either local or remote)
 */
class SaveMenuItemTask extends AsyncTask<String, Void, Boolean> {

	private final UpdateMenuActivity activity;

	SaveMenuItemTask(UpdateMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return saveMenuItem(params);
	}

	protected Boolean saveMenuItem(String... params) {
		try {
			// save locally and to server, if available
			if ( activity.menu == null) {
				// quickly return. Will clean up on onPostExecute
				return true;
			}
			// Non-numeric input in the quantity field goes through toDouble rather than
			// throwing.
			activity.menu.setAddQty(TextUtil
					.toDouble(activity.edit_add_num.getText() + ""));

			activity.menuStore.updateUpqty( activity.menu);
			List<Menux> menuxs = new ArrayList<Menux>();
			menuxs.add( activity.menu);// save to local
														// database as array list
			activity.menuStore.insertStockList(menuxs);
			if (AppSettings.autoConnectServer && !activity.isOfflineMode()) {
				int iResult = MenuxDao.setInventoryQty( activity.menu,
						activity.getApplicationContext());
				// A non-positive server result returns before the price and stock input are sent
				// and before statusMessage changes, and the local save above is kept.
				if (iResult <= 0) {
					return false;
				}
				
				if(TextUtil.isNotBlank(activity.edit_price.getText() + "")){
					activity.menu.setPrice(TextUtil.toDouble(activity.edit_price.getText() + ""));
				}else{
					activity.menu.setPrice(0.00);
				}
				
				MenuxDao.saveStockInput( activity.menu);
			}
			// Newest entry goes first, as "[code]   quantityx  name", a blank line, then the
			// earlier messages; the quantity uses the #.## pattern.
			UpdateMenuActivity.statusMessage = "["
					+ activity.menu.getCode() + "]   "
					+ TextUtil.formatWithPattern("#.##",TextUtil.toDouble( activity.menu.getAddQty()
							+ "")) + "x  " + activity.menu.getName()
					+ "\n\n" + UpdateMenuActivity.statusMessage;
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		this.refreshAfterSave(result);
	}

	protected void refreshAfterSave(Boolean result) {
		activity.clearFields();
		activity.showStatus();
		activity.ready = true;
		activity.startScan();
	}
}
