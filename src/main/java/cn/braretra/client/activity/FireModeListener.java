/*
 * Persists the fire-mode toggle under fire_mode_btn and mirrors it into
 * AppSettings.fireModeButton, so code that reads the static field sees the new value at once.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;

class FireModeListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;
	
	FireModeListener(DiPreferenceActivity activity){
		this.activity=activity;
	}

		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {

			AppSettings.saveBoolean(
					activity.getApplicationContext(), "fire_mode_btn",
					(Boolean) newValue);

			AppSettings.fireModeButton = (Boolean) newValue;

			return true;
		}

	}
