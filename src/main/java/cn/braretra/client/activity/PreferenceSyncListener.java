/*
 * A click on the sync preference shows the activity's download progress, starts a SyncTask on that
 * activity and is reported as handled.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

class PreferenceSyncListener implements Preference.OnPreferenceClickListener {

		final DiPreferenceActivity activity;
		PreferenceSyncListener(DiPreferenceActivity activity){
			this.activity=activity;
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {
			activity.showDownloadProgress();
			new SyncTask(activity).execute();
			return true;
		}
		

	}
