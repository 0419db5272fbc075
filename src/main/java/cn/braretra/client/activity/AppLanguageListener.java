/*
 * Handles a change of the app language preference: the chosen code is switched between the
 * simplified and traditional Chinese codes to match the database charset, handed to OrderService,
 * and the activity result is set to 16 with setNewLangFlag so the caller can react.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.preference.Preference;

import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.Logger;

class AppLanguageListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;
	
	AppLanguageListener(DiPreferenceActivity activity){
		this.activity=activity;
	}

		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			Logger.logDebug("DiPreferenceActivity", "prefs app lang?" + (String) newValue);
			String newLang = (String) newValue;
			// With a BIG5 database a zh_rCN pick becomes zh_rTW, and with GB2312 a zh_rTW pick
			// becomes zh_rCN; any other code passes unchanged.
			if (AppSettings.dbCharset.equalsIgnoreCase("BIG5")
					&& newLang.equalsIgnoreCase("zh_rCN")) {
				newLang = "zh_rTW";
			} else if (AppSettings.dbCharset
					.equalsIgnoreCase("GB2312")
					&& newLang.equalsIgnoreCase("zh_rTW")) {
				newLang = "zh_rCN";
			}
			OrderService.setLanguage(newLang);

			activity.activeCount = 1;

			Intent intent = new Intent();
			intent.putExtra("setNewLangFlag", "1");
			activity.setResult(16, intent);

			return true;
		}
	}
