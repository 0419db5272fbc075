package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;

/**
 * "set_customernums": whether a new order asks for the number of guests. Saved, and the in-memory
 * setting updated so it takes effect without a restart.
 */
class CustomerNumsListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;

	CustomerNumsListener(DiPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Saved first, then the in-memory copy; true lets the preference keep the new value too.
		AppSettings.saveBoolean(activity.getApplicationContext(), "set_customernums", (Boolean) newValue);
		AppSettings.customerNums = (Boolean) newValue;
		return true;
	}

}
