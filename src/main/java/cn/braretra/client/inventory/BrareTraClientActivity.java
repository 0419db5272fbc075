/*
 * Runs the main screen of the inventory client. On creation it loads settings, stores a device id
 * for the registration check and clears the current user. It then either asks for a language or, a
 * second later, connects to the saved server or reloads cached data when offline. Button clicks
 * and numbered dialog results drive connecting, logging in, registering, syncing and downloading
 * an update package, and the long-running jobs are handed to background tasks that receive this
 * activity. Shared state lives in static fields here, in the OrderService held as clientSession
 * and in static AppSettings flags such as dataReady and registered, which navigateToNextScreen
 * reads to pick the next step.
 */
package cn.braretra.client.inventory;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.braretra.exception.ServiceException;
import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.client.activity.ScanqueryActivity;
import cn.braretra.client.activity.UpdateMenuActivity;
import cn.braretra.client.activity.SelectTableActivity;
import cn.braretra.client.activity.DiPreferenceActivity;
import cn.braretra.client.dao.CategoryDao;
import cn.braretra.client.dao.StreetDao;
import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.db.MenuxOpenHelper;
import cn.braretra.client.model.BigCat;
import cn.braretra.client.model.Street;
import cn.braretra.client.model.UserInfo;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderService;
import cn.braretra.client.service.ServerConfig;
import cn.braretra.util.DeviceId;
import cn.braretra.util.Logger;
import cn.braretra.util.StorageDirs;
import cn.braretra.util.TextUtil;
import cn.braretra.util.ToastUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles every button click itself. Dialogs are identified by number, and their answers arrive
 * through onDialogResult, onDialogConfirmed and onDialogCancelled.
 */
public class BrareTraClientActivity extends BaseFragmentActivity implements OnClickListener {
	/**
	 * The spinner built by showProgress. showProgress dismisses a visible one before replacing it,
	 * and refreshTask dismisses it when it is set.
	 */
	ProgressDialog progressDialog;
	public Handler handler;
	private static String pendingUser = "";
	
	boolean autoOpenTable = false;
	private static String pendingTable = "";
	/**
	 * Starts as "newTable", so the first successful applyWaiter or storeWaiter moves on to table
	 * selection. Both then reset it to "", so later logins stay on this screen.
	 */
	private static String openType = "newTable";
	
	/**
	 * Passed to update dialog 36 under the key "version".
	 */
	static String versionName = "";
	public static boolean loggedIn = false;
	int uploadCount;
	
	private AlertDialog langDialog;
	/**
	 * When true, loadMenuData logs in the saved user, and applyWaiter and storeWaiter skip all
	 * navigation after setting the user.
	 */
	private boolean restoreSession;
	/**
	 * Set in onCreate, and almost every handler dereferences it, so nothing here may run before
	 * onCreate has reached that point.
	 */
	static OrderService clientSession;
	MenuxOpenHelper menuStore = null;
	/**
	 * When false, onClick blocks the buttons that need a connection unless offline mode is on.
	 */
	boolean online = false;
	boolean forceDownload = false;
	/**
	 * Set by showTrialNotice when no trial days remain and cleared by registerApp. While it is
	 * set, navigateToNextScreen only shows a warning.
	 */
	private boolean trialExpired = false;
	/**
	 * When true, applyWaiter and storeWaiter start a menu sync instead of opening tables.
	 * changeWaiter and navigateToNextScreen clear it.
	 */
	private boolean pendingUpload = false;
	/**
	 * Set for the demo server, which lets navigateToNextScreen go straight to table selection
	 * without a login.
	 */
	private boolean connected = false;
	private StorageDirs apkFileHelper = new StorageDirs();
	/**
	 * Gates the delayed connect in scheduleStartupDelay. onCreate clears it while the language
	 * dialog is up and no host is saved, and the language dialog's quit button sets it again.
	 */
	private boolean connectOnStart = true;
	
	/**
	 * While true, applyWaiter replaces the current user unconditionally. When false, it replaces
	 * the user only if the current id is blank.
	 */
	private boolean allowNoLogin = true;
	/**
	 * Copies AppSettings.dataReady, which onCreate sets to true when the stored registration code
	 * fails, so true here means unregistered. bindButtons and navigateToNextScreen branch on it.
	 */
	private boolean needRegistration = true;
	/** Big categories of type "/G ", kept by InitDataTask. */
	static List<BigCat> bigCatList = new ArrayList<BigCat>();
	
	public BrareTraClientActivity() {
		super();
		// The message handler is bound to this instance during construction, before onCreate runs.
		handler = new MessageHandler(this);
	}

