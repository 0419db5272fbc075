/*
 * Runs a live menu search as the user types in the search popup. On each change it reads the
 * trimmed keyword from the popup's input field rather than from the changed text passed in. For a
 * non-empty keyword, any matches appear as gallery items in self-help mode or as order items
 * otherwise.
 */
package cn.braretra.client.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.braretra.client.inventory.R;
import cn.braretra.util.Logger;

import java.util.List;

class StationSearchTextWatcher implements TextWatcher {
	final StationActivity activity;

	StationSearchTextWatcher(StationActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		EditText input_keyword = (EditText) activity.searchPopup
				.getContentView().findViewById(R.id.input_search_keyword);
		String s_key = input_keyword.getText().toString().trim();
		Logger.logInfo("Station", "search for:" + s_key);
		if (s_key.length() >= 1) {

			List newMenuList = activity.searchMenuItems(s_key);
			if (newMenuList.size() > 0) {
				if (activity.isSelfHelpMode) {
					activity.showGalleryItems(newMenuList);
				} else {
					activity.showOrderItems(newMenuList);
				}
				// One or two matches close the popup. Three or more leave it open, and no matches
				// leave the screen as it was.
				if (newMenuList.size() >= 1 && newMenuList.size() <= 2) {
					activity.searchPopup.dismiss();
				}

			}
		}
	}
}
