/*
 * Builds the settings screen from R.xml.preferences and fixes the orientation from the
 * "screen_type" setting and the language from the app-language setting. It then attaches a change
 * or click listener, built around this activity, to each preference key. The two printer
 * preferences are linked: each one's listener receives the other, and the list's enabled state
 * follows the stored "select_printer" flag. menuDatabase is opened in onCreate and closed in
 * onDestroy, so getMenuList only works between the two. downloadMenuImage builds an
 * ImageDownloadRequest, shows managed dialog 16 and runs MenuImageDownloadTask with that request.
 */
package cn.braretra.client.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.util.Logger;
import cn.braretra.util.StorageDirs;
import cn.braretra.util.TextUtil;

import java.util.List;
import java.util.Locale;

/**
 * 栈顶所有的设置选项
 * 
 * **/
public class DiPreferenceActivity extends PreferenceActivity {

	/**
	 * Shared by showDownloadProgress and onCreateDialog; whichever ran last owns the instance held
	 * here.
	 */
	ProgressDialog progressDialog;
	
	private MenuxOpenHelper menuDatabase; // 下载菜单图片技术用到

	int activeCount = 0;


	private StorageDirs menuImageStore = new StorageDirs();


	/**
	 * Maps the stored language to a locale: "en" gives Locale.US, "zh_rCN" gives Locale.CHINA, and
	 * any other value, including null, gives Locale.TAIWAN. The resources' configuration is
	 * changed in place, so strings read afterwards use that locale.
	 */
	private void applyLocale() {
		// 配置local
		Configuration config = getResources().getConfiguration();
		Locale locale = null;
		if ("en".equals(OrderService.getAppLanguage())) {
			locale = Locale.US;
		} else {
			if ("zh_rCN".equals(OrderService.getAppLanguage())) {
				locale = Locale.CHINA;
			} else {
				locale = Locale.TAIWAN;
			}
		}
		config.locale = locale;
		getResources().updateConfiguration(config, null);
	}


	/**
	 * Any dialog still showing is dismissed before the field is overwritten; otherwise it would
	 * stay on screen with nothing referring to it. This dialog counts up to 100, not to the 1000
	 * used by dialog 16.
	 */
	final void showDownloadProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Down Load...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	
	
	final void downloadMenuImage() {
		ImageDownloadRequest downPicRequest = new ImageDownloadRequest(this);
		// the picture server is the "set_menupic_ip" setting (host:port); unset, the file server of this machine
		downPicRequest.url = "http://" + TextUtil.defaultIfEmpty(AppSettings.getString(getApplicationContext(), "set_menupic_ip"), "127.0.0.1:8080") + "/menupic";
		// The request carries both the source URL and the local folder for the images; the dialog
		// is created before the task starts.
		downPicRequest.storageDir = menuImageStore.getMenuPicDir(getApplicationContext());
		// 16: 下载图片进度对话框
		showDialog(16);
		new MenuImageDownloadTask(this).execute(new ImageDownloadRequest[] { downPicRequest });
	}

