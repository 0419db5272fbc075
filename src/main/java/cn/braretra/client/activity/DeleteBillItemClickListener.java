/*
 * Handles a tap in the bill refund reason list. The Reason tagged on the tapped row is shown in
 * the activity's tip view and kept as that view's tag, and then the reason list is hidden.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Reason;

/**
 * 退单原因选择列表
 */
class DeleteBillItemClickListener implements OnItemClickListener {

	final DeleteBillListActivity activity;

	DeleteBillItemClickListener(final DeleteBillListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 显示所选原因，然后隐藏原因列表
	 */
	public void onItemClick(AdapterView<?> parent, View view ,int position, long id) {
		Reason reason = (Reason)view.getTag();

		activity.reasonTipView.setText(activity.getString(R.string.label_delete_reason_is) + reason.getName());
		activity.reasonTipView.setTag(reason);
		
		activity.hideReasons();
	}
}
