/*
 * Applies a menu language choice to OrderService and stores the same string under
 * pref_menu_languages; returning true lets the preference keep the new value.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.Logger;

class MenuLanguageListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;
	
	MenuLanguageListener(DiPreferenceActivity activity){
		this.activity=activity;
	}

		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			Logger.logDebug("DiPreferenceActivity", "prefs menu lang?" + (String) newValue);

			OrderService.setMenuLanguage((String) newValue);

			AppSettings.saveString(
					activity.getApplicationContext(), "pref_menu_languages",
					(String) newValue);

			return true;
		}

	}
