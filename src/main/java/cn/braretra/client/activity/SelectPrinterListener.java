/*
 * Saves the select_printer toggle and enables the printer text preference given at construction
 * only while the toggle is on, so that entry can be edited only when selection is active.
 */
package cn.braretra.client.activity;

import android.preference.EditTextPreference;
import android.preference.Preference;

import cn.braretra.client.service.AppSettings;
import cn.braretra.util.Logger;

class SelectPrinterListener implements
		Preference.OnPreferenceChangeListener {
	
	final DiPreferenceActivity activity;

	private final EditTextPreference printerPref;
	
	SelectPrinterListener(DiPreferenceActivity activity, EditTextPreference prfText){
		this.activity=activity;
		this.printerPref=prfText;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.saveBoolean(
				activity.getApplicationContext(), "select_printer",
				(Boolean) newValue);
		Logger
				.logDebug("DiPreferenceActivity",
						"select printer?" + newValue);
		// newValue must be a Boolean; the cast throws on any other type, and unboxing throws on
		// null.
		if (((Boolean) newValue) == true) {
			printerPref.setEnabled(true);
		} else {
			printerPref.setEnabled(false);
		}
		return true;
	}

}
