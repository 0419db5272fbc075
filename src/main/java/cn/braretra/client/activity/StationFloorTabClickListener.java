/*
 * Switches the station's submenu to a tab. The view's Integer tag indexes both submenuFlipper and
 * categoryCodesWithItems. When that code is not blank and menuStore finds categories for it, the
 * first category's items are loaded and its button is selected. Otherwise, only the flipper
 * changes.
 */
package cn.braretra.client.activity;

import android.view.View;

import cn.braretra.client.model.Category;
import cn.braretra.util.TextUtil;

import java.util.List;

class StationFloorTabClickListener implements View.OnClickListener {
	final StationActivity activity;

	StationFloorTabClickListener(StationActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		int idx = ((Integer) v.getTag()).intValue();
		activity.submenuFlipper.setDisplayedChild(idx);

		String itemCatCode = (String) activity.categoryCodesWithItems.get(idx);
		List<Category> catList = activity.menuStore.findCatxByMenutype(itemCatCode);
		if (!(TextUtil.isBlank((String) activity.categoryCodesWithItems
				.get(idx))) && catList.size() > 0) {
			Category item = catList.get(0);
			activity
					.loadMenuItems((String) activity.categoryCodesWithItems
							.get(idx), item.getCode());
			activity.selectMenuButton(activity
					.findCategoryButton(item));
		}
	}
}