	/**
	 * Created on the thread that constructs the activity, so the Runnables posted to it run on
	 * that thread.
	 */
	final Handler mainHandler = new Handler();
	
	
	/**
	 * Dismisses any spinner, then re-applies the session's current user through applyWaiter, which
	 * repeats the post-login navigation steps.
	 */
	final Runnable refreshTask = new Runnable() {
		public void run() {
			Logger.logDebug("BrareTraClient", "00handler:" + mainHandler);
			Logger.logDebug("BrareTraClient", "11handler!");

			if (progressDialog != null) {
				progressDialog.dismiss();
				Logger.logVerbose("BrareTraClient", "dialog dismiss!");
			}
			applyWaiter(clientSession.getCurrentUser());
		}
	};


	/**
	 * A positive day count shows a success toast that includes the count. Zero or a negative count
	 * marks the trial as expired, which later blocks navigation.
	 */
	private void showTrialNotice() {
		int daysLeft = AppSettings.getTrialDaysLeft(this.getApplicationContext());
		if(daysLeft > 0) {
			ToastUtil.showSuccess(getApplicationContext(), getString(R.string.msg_you_are_using_trial_version_can_still_use, daysLeft));
		}
		else {
			this.trialExpired = true;
			ToastUtil.showWarningRes(getApplicationContext(), R.string.msg_trial_version_only_can_use_90_days);
		}
	}
	
