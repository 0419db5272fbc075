/*
 * Saves the offline mode toggle under offline_mode; unlike the fire-mode handler it sets no
 * in-memory copy, and returning true lets the checkbox keep the value.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;

class OfflineModeListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;
	
	OfflineModeListener(DiPreferenceActivity activity){
		this.activity=activity;
	}

		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {

			AppSettings.saveBoolean(
					activity.getApplicationContext(), "offline_mode",
					(Boolean) newValue);

			return true;
		}

	}
