package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;

/**
 * "pref_menu_font_size": the font size of the order list, kept as the "set_order_list_font_size"
 * setting that the order screens read; the in-memory setting is updated as well.
 */
class MenuFontSizeListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;

	MenuFontSizeListener(DiPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Saved under the key the order screens read, not the preference's own key.
		AppSettings.saveString(activity.getApplicationContext(), "set_order_list_font_size", (String) newValue);
		AppSettings.orderListFontSize = (String) newValue;
		// True lets the preference keep the new value too.
		return true;
	}

}