	final List getMenuList() {
		// menuDatabase is null until onCreate runs, so calling this earlier throws a
		// NullPointerException.
		return menuDatabase.findAllMenux();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String screenType = AppSettings.getString(
				getApplicationContext(), "screen_type");
		// Only the exact value "larger_pad" gives landscape. Any other value, including an unset
		// one, gives portrait.
		if (screenType != "" && screenType.equals("larger_pad")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The locale is applied before addPreferencesFromResource, so the preference titles and
		// summaries are loaded in the chosen language.
		applyLocale();

		menuDatabase = new MenuxOpenHelper(getApplicationContext());
		addPreferencesFromResource(R.xml.preferences);

		// 开启或关闭声音
		CheckBoxPreference sound = (CheckBoxPreference) findPreference("pref_use_sound_effect");
		// Every findPreference cast assumes that the key exists in R.xml.preferences with that
		// preference type; a missing key or a different type fails here with an exception.
		sound.setOnPreferenceChangeListener(new SoundPreferenceListener(this));

		// 离线模式
		CheckBoxPreference offlineModePreference = (CheckBoxPreference) findPreference("offline_mode");
		offlineModePreference
				.setOnPreferenceChangeListener(new OfflineModeListener(this));
		/** 界面语言 **/
		ListPreference lsp = (ListPreference) findPreference("pref_app_languages");
		lsp.setOnPreferenceChangeListener(new AppLanguageListener(this));
				/** 下拉按钮,菜单语言 **/
		ListPreference lpPreference = (ListPreference) findPreference("pref_menu_language");
		lpPreference.setOnPreferenceChangeListener(new MenuLanguageListener(
				this));

		// 输入顾客数
		CheckBoxPreference set_customernums = (CheckBoxPreference) findPreference("set_customernums");
		set_customernums
				.setOnPreferenceChangeListener(new CustomerNumsListener(this));

		// 菜单列表字体大小
		ListPreference fontsize = (ListPreference) findPreference("pref_menu_font_size");
		fontsize.setOnPreferenceChangeListener(new MenuFontSizeListener(this));
		
			// 自助模式
			CheckBoxPreference selfhelpPreference = (CheckBoxPreference) findPreference("guess_self_help_mode");
			selfhelpPreference
					.setOnPreferenceChangeListener(new SelfHelpModeListener(this));
			/**下载菜单图片**/
			CheckBoxPreference downLoadMenuPicture = (CheckBoxPreference) findPreference("download_menu_image");
			downLoadMenuPicture
					.setOnPreferenceChangeListener(new DownloadMenuImageListener(this));

				CheckBoxPreference trialVersionUsePwd = (CheckBoxPreference) findPreference("trialVersion_need_login");
				trialVersionUsePwd
						.setOnPreferenceChangeListener(new TrialLoginListener(
								this));
			
			/** 自动 询问开台吗 **/
			CheckBoxPreference set_show_ask = (CheckBoxPreference) findPreference("set_show_ask");
			set_show_ask
					.setOnPreferenceChangeListener(new ShowAskPreferenceListener(
							this));

			/** 自动 游客几秒后回到选择桌号界面 **/
			EditTextPreference set_back_stationaction_time = (EditTextPreference) findPreference("set_back_stationaction_time");
			set_back_stationaction_time
					.setOnPreferenceChangeListener(new BackTimePreferenceListener(
							this));

			/** 设置打印机 **/
			CheckBoxPreference set_printer_choice = (CheckBoxPreference) findPreference("select_printer");
			EditTextPreference printer_list = (EditTextPreference) findPreference("printer_list");

			String printerList = AppSettings.getString(
					getApplicationContext(), "printer_list");
			// With a stored list such as "A,B", the title becomes the localized select-printer
			// title followed by "(A,B)". An empty list leaves the title from the XML.
			if (!"".equals(printerList)) {
				set_printer_choice.setTitle(getString(R.string.title_select_printer)+"("+printerList+")");
			}

			// The printer list can only be edited while printer selection is on.
			// SelectPrinterListener receives printer_list so it can change this state later.
			if (AppSettings.getBoolean(getApplicationContext(),
					"select_printer")) {
				printer_list.setEnabled(true);
			} else {
				printer_list.setEnabled(false);
			}
			
			set_printer_choice
					.setOnPreferenceChangeListener(new SelectPrinterListener(
							this, printer_list));

			// PrinterListChangeListener receives the checkbox, so a change to the list can reach
			// its title.
			printer_list
					.setOnPreferenceChangeListener(new PrinterListChangeListener(
							this, set_printer_choice));

			Preference customerInfoPreference = findPreference("download_customer_info");
			customerInfoPreference
					.setOnPreferenceClickListener(new PreferenceSyncListener(
							this));
			//火锅模式
			CheckBoxPreference fireModeBox= (CheckBoxPreference) findPreference("fire_mode_btn");
			fireModeBox.setOnPreferenceChangeListener(new FireModeListener(this));
			
			Preference goBackPreference = findPreference("go_back");
			goBackPreference
					.setOnPreferenceClickListener(new BackPreferenceListener(
							this));
		}
	
	 /**
	  * Only id 16 produces a dialog; every other id returns null. Android calls this only the
	  * first time a managed dialog id is shown and reuses the result after that, so the setup
	  * below runs once per activity instance.
	  */
	 @Override
	    protected Dialog onCreateDialog(int id) {
	        Dialog dialog;
	        switch (id) {
	            case 16:
	                Logger.logInfo("DiPreferenceActivity","start create dialog!");
	                // show down-load icon progress style dialog
	                
	                progressDialog = new ProgressDialog(this);
	                progressDialog.setMessage("Downloading image...");
	                progressDialog.setIcon(R.drawable.ic_menu_info_details);
	                
	                progressDialog.setTitle(R.string.title_wait);
	                progressDialog.setProgress(0);
	                progressDialog.setIndeterminate(false);
	                // Progress runs from 0 to 1000.
	                progressDialog.setMax(1000);
	                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	                progressDialog.setCancelable(false);
	                progressDialog.setCanceledOnTouchOutside(false);
	                dialog = progressDialog;
	                break;
	            default:
	                dialog = null;
	                break;
	        }
	        return dialog;
	    }
	
	@Override 
	protected void onDestroy() {
		// The locale is applied again before teardown. The database is closed after
		// super.onDestroy and only if onCreate got as far as opening it.
		applyLocale();
		super.onDestroy();
		if (menuDatabase != null) {
			menuDatabase.close();
		}
	};
}
