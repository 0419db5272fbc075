/*
 * Saves the show-ask preference and copies it into AppSettings.showAsk so it applies at once. The
 * new value must be a Boolean or the cast throws, and returning true accepts the change.
 */
package cn.braretra.client.activity;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import cn.braretra.client.service.AppSettings;

class ShowAskPreferenceListener implements OnPreferenceChangeListener {
	
	final DiPreferenceActivity activity;

	ShowAskPreferenceListener(final DiPreferenceActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.saveBoolean(activity.getApplicationContext(), "set_show_ask", (Boolean) newValue);
		AppSettings.showAsk = (Boolean) newValue;

		return true;
	}

}
