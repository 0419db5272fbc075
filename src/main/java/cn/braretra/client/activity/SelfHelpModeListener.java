package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;

/**
 * "guess_self_help_mode": guest self-help ordering. Saved under "set_guest_self_help_model", the key
 * AppSettings.loadSettings reads, and the in-memory setting updated.
 */
class SelfHelpModeListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;

	SelfHelpModeListener(DiPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The value is saved under a key other than the preference's own, so it must stay the key
		// AppSettings.loadSettings reads.
		AppSettings.saveBoolean(activity.getApplicationContext(), "set_guest_self_help_model", (Boolean) newValue);
		// newValue must be a Boolean; any other type throws ClassCastException here.
		AppSettings.guestSelfHelpModel = (Boolean) newValue;
		// true lets the preference keep the new value as well.
		return true;
	}

}
