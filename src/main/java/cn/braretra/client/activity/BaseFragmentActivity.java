package cn.braretra.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.braretra.client.fragment.ConfirmDialogFragment;
import cn.braretra.client.fragment.CuiDialogFragment;
import cn.braretra.client.fragment.LoginDialogFragment;
import cn.braretra.client.fragment.ProgressDialogFragment;
import cn.braretra.client.fragment.SpinnerDialogFragment;
import cn.braretra.client.fragment.ReconnectServerDialogFragment;
import cn.braretra.client.fragment.RegisterDialogFragment;
import cn.braretra.client.fragment.RowColorDialogFragment;
import cn.braretra.client.fragment.SauceInputDialogFragment;
import cn.braretra.client.fragment.ScreenSizeDialogFragment;
import cn.braretra.client.fragment.UpdateDialogFragment;
import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Bill;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.client.service.ProgressInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Base of the app's screens: shows the app's dialogs by id and takes their answers back
 * (onDialogResult, onDialogConfirmed, onDialogCancelled), the progress dialog, offline mode and
 * the session guard of onCreate. Screens show in the app language kept in the settings.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/** Street and city names of the local customer database, for the address fields. */
	public static List<String> streetList = new ArrayList<String>();
	/**
	 * Static, so both lists are shared by every screen and live as long as the process.
	 */
	public static List<String> cityList = new ArrayList<String>();
	/** The display of this screen, read when the screen is created. */
	ScreenInfo screenInfo;

	/** The date and time last chosen in the pickers (month counts from 0); today until then. */
	public static int year, month, day, hour, minute;

	static {
		// Runs once per process, so until a choice is made the pickers open at the time the class
		// was loaded, not when a screen opens.
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0: March is 2.
		month = now.get(Calendar.MONTH);
		day = now.get(Calendar.DAY_OF_MONTH);
		hour = now.get(Calendar.HOUR_OF_DAY);
		minute = now.get(Calendar.MINUTE);
	}

	/** The bill of the order being taken, which the delivery editor fills with the customer. */
	public static Bill currentBill;
	/** Bills handed to the delivery editor: it takes the first and empties the list. */
	public static List<Bill> pendingBills = new ArrayList<Bill>();

	/** Message 23 shows the date picker, 24 the time picker; the choice comes back in onDateSet / onTimeSet. */
	protected final Handler handler = new DateTimeHandler(this);

	private boolean restoredWithoutSession;
	private boolean loginRequired;
	private DialogFragment currentDialog;
	private DialogFragment progressFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so fragments restored there and the subclass's layout already
		// use the chosen language.
		applyAppLanguage();
		super.onCreate(savedInstanceState);
		screenInfo = new ScreenInfo(getResources());
		// Android recreated this screen in a new process: the session of the launcher is gone.
		restoredWithoutSession = savedInstanceState != null && !OrderService.isStarted();
	}

	/** "en", "zh_rCN" or "zh_rTW"; no language chosen yet keeps the device's. */
	private void applyAppLanguage() {
		String language = OrderService.getAppLanguage();
		Locale locale;
		if ("en".equals(language)) {
			locale = Locale.US;
		} else if ("zh_rCN".equals(language)) {
			locale = Locale.CHINA;
		} else if ("zh_rTW".equals(language)) {
			locale = Locale.TAIWAN;
		} else {
			// Any other value, null included, leaves the configuration untouched.
			return;
		}
		Configuration config = getResources().getConfiguration();
		config.locale = locale;
		// Later getString calls and inflated layouts use the new locale.
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	/**
	 * Called right after super.onCreate: true means the screen must not set itself up. That is the
	 * case when Android brings the screen back after its process died; the app then starts again
	 * at the launcher.
	 */
	protected boolean shouldSkipCreate() {
		if (restoredWithoutSession) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			// CLEAR_TOP with NEW_TASK starts the launcher afresh instead of stacking it on this
			// restored screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			// The caller must return at once; this screen is already finishing.
			return true;
		}
		return false;
	}

	public void showAppDialog(int id) {
		showAppDialogWithArgs(id, null);
	}

	/**
	 * Shows the dialog of this id; it answers through onDialogResult, onDialogConfirmed or
	 * onDialogCancelled with the same id. Id 11 is the wait spinner, closed by hideProgressDialog.
	 */
	public void showAppDialogWithArgs(int id, Bundle args) {
		// Ids 4 and 12 read args, so they need a non-null Bundle.
		DialogFragment dialog;
		switch (id) {
		case 0:
			dialog = ConfirmDialogFragment.newInstance(0, R.string.exit_system, getString(R.string.msg_sure_to_exit));
			break;
		case 1:
			dialog = ReconnectServerDialogFragment.newInstance(R.string.reconnect_server);
			break;
		case 2:
			dialog = ConfirmDialogFragment.newInstance(2, R.string.title_wifi, getString(R.string.msg_wifi_not_connected));
			break;
		case 4:
			dialog = ConfirmDialogFragment.newInstance(4, R.string.title_confirm, args.getString("message"));
			break;
		case 5:
			dialog = ConfirmDialogFragment.newInstance(5, R.string.title_confirm, getString(R.string.msg_sure_to_fire_selected));
			break;
		case 6:
			dialog = ConfirmDialogFragment.newInstance(6, R.string.title_confirm, getString(R.string.msg_sure_to_fire_all));
			break;
		case 8:
			dialog = ConfirmDialogFragment.newInstance(8, R.string.title_confirm, getString(R.string.msg_sure_to_submit_order));
			break;
		case 10:
			dialog = ConfirmDialogFragment.newInstance(10, R.string.title_confirm, getString(R.string.msg_sure_to_print_order));
			break;
		case 9:
			// Without args the login dialog opens with the change-waiter title.
			dialog = args == null ? LoginDialogFragment.newInstance(R.string.change_waiter) : LoginDialogFragment.newInstanceFromArgs(args);
			break;
		case 11:
			// The spinner uses the progress slot, not currentDialog, so any progress dialog is
			// replaced while the current app dialog stays up.
			hideProgressDialog();
			progressFragment = SpinnerDialogFragment.newInstance(R.string.title_wait, getString(R.string.msg_sending_request));
			progressFragment.show(getSupportFragmentManager(), "progress");
			return;
		case 12:
			dialog = SauceInputDialogFragment.newInstance(args.getString("title"));
			break;
		case 14:
			dialog = RegisterDialogFragment.newInstance(R.string.app_reg);
			break;
		case 35:
			dialog = CuiDialogFragment.newInstance(args);
			break;
		case 36:
			dialog = UpdateDialogFragment.newInstance(args);
			break;
		case 37:
			// the screen-size check; it answers as 36, the update dialog's answer
			dialog = ScreenSizeDialogFragment.newInstance(args);
			break;
		case 47:
			dialog = RowColorDialogFragment.newInstance(args);
			break;
		default:
			// An unknown id shows nothing and leaves the current dialog as it is.
			return;
		}
		// Only one app dialog is up at a time; showing one dismisses the previous.
		closeDialog();
		currentDialog = dialog;
		// The tag carries the id, e.g. "dialog35".
		dialog.show(getSupportFragmentManager(), "dialog" + id);
	}

	/** Dismisses the dialog last shown by showAppDialogWithArgs, if it is still up. */
	public void closeDialog() {
		// getDialog() is null once the dialog is gone or before it is created; dismiss is only
		// called when it is up.
		if (currentDialog != null && currentDialog.getDialog() != null) {
			currentDialog.dismiss();
		}
		currentDialog = null;
	}

	/** A date was chosen in the picker: year, month and day hold it. */
	protected void onDateSet() {
	}

	/** A time was chosen in the picker: hour and minute hold it. */
	protected void onTimeSet() {
	}

	/** The answer of dialog id, with the values it carries. */
	public void onDialogResult(int id, Bundle args) {
	}

	/** The OK of a confirm dialog. */
	public void onDialogConfirmed(int id) {
	}

	/** The Cancel of a confirm dialog. */
	public void onDialogCancelled(int id) {
	}

	/** A progress dialog of 0..1000 with this title and message; the caller hides it. */
	public void showProgressDialog(int title, String message) {
		// The spinner and this dialog share the "progress" slot and tag, so one replaces the
		// other.
		hideProgressDialog();
		progressFragment = ProgressDialogFragment.newInstance(title, message);
		progressFragment.show(getSupportFragmentManager(), "progress");
	}

	public void updateProgressInfo(ProgressInfo info) {
		// Ignored when no progress dialog is up.
		if (progressFragment != null && progressFragment.getDialog() != null) {
			ProgressDialog dialog = (ProgressDialog) progressFragment.getDialog();
			dialog.setMessage(info.message);
			dialog.setProgress(info.progress);
		}
	}

	public void hideProgressDialog() {
		// Calling it with nothing shown does nothing.
		if (progressFragment != null) {
			progressFragment.dismiss();
			progressFragment = null;
		}
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** Offline mode is the "offline_mode" setting: work from the local data, no server. */
	public boolean isOfflineMode() {
		// Kept in the app settings, so it outlasts the screen and a restart.
		return AppSettings.getBoolean(getApplicationContext(), "offline_mode");
	}

	public void setOfflineMode(boolean offline) {
		AppSettings.saveBoolean(getApplicationContext(), "offline_mode", offline);
	}

	public boolean isNetworkAvailable() {
		return OrderService.isNetworkAvailable();
	}

	/** True when Wi-Fi is connected; otherwise asks (dialog 2) whether to open the Wi-Fi settings. */
	public boolean checkWifiConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Null on a device without Wi-Fi, which counts as not connected.
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.isConnected()) {
			return true;
		}
		// The answer comes later through onDialogConfirmed(2) or onDialogCancelled(2).
		showAppDialog(2);
		return false;
	}

	/** Whether a waiter must log in before the tables open (the trial's setting). */
	public void checkLogin(boolean needLogin) {
		// Only stores the flag; isLoggedInFlag hands it back.
		loginRequired = needLogin;
	}

	public boolean isLoggedInFlag() {
		return loginRequired;
	}
}
