/*
 * Turns sound effects on or off in the order service as soon as the preference changes, then
 * stores the choice under pref_use_sound_effect. The new value must be a Boolean, and returning
 * true lets the preference keep it.
 */
package cn.braretra.client.activity;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;

import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.Logger;

class SoundPreferenceListener implements OnPreferenceChangeListener {
	
	final DiPreferenceActivity activity;
	
	SoundPreferenceListener(final DiPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Logger.logDebug("DiPreferenceActivity", "using sound?" + newValue);
		OrderService.getInstance(activity.getApplicationContext()).setSoundEnabled((Boolean) newValue);
		AppSettings.saveBoolean(activity.getApplicationContext(), "pref_use_sound_effect", (Boolean) newValue);

		return true;
	}

}
