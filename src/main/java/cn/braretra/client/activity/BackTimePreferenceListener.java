/*
 * Saves a changed back-station action time preference and copies it into AppSettings so the change
 * takes effect at once.
 */
package cn.braretra.client.activity;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import cn.braretra.client.service.AppSettings;

class BackTimePreferenceListener implements OnPreferenceChangeListener {

	final DiPreferenceActivity activity;
	
	BackTimePreferenceListener(final DiPreferenceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.saveString(activity.getApplicationContext(), "set_back_stationaction_time", newValue.toString());
		// Only the in-memory copy is upper-cased; storage keeps the text as entered.
		AppSettings.backStationActionTime = newValue.toString().toUpperCase();

		return true;
	}

}
