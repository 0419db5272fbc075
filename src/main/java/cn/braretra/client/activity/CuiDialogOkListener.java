/*
 * Handles the confirm button of the Cui order dialog by reading the text field and acting on
 * actionMode. Mode 1 inserts a new entry, mode 3 finishes the activity with the text, and mode 4
 * updates the entry at selectedIndex by its id. Every mode then reloads cuiList, clears the
 * selection and redraws the list.
 */
package cn.braretra.client.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.util.Map;

class CuiDialogOkListener implements OnClickListener { 

	private final CuiOrderActivity activity;

	CuiDialogOkListener(CuiOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String input = activity.inputEdit.getText().toString();
		switch (activity.actionMode) {
		case 1:
			activity.cuiHelper.insertCuiOrder(input);
			break;
		case 3:
			activity.finishWithCui(input);
			break;
		case 4:// 添加项
			if (activity.selectedIndex >= 0 && activity.selectedIndex >= 0
					&& activity.selectedIndex <= activity.cuiList.size()) {
				Map map = (Map) activity.cuiList.get(activity.selectedIndex);
				// The map's "id" value goes through toString and Integer.valueOf, so a non-numeric
				// id throws NumberFormatException here.
				int cuiid = Integer.valueOf(map.get("id").toString());
				activity.cuiHelper.updateCuiOrder(input, cuiid);
			}
			break;
		default:
			break;
		}
		activity.cuiList = activity.cuiHelper.getCuiOrders();
		activity.selectedIndex = -1;
		((CuiLineAdapter) (activity.orderListView.getAdapter()))
				.notifyDataSetChanged();
	}
}
