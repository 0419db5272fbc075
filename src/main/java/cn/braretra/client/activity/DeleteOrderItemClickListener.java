/*
 * Handles a tap in the order refund reason list. It shows the tapped row's Reason in the tip view,
 * keeps that Reason as the view's tag, and marks the row as selected.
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
class DeleteOrderItemClickListener implements OnItemClickListener {

	final DeleteOrderActivity activity;

	DeleteOrderItemClickListener(final DeleteOrderActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 显示所选原因，并高亮所选行
	 */
	public void onItemClick(AdapterView<?> parent, View view ,int position, long id) {
		Reason reason = (Reason)view.getTag();

		activity.reasonTipView.setText(activity.getString(R.string.label_delete_reason_is) + reason.getName());
		activity.reasonTipView.setTag(reason);
		// The index is static and read by SelectableReasonAdapter, so the refresh that follows
		// repaints the highlight.
		DeleteOrderActivity.reasonIndex = position;

		((SelectableReasonAdapter)activity.reasonList.getAdapter()).notifyDataSetChanged();
	}
}
