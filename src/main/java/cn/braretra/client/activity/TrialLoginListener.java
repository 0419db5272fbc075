package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;

/**
 * "trialVersion_need_login": the trial build asks for a login again when the main screen comes
 * back (BrareTraClientActivity.onRestart reads it). Only persisted.
 */
class TrialLoginListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;

	TrialLoginListener(DiPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The cast expects a Boolean, as a check-box preference gives; returning true lets the
		// preference take the new value as well.
		AppSettings.saveBoolean(activity.getApplicationContext(), "trialVersion_need_login", (Boolean) newValue);
		return true;
	}

}
