/*
 * Makes a click on the preference act as the back key on the settings activity, and reports the
 * click as handled.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

class BackPreferenceListener implements Preference.OnPreferenceClickListener {

		final DiPreferenceActivity activity;
		
		BackPreferenceListener(DiPreferenceActivity activity){
			this.activity=activity;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			activity.onBackPressed();

			return true;
		}

	}
