package cn.braretra.client.activity;

import android.preference.Preference;

/**
 * "download_menu_image": ticking the box downloads the menu pictures. The box works as a button,
 * so it is never left ticked.
 */
class DownloadMenuImageListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;

	DownloadMenuImageListener(DiPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Unticking does nothing.
		if ((Boolean) newValue) {
			activity.downloadMenuImage();
		}
		// False keeps the stored value, so the box never stays ticked.
		return false;
	}

}
