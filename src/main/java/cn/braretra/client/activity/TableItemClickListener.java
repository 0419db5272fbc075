/*
 * Stores the tapped table's text as dstTableId, which TableLockTask later locks and returns. The
 * target label shows the localized "to" text, a space and that id.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.braretra.client.inventory.R;

/**
 * 点击桌子
 */
class TableItemClickListener implements OnItemClickListener {

	private final ChangeTableActivity activity;

	TableItemClickListener(ChangeTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		activity.dstTableId = parent.getItemAtPosition(position).toString();
		activity.targetText.setText(new StringBuilder(String.valueOf(activity
				.getString(R.string.to))).append(" ").append(activity.dstTableId).toString());
	}
}