	/**
	 * The code is valid only if it equals TextUtil.encryptCode of the upper-cased device id that
	 * onCreate stores in lastWifiPasswordCheck. Any exception, including a null regCode failing on
	 * equals, counts as invalid.
	 */
	private boolean verifyRegCode(String regCode) {
		try {
			String encryptCode = TextUtil.encryptCode(AppSettings.lastWifiPasswordCheck.toUpperCase());
			return regCode.equals(encryptCode);
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	
	private void logDisplayMetrics() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Logger.logVerbose("BrareTraClient", displayMetrics.toString());
	}

	private void logDeviceInfo() {
		// Masking the layout with SCREENLAYOUT_SIZE_MASK leaves only the size bucket (for example
		// 2 for normal or 3 for large), which is logged next to the legend string.
		int deviceSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	    String deviceSizeDisplay = "list:normal2,large:3";
	    Logger.logVerbose("BrareTraClient", deviceSizeDisplay);
	    Logger.logVerbose("BrareTraClient", "size:" + deviceSize);
	    PackageManager manager = getPackageManager();
	    boolean multitouchTest = manager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
	    Logger.logDebug("BrareTraClient", "support multitouch?" + multitouchTest);
	}

	private void setupViews() {
		bindButtons();
		refreshTitle();
	}

	/**
	 * When the saved host and port map to a named server entry, the title becomes
	 * "waitab-<entry>(<company>)". Otherwise it falls back to setDefaultTitle.
	 */
	void refreshTitle() {
		ServerConfig serverConfig = AppSettings.loadServerConfig(getApplicationContext());
		String defaultServerName = AppSettings.getServerEntryName(getApplicationContext(), serverConfig.host, serverConfig.port, true);
	    if(TextUtil.isNotBlank(defaultServerName)) {
	    	String currTitle = "waitab-" + defaultServerName + "(" + AppSettings.companyInfo.getName() + ")";
	    	Logger.logDebug("BrareTraClient", "title:" + currTitle);
	    	this.setTitle(currTitle);
	    }
	    else {
	    	this.setDefaultTitle();
	    }
	}
	
	/**
	 * Must run after setContentView, or findViewById returns null. The registration button is
	 * wired only while registration is needed; otherwise it shows the registered text and is
	 * disabled.
	 */
	private void bindButtons() {
		
		View changeWaiterButton = this.findViewById(R.id.change_waiter_button);
		changeWaiterButton.setOnClickListener(this);
		
		View reconnectServerButton = this.findViewById(R.id.reconnect_server_button);
		reconnectServerButton.setOnClickListener(this);
		
		View exitSystemButton = this.findViewById(R.id.exit_system_button);
		exitSystemButton.setOnClickListener(this);
		
		View preferenceButton = this.findViewById(R.id.btn_settings);
		preferenceButton.setOnClickListener(this);
		
		
		View updateCheckButton = this.findViewById(R.id.btn_update_check);
		updateCheckButton.setOnClickListener(this);
		
		View scanButton = this.findViewById(R.id.btn_scan);
		scanButton.setOnClickListener(this);
		
		View queryButton = this.findViewById(R.id.btn_query);
		queryButton.setOnClickListener(this);
		
		View batchUploadButton = this.findViewById(R.id.btn_batch_upload);
		batchUploadButton.setOnClickListener(this);

		if(needRegistration) {
			View regButton = this.findViewById(R.id.btn_app_reg);
			regButton.setOnClickListener(this);
		}
		else {
			TextView regButton = (TextView) this.findViewById(R.id.btn_app_reg);
			regButton.setText(R.string.app_have_reged);
			regButton.setEnabled(false);
		}
	}

	/**
	 * The label gains the session user, for example ": 12(demo)" for userId "12" and userName
	 * "demo". With no user it shows the bare text.
	 */
	final void updateWaiterButton() {
		Button changeWaiterButton = (Button) this.findViewById(R.id.change_waiter_button);
		if(OrderService.getCurrentUser() == null) {
			changeWaiterButton.setText(this.getString(R.string.change_waiter));
		}
		else {
			changeWaiterButton.setText(this.getString(R.string.change_waiter) + ": " + OrderService.getCurrentUser().userId + "(" + OrderService.getCurrentUser().userName + ")");
		}
	}
	
	private void startSyncTask() {
		new SyncMenuTask(this).execute();
	}
	
	private void openRegistration() {
		this.showAppDialog(14);
	}
	
	/**
	 * With no saved host, the server dialog (1) opens so the user can enter one. Otherwise the
	 * saved host and port are used directly.
	 */
	final void reconnectFromSettings() {
		ServerConfig serverConf = AppSettings.loadServerConfig(getApplicationContext());
		if(serverConf.host == null){
			Logger.logVerbose("BrareTraClient", "settings no port !");
			this.showAppDialog(1);
		}
		else {
			this.connectToServer(serverConf.host, serverConf.port);
		}
	}
	
	
	/**
	 * InitDataTask runs asynchronously, so the restored login below can start before the menu data
	 * has finished loading.
	 */
	final void loadMenuData() {
		showProgressDialog(R.string.title_wait, getString(R.string.msg_loading_menu_data));
		new InitDataTask(this).execute();
		UserInfo lastUser = AppSettings.loadUser(this.getApplicationContext());
		if(lastUser != null && restoreSession) {
			this.loginWithCredentials(lastUser.userId, lastUser.password);
		}
		isOfflineMode();
	}

	/**
	 * Keeps the user only when its id is "server" (ignoring case) and its name equals that id. For
	 * example, "server"/"Server" stays logged in, while "server"/"cashier" or a null user is
	 * cleared. super.onBackPressed is called to avoid this class's override, which would reopen
	 * the exit dialog.
	 */
	final void clearSessionAndExit() {
		if( clientSession.getCurrentUser() == null
				|| !clientSession.getCurrentUser().userId.equalsIgnoreCase("server")
				|| !clientSession.getCurrentUser().userId.equalsIgnoreCase(clientSession.getCurrentUser().userName)) {
			clientSession.setCurrentUser(null);
			AppSettings.saveUser(getApplicationContext(), null);
		}
		super.onBackPressed();
	}
	
	/**
	 * Offline mode is switched off before validation, so even a rejected entry leaves the app in
	 * online mode. The checks run in order (blank host or port, then IP form, then port form), and
	 * the first failure shows its toast and stops.
	 */
	private void reconnectFromBundle(Bundle args) {
		String host = args.getCharSequence("host").toString().trim();
		String port = args.getCharSequence("port").toString().trim();
		String name = args.getCharSequence("name").toString().trim();
		forceDownload  = args.getBoolean("forceDownload");

		AppSettings.saveBoolean(getApplicationContext(), "offline_mode",false);
		this.setOfflineMode(false);
		
		if("".equals(host) || "".equals(port)) {
			ToastUtil.showShortToastRes(getApplicationContext(), R.string.msg_no_host_or_port);
		} else if(!TextUtil.isValidIpAddress(host)) {
			ToastUtil.showShortToastRes(getApplicationContext(), R.string.msg_ip_address_illegal);
		} else if(!TextUtil.isValidPort(port)) {
			ToastUtil.showShortToastRes(getApplicationContext(), R.string.msg_illegal_port);
		} else {		
			// A demo server counts as connected, and its title uses the demo label passed in the
			// bundle instead of the server entry name.
			if(AppSettings.isDemoServer(host, port)) {
				this.connected = true;
				AppSettings.getServerEntryName(getApplicationContext(), host, port, true);
				String currTitle = "waitab-" + AppSettings.companyInfo.getName() + "-" + args.getCharSequence("label_demo_server").toString();
				Logger.logDebug("BrareTraClient", "title:" + currTitle);
				this.setTitle(currTitle);
			}
			AppSettings.saveServer(getApplicationContext(), host, port, name);
			Logger.logInfo("BrareTraClient", "reconnect ..." + host + ":" + port + "=" + name);
			this.connectToServer(host, port);
		}
	}
	
	/**
	 * Only the user id is checked, and only for blankness after trimming. The untrimmed id and a
	 * possibly empty password are passed to the login.
	 */
	private void loginFromBundle(Bundle args) {
		String userid = args.getCharSequence("userid").toString();
		String password = args.getCharSequence("password").toString();
		if(userid.trim().length() == 0) {
			ToastUtil.showWarningRes(getApplicationContext(), R.string.msg_userid_password_cant_not_be_null);
		} else {
			this.loginWithCredentials(userid, password);
		}
	}
	
	/**
	 * The spinner stays up until ConnectTask or the code that it calls dismisses it.
	 */
	private void connectToServer(String host, String port) {
		showProgressDialog(R.string.title_wait, this.getString(R.string.msg_connecting_to_server));
		new ConnectTask(this).execute(host, port);
	}
	
	/**
	 * The dialog can't be cancelled by back or by an outside touch, so it closes only when code
	 * dismisses it.
	 */
	private void showProgress(String title, String message) {
		if( progressDialog != null ) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setTitle(title);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	

	/**
	 * A valid code is stored under "verify_no", which onCreate checks again at every start.
	 * Registration flips dataReady to false and registered to true, and it clears the trial
	 * expiry.
	 */
	private void registerApp(String regCode) {
		Logger.logDebug("BrareTraClient", "reg_code:" + regCode);
		if(verifyRegCode(regCode)) {
			ToastUtil.showSuccess(getApplicationContext(), getString(R.string.msg_reg_success));
			AppSettings.saveString(getApplicationContext(), "verify_no", regCode);
			AppSettings.dataReady = false;
			AppSettings.registered = true;
			needRegistration = false;
			this.trialExpired = false;
			TextView regButton = (TextView) this.findViewById(R.id.btn_app_reg);
			regButton.setText(R.string.app_have_reged);
			regButton.setEnabled(false);
		} else {
			ToastUtil.showWarningRes(getApplicationContext(), R.string.msg_reg_failured);
		}
	}

	
	/**
	 * Opens the package installer on the downloaded file, then ends the whole process with
	 * System.exit.
	 */
	final void installApk(String url) {
		Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://"+ url), "application/vnd.android.package-archive");	        	 
	    startActivity(promptInstall);
	    System.exit(0);
	}
	
	/**
	 * Maps a type code ("7a", "7b", "10a", "10b", "5" or "6") to a fixed package URL. Any other
	 * code returns before a spinner or task is started. The description holds the URL of the
	 * version file, and the remark holds its file name.
	 */
	private void downloadFromType(String downloadType) {

		DownloadRequest downloadRequest = new DownloadRequest(this);

		if( downloadType.equals("7a")) {
			downloadRequest.url = "http://www.app-vendor.example/waitabdownload/waitab7a.apk";
		} else if( downloadType.equals("7b")) {		 
			downloadRequest.url = "http://www.app-vendor.example/waitabdownload/waitab7b.apk";
		} else if( downloadType.equals("10a")) {
			downloadRequest.url = "http://www.app-vendor.example/waitabdownload/waitab10a.apk";
		} else if( downloadType.equals("10b")) {		 
			downloadRequest.url = "http://www.app-vendor.example/waitabdownload/waitab10b.apk";
		} else if( downloadType.equals("5")) {
			downloadRequest.url = "http://www.app-vendor.example/waitabdownload/inventory5b.apk";
		} else if( downloadType.equals("6")) {		 
			downloadRequest.url = "http://www.app-vendor.example/waitabdownload/waitab6b.apk";
		} else {
			return;
		}
		downloadRequest.description = "http://www.app-vendor.example/casio/version.txt";
		
		downloadRequest.saveDir = apkFileHelper.getStorageDir(this.getApplicationContext());
		downloadRequest.fileName = "waitab.apk";
		downloadRequest.remark = "version.txt";

		this.showProgressDialog(R.string.title_wait, getString(R.string.title_download_update));
		new DownloadTask(this).execute(downloadRequest);
	}
	
	/**
	 * Input that contains "http" is used as the package URL with an empty version URL. A bare host
	 * becomes an http URL on port 8080 under /waitab/, while the version URL is built from the
	 * saved server host, not from the given one.
	 */
	private void downloadFromIp(String url) {
		String ip = url;
		String version = "";
		ServerConfig serverConf = AppSettings.loadServerConfig(this.getApplicationContext());
		if(ip.indexOf("http") > -1) {
			// already a full URL
		}
		else {
			ip =  "http://" + ip + ":8080/waitab/waitab.apk";
			version = "http://" + serverConf.host + ":8080/waitab/version.txt";
		}
		
		DownloadRequest downloadRequest = new DownloadRequest(this);
		
		downloadRequest.url = ip;
		downloadRequest.description = version;
		
		downloadRequest.saveDir = apkFileHelper.getStorageDir(this.getApplicationContext());
		downloadRequest.fileName = "waitab.apk";
		downloadRequest.remark = "version.txt";
		
		this.showProgressDialog(R.string.title_wait, getString(R.string.title_download_update));
		new DownloadTask(this).execute(downloadRequest);
	}

	/**
	 * Starts VersionCheckThread with this activity, off the UI thread.
	 */
	public void startBackgroundCheck() {
		new VersionCheckThread(this).start();
	}
	
	/**
	 * Unless restoreSession is set, a pending upload clears the table state and syncs. Otherwise a
	 * "newTable" request opens table selection directly, without navigateToNextScreen's trial or
	 * registration checks.
	 */
	void applyWaiter(UserInfo user) {
		if(allowNoLogin || TextUtil.isBlank(clientSession.getCurrentUser().userId)) {
			clientSession.setCurrentUser(user);
			AppSettings.saveUser(getApplicationContext(), user);
			updateWaiterButton();
		}
		
		if(!restoreSession) {
			if(pendingUpload) {
				this.autoOpenTable = false;
				BrareTraClientActivity.pendingTable = "";
				BrareTraClientActivity.openType = "";
				startSyncTask();
			}
			else if(openType.equals("newTable")) {
				this.autoOpenTable = false;
				startActivity(new Intent(this, SelectTableActivity.class));
				BrareTraClientActivity.openType = "";
				BrareTraClientActivity.pendingTable = "";
			}
		}
	}
	
	/**
	 * Offline mode silently skips the login. No network gives a warning toast. Otherwise LoginTask
	 * receives the id and password in that order.
	 */
	void loginWithCredentials(String userid, String password) {
		if (isOfflineMode()) {
			return;
		}else if( !clientSession.isNetworkAvailable() ) {
			ToastUtil.showWarningRes(getApplicationContext(), R.string.msg_network_err_please_try_again);
			return;
		}
		
		new LoginTask(this).execute(userid, password);
	}
	
	/**
	 * Routes dialog answers: 1 is the server entry, 9 the login, 14 registration, and 36 the
	 * update source, where "local" in any case means an address entered by the user. Unknown ids
	 * only log.
	 */
	@Override
	public void onDialogResult(int id, Bundle args) {
		switch (id) {
		case 1:
			reconnectFromBundle(args);
			break;
		case 9:
			loginFromBundle(args);
			break;
		
		case 14:
			registerApp(args.getCharSequence("reg_code").toString());
			break;
			
		case 36:
			String downloadType = args.getString("downloadType");
			if(downloadType.equalsIgnoreCase("local")) {
				String ip = args.getString("ip");
				this.downloadFromIp(ip);
			}
			else {
				this.downloadFromType(downloadType);
			}
			break;
		}
		Logger.logVerbose("BrareTraClient", "do positive");
	}

	/**
	 * Unlike applyWaiter, always replaces the user. The "newTable" path goes through
	 * navigateToNextScreen, so trial and registration rules apply.
	 */
	void storeWaiter(UserInfo user) {
		clientSession.setCurrentUser(user);
		AppSettings.saveUser(getApplicationContext(), user);
		updateWaiterButton();
		
		if(!restoreSession) {
			if(pendingUpload) {
				startSyncTask();
			}
			else if(openType.equals("newTable")) {
				navigateToNextScreen();
				this.autoOpenTable = false;
				openType = "";
			}
		}
	}
	
	/**
	 * Joins the lines with no separator and trims the result, so a file containing "1.2", a
	 * newline, then "3" yields "1.23". A missing or unreadable file yields "".
	 */
	protected String readFileContent(String pathName) {
		if(pathName == "")
		{
			return "";
		}
		try
		{
		    String resultLine = "";
		    BufferedReader bufferedReader = new BufferedReader(new FileReader(pathName));
		    String lineTxt = "";
	        while ((lineTxt = bufferedReader.readLine()) != null) {  
	        	resultLine += lineTxt;
	        }        
	        return resultLine.trim();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return ""; 
		} 
		catch (IOException e) {
			e.printStackTrace();
			return ""; 
		} 
	}

	

	/**
	 * 0 is the exit confirmation, and 2 opens the system Wi-Fi settings.
	 */
	@Override
	public void onDialogConfirmed(int id) {
		switch (id) {
		case 0:
			clearSessionAndExit();
			break;
		case 2:
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			break;
		}
	}
	
	

	@Override
	public void onDialogCancelled(int id) {
		switch (id) {
		default:
			break;
		}
	}
	
	/**
	 * Request 15 is the settings screen started from onClick. Result 16 carrying the flag "1"
	 * restarts the activity so a new language takes effect. Any other result goes to the
	 * superclass.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if(requestCode==15&&resultCode==16){
	    	String openAnotherLangFlag=data.getStringExtra("setNewLangFlag");
	    	if(openAnotherLangFlag.equalsIgnoreCase("1")){
	    		this.restartActivity();
	    	}
	    }else{
	    	super.onActivityResult(requestCode, resultCode, data);
	    }

	}
	
	/**
	 * Back always asks for confirmation first through dialog 0.
	 */
	public void onBackPressed() {
		this.showAppDialog(0);
	}
	
	/**
	 * Every click first counts as user activity on the session. The first switch frees reconnect,
	 * exit, settings, update and registration from the connection check, and offline mode frees
	 * all buttons. For example, scan with online false and offline mode off shows the
	 * no-connection toast and stops.
	 */
	@Override
	public void onClick(View v) {
		clientSession.onUserActivity();
		boolean checkNetworkFlag = true;
		switch (v.getId()) {
		case R.id.reconnect_server_button:
			checkNetworkFlag = false;
			break;
		case R.id.exit_system_button:
			checkNetworkFlag = false;
			break;
		case R.id.btn_settings:
			checkNetworkFlag = false;
			break;
		case R.id.btn_update_check:
			checkNetworkFlag = false;
			break;
		case R.id.btn_app_reg:
			checkNetworkFlag = false;
			break;	
		}
		if(isOfflineMode()) {
			checkNetworkFlag = false;
		}
		
		if(checkNetworkFlag && !online) {
			ToastUtil.showToastRes(getApplicationContext(), R.string.msg_have_no_connect);
			return;
		}
		
		switch (v.getId()) {	
		case R.id.btn_scan:
			startActivity(new Intent(this,UpdateMenuActivity.class));
			break;
		case R.id.btn_query:
			startActivity(new Intent(this,ScanqueryActivity.class));
			break;
			
		case R.id.exit_system_button:
			this.exitSystem();
			break;
		case  R.id.btn_batch_upload:	
			{
				// Shows its own spinner before starting the sync, unlike startSyncTask.
				this.showProgress(this.getString(R.string.title_wait), this.getString(R.string.msg_sending_request));
				new SyncMenuTask(this).execute();
			}
			break;
		case R.id.change_waiter_button:
			this.changeWaiter();
			break;
		case R.id.reconnect_server_button:
			this.showAppDialog(1);
			break;
		case R.id.btn_settings:
			this.startActivityForResult(new Intent(this, DiPreferenceActivity.class), 15);
			break;
		case R.id.btn_update_check:
			Bundle args = new Bundle();
			args.putString("version", versionName);
			this.showAppDialogWithArgs(36, args);
			break;
		case R.id.btn_app_reg:
			this.openRegistration();
			break;
		}
		
	}
	
	/**
	 * With a saved host, clears the pending flags and the saved user, then opens the login dialog
	 * (9). Without one, it goes to the server setup path.
	 */
	protected void changeWaiter() {
		ServerConfig serverConf = AppSettings.loadServerConfig(getApplicationContext());
		if(serverConf.host != null){
			this.pendingUpload = false;
			this.allowNoLogin = true;
			this.autoOpenTable = false;
			clientSession.setCurrentUser(null);
			AppSettings.saveUser(getApplicationContext(), null);
			this.showAppDialog(9);
			this.updateWaiterButton();
		}
		else {
			this.reconnectFromSettings();
		}
		
	}
	
	protected void exitSystem() {
		this.showAppDialog(0);
	}
	
	/**
	 * Settings are loaded before super.onCreate so the superclass sees them. shouldSkipCreate can
	 * end creation before any view is set.
	 */
	public void onCreate(Bundle bundle) {
		AppSettings.loadSettings(this.getApplicationContext());
		super.onCreate(bundle);

		if (shouldSkipCreate()) {
				return;
		}
		
		
		
		String androidId = new DeviceId(getApplicationContext()).getDeviceId2();
		// The device id becomes the input of verifyRegCode, so it must be set before the check
		// below.
		AppSettings.lastWifiPasswordCheck = androidId;
		AppSettings.lastWifiSsidCheck =  "waitab" + androidId;
		AppSettings.pendingStatusText = "1";
		Logger.logVerbose("BrareTraClient", "android_id:" + androidId + "build info: hardware=" 
				+ Build.HARDWARE + ",device="
				+ Build.DEVICE+ ",display="
				+ Build.DISPLAY
				+",SDK_INT=" +Build.VERSION.SDK_INT);
		this.logDisplayMetrics();
		this.logDeviceInfo();
		clientSession = OrderService.getInstance(getApplicationContext());
		// Every start begins with no logged-in user, both in the session and in saved settings.
		clientSession.setCurrentUser(null);
		AppSettings.saveUser(getApplicationContext(), null);
		// An invalid or absent code sets dataReady to true, which here means unregistered, and
		// needRegistration copies it.
		boolean validRegCode = verifyRegCode(AppSettings.getString(getApplicationContext(), "verify_no"));
		if(validRegCode) {
			AppSettings.dataReady = false;
			AppSettings.registered = true;
		}
		else {
			AppSettings.dataReady = true;
		}
		needRegistration = AppSettings.dataReady;
		
		
		// The layout must be in place before setupViews looks up the buttons.
		this.setContentView(R.layout.main);
		setupViews();
		ServerConfig serverConf = AppSettings.loadServerConfig(this.getApplicationContext());
		String serverIp = serverConf.host;
		
		String prefLang = AppSettings.getString(getApplicationContext(), "pref_app_languages");
		if(prefLang == "") {
			Logger.logVerbose("BrareTraClient", "set prefs app lang!");
			this.connectOnStart = false;
			if(serverIp != null) {
				this.connectOnStart = true;
			}
			// Opens the language chooser built in onCreateDialog. Its quit button later triggers
			// the menu load.
			this.showDialog(17);
		}
		
		if(AppSettings.isDemoServer(serverConf.host, serverConf.port)) {
			this.connected = true;
		}
		
		if(!clientSession.isNetworkAvailable()) {
			this.checkWifiConnected();
		}
		
		if(isOfflineMode()) {
			OrderService.enterOfflineMode(this.getApplicationContext());
		}
		
		
		// The two tests on prefLang are exact complements, so on each start either the language
		// dialog shows or the trial notice, delayed connect, version check and menu store setup
		// run, never both.
		if(prefLang != "") {
			if(needRegistration) {
				this.showTrialNotice();
			}
			
			this.scheduleStartupDelay();
			this.updateWaiterButton();
			this.startBackgroundCheck();
			menuStore = new MenuxOpenHelper(this.getApplicationContext());
			if(AppSettings.screenSizeDetectionV) {
				this.checkScreenSize();
			}

			Logger.logVerbose("BrareTraClient", "BrareTraClientActivity onCreate end!");
		}
	}
	
	/**
	 * The screen-size check (dialog 37) with the screen's diagonal in inches; it answers as the update
	 * dialog does (36), and its OK turns the check off for good.
	 */
	private void checkScreenSize() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Bundle args = new Bundle();
		args.putDouble("size", Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi));
		this.showAppDialogWithArgs(37, args);
	}

