/*
 * Stores the chosen printer list under printer_list and shows the value in the title of the
 * printer choice checkbox passed in at construction.
 */
package cn.braretra.client.activity;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;
import cn.braretra.util.Logger;

class PrinterListChangeListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;

	private final CheckBoxPreference printerChoicePref;
	
	PrinterListChangeListener(DiPreferenceActivity activity, CheckBoxPreference printerChoice){
		this.activity=activity;
		this.printerChoicePref=printerChoice;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		AppSettings.saveString(
				activity.getApplicationContext(), "printer_list", newValue.toString());
		// The title becomes the localized select-printer text followed by the value in brackets,
		// so a value of 2 gives that text plus "(2)".
		printerChoicePref.setTitle(activity.getString(R.string.title_select_printer) + "("
				+ newValue.toString() + ")");
		Logger.logDebug("DiPreferenceActivity", "printer list:" + newValue);

		return true;
	}

}