	/**
	 * The 1000 ms delay is posted to a Handler created on the UI thread, so the connect or the
	 * cache reload runs there after onCreate has returned.
	 */
	private void scheduleStartupDelay() {
		Handler handler = new Handler();
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	        	 if(connectOnStart) {
	        		 // the download needs the connection first (ConnectTask, then loadMenuData); offline, the local data serves
	        		 if(isOfflineMode()) {
	        			 reloadCachedItems();
	        		 } else {
	        			 reconnectFromSettings();
	        		 }
	        	 }
	         } 
	    }, 1000);
	}
	/**
	 * 0:En
	 * 1:zh-CN
	 * 2:zh(TW)
	 */
	String[] defaultLanguages = {
			"English\n        " +"Select and run App again.\n\n\n",
			"中文（简体）" +"\n        选择后，请重新运行程序.\n\n\n",
			"中文（繁體）" +"\n        選擇后，請重新運行程序.\n\n\n"
	};
	
	
	
	/**
	 * Builds only dialog 17. Every other id returns null. No language is preselected (-1), and the
	 * negative button is labelled quit.
	 */
	public Dialog onCreateDialog(int id){
		 AlertDialog alertDialog = null;
         AlertDialog.Builder builder = null;
         switch(id){
            case 17:
            	
            	Logger.logVerbose("BrareTraClient", "start create dialog!");
                builder = new AlertDialog.Builder(BrareTraClientActivity.this);   
                builder.setTitle(R.string.title_set_prefs_app_lang);
               
                builder.setSingleChoiceItems(defaultLanguages, -1, new cn.braretra.client.inventory.LanguageClickListener(this));
                builder.setNegativeButton(R.string.quit, new cn.braretra.client.inventory.ConfirmClickListener(this)).create();
                langDialog = builder.create();
                alertDialog = langDialog;
                break;  
        }
        return alertDialog;
	}
	
	
	private boolean restartFlag=false;
	/**
	 * The index chosen matches defaultLanguages. Choosing the locale already in use changes
	 * nothing. A new Chinese choice updates the config, marks a restart and saves "1" or "2" as
	 * the language preference. The dialog is cancelled in every case.
	 */
	class LanguageClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface dialog, int which) {
           
          if(which == 0 && ("en".equals(AppSettings.locale.getLanguage()))){
        	  //no change
          }
          else if( which == 1){
        	  if("zh".equals(AppSettings.locale.getLanguage()) && "CN".equals(AppSettings.locale.getCountry())){
        		  //no change
        	  }
        	  else {
        		  AppSettings.setConfig("zh", "CN");  	
        		  restartFlag= true;
        		  AppSettings.saveString(getApplicationContext(), "pref_app_languages", "1");
        	  }
          }
          else if(which == 2){
        	  if("zh".equals(AppSettings.locale.getLanguage())&&"TW".equals(AppSettings.locale.getCountry())){
        		  //no change
        	  }
        	  else{
        		  AppSettings.setConfig("zh", "TW");	
        		  restartFlag= true;
        		  AppSettings.saveString(getApplicationContext(), "pref_app_languages", "2");
        	  }
          }
          dialog.cancel();
          
		}
	}
	
	/**
	 * Clears the restart mark and re-enables the startup connect. The menu load starts only while
	 * dataReady is true.
	 */
	class ConfirmClickListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface dialog, int which) {
				restartFlag = false;
				dialog.cancel();
				connectOnStart = true;
				if(AppSettings.dataReady) {
					loadMenuData();
				}				
		}
	}
	
	/**
	 * Leaves the bundle empty, so nothing of this screen is restored from it.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Returns "" if the package lookup fails.
	 */
	String getAppVersion() {
		String appVersion = "";
		try {
			PackageInfo info = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			appVersion = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appVersion.trim();
	}

	/**
	 * Runs the login check with the stored "trialVersion_need_login" flag before the superclass
	 * restart.
	 */
	protected void onRestart() {
		Logger.logVerbose("BrareTraClient", "on restart!");

		super.checkLogin(AppSettings
				.getBoolean(getApplicationContext(), "trialVersion_need_login"));
		super.onRestart();
	}

	protected void onStart() {
		Logger.logVerbose("BrareTraClient", "on start!");
		super.onStart();
		Logger.logVerbose("BrareTraClient", "on start end!");
	}
	
	@Override
	protected void onResume() {
		Logger.logVerbose("BrareTraClient", "on resume!");
		super.onResume();
	}

	/**
	 * The session service is shut down only when not in offline mode.
	 */
	@Override
	protected void onDestroy() {
		Logger.logDebug("BrareTraClient", "destroy ...");
		if( !isOfflineMode() ) {
			OrderService.shutdown();
		}

		super.onDestroy();
	}
	
	/**
	 * Fetches the street list from the server and stores it locally. A ServiceException skips the
	 * insert, and the database is closed in every case.
	 */
	public void downloadStreets() {
		StreetDao streetDao = new StreetDao();
		CustomerDatabase db = new CustomerDatabase(getApplicationContext());
		List<Street> newStreets = new ArrayList<Street>();
		try {
			newStreets = streetDao.listStreets();
			db.insertStreets(newStreets);
		}
		catch (ServiceException e) {
			e.printStackTrace();
		}
		finally {
			db.close();
		}
	}
	/**
	 * Rebuilds the street and city lists from the local database. Both are cleared first, so a
	 * failure part-way leaves them partly filled.
	 */
	public void reloadCachedItems() {
		CustomerDatabase db = new CustomerDatabase(getApplicationContext());
		List<Street> newStreets = new ArrayList<Street>();
		streetList.clear();
		cityList.clear();
		try {
			newStreets = db.listStreets();
			for (Street street:newStreets) {
				streetList.add(street.getStreet());
			}
			
			newStreets = db.listCities();
			for (Street street:newStreets) {
				cityList.add(street.getCity());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			db.close();
		}
	}
	
	public void setDefaultTitle() {
		String companyName = AppSettings.companyInfo.getName();
		ServerConfig serverConfig = AppSettings.loadServerConfig(getApplicationContext());
		String defaultTitle = "waitab-" + companyName;
	    Logger.logDebug("BrareTraClient", "title:" + defaultTitle);
	    this.setTitle(defaultTitle); 
	}
	
	/**
	 * Decides the screen after login. An expired trial only warns, and the take-out model runs
	 * StartupTask. An unregistered app asks for a login only when login is flagged, no user is set
	 * and Wi-Fi is up, and otherwise opens tables. A registered app opens tables when connected,
	 * when a user id is set or when Wi-Fi is down, and otherwise asks for a login.
	 */
	protected void navigateToNextScreen() {
		this.pendingUpload = false;
		AppSettings.retryCount = 0;
		this.updateWaiterButton();
		if(this.trialExpired) {
			ToastUtil.showWarningRes(getApplicationContext(), R.string.msg_trial_version_only_can_use_90_days);
		}
		else if(AppSettings.openTakeOutModel) {
			// the take-out model opens a take-away order instead of the tables
			new StartupTask(this).execute();
		}
		else {
			needRegistration = AppSettings.dataReady;
			if(needRegistration) {
				if(this.isLoggedInFlag()) {
					if(clientSession.getCurrentUser() == null && this.checkWifiConnected()) {
						this.showAppDialog(9);
					}
					else {
						startActivity(new Intent(this, SelectTableActivity.class));
					}
				}
				else {
					startActivity(new Intent(this, SelectTableActivity.class));
				}
			}
			else {
				if(this.connected) {
					startActivity(new Intent(this, SelectTableActivity.class));
				}
				else {
					if((clientSession.getCurrentUser() != null && !TextUtil.isBlank(clientSession.getCurrentUser().userId))
							|| !this.checkWifiConnected()) {
						startActivity(new Intent(this, SelectTableActivity.class));
					}
					else {
						Bundle args = new Bundle();
						args.putString("openType", "newTable");
						this.showAppDialog(9);
					}
				}
			}
		}
	}

	/**
	 * Restarts with the same intent and no transition animation, so a language change appears as
	 * an in-place reload.
	 */
	public void restartActivity(){
		Intent intent = getIntent();
		this.overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		this.overridePendingTransition(0, 0);
		startActivity(intent);
	}

	/**
	 * Replaces the stored big categories with the server's list. Errors are logged, and the helper
	 * is always closed.
	 */
	public void downloadBigCategories() {
		MenuxOpenHelper menuHelper = new MenuxOpenHelper(getApplicationContext());
		try {
			menuHelper.replaceBigcatst(CategoryDao.loadBigCategories());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			menuHelper.close();
		}
	}
	
}
