/*
 * Shows a dialog for choosing the server to reconnect to, either from two preset lists built from
 * string-array resources or by typing a host and port. onCreateDialog loads the preset lists,
 * binds them to list views, restores the last saved host, port and name, and fills the input
 * fields, masking two built-in addresses. The host, port and name fields are shared state: list
 * taps, activity results and saved settings overwrite them. submitDemoServer or submitRetailServer
 * then combines them with the input fields, pads the port and passes a Bundle to the hosting
 * BaseFragmentActivity through onDialogResult with code 1.
 */
package cn.braretra.client.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.ServerConfig;
import cn.braretra.util.Logger;
import cn.braretra.util.TextUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ReconnectServerDialogFragment extends DialogFragment implements
		OnClickListener {

	/**
	 * Current selection. host keeps the real address even when hostInput shows a mask, and it is
	 * package-visible so the item listeners can set it.
	 */
	String host = "";
	private String name = "";
	private String port = "";

	private CheckBox demoServerCheckBox;
	private CheckBox inputServerCheckBox;
	View rootView = null;

	private LinearLayout retailDemoLayout;
	private LinearLayout demoServerLayout;// demo host ui
	private RelativeLayout inputServerLayout;// input host ui
	/**
	 * Row last checked by selectItem. It is null until a row is tapped, and ClearHostClickListener
	 * resets it to null.
	 */
	CheckedTextView selectedItem;

	EditText hostInput;
	private EditText portInput;
	private TextView localIpView;
	private TextView localSsidView;
	private TextView hostLabel;

	private ListView retailDemoServerList;
	private ListView demoServerList;
	
	/**
	 * Lists of ServerConfig filled by loadServerEntries. Each list index equals the row position
	 * in its ListView, which the item listeners rely on.
	 */
	private List demoServers = new ArrayList();
	private List retailDemoServers = new ArrayList();
	/**
	 * Created in onCreateDialog. The listeners dismiss it before submitting.
	 */
	Dialog dialog;

	/**
	 * Returns the name of the last demo entry whose host matches ignoring case and whose port
	 * equals the current port either as stored or with a leading 1. For example, stored port 227
	 * matches current port 1227. Returns empty when nothing matches.
	 */
	private String findDemoServerName() {
		String name = "";
		for(ServerConfig config:(List<ServerConfig>)demoServers){
			if(config.host.equalsIgnoreCase(this.host) && (config.port.equals(this.port) || ("1" + config.port).equals(this.port))){
				name = config.name;
			}
		}
		return name;
	}
	
	/**
	 * Same matching as findDemoServerName, applied to the retail list.
	 */
	private String findRetailServerName() {
		String name = "";
		for(ServerConfig config:(List<ServerConfig>)retailDemoServers){
			if(config.host.equalsIgnoreCase(this.host) && (config.port.equals(this.port) || ("1" + config.port).equals(this.port))){
				name = config.name;
			}
		}
		return name;
	}
	
	/**
	 * Appends four demo entries and two retail entries built from parallel string arrays. Each
	 * value splits into the host before '(' and the port taken by TextUtil.extractParenthesized,
	 * and the label array at the same index supplies the name. Arrays shorter than four or two
	 * entries throw.
	 */
	private void loadServerEntries() {
		String tag = "tag", portEntry, serverHost; 
		for(int i=0;i<4;i++){
			portEntry = getResources().getStringArray(R.array.entries_us_server_port_values)[i];
			// substring throws if the value has no '(', because indexOf then returns -1.
			serverHost = portEntry.substring(0,portEntry.indexOf("("));
			Logger.logDebug(tag,"portEntry:" + portEntry);
			ServerConfig serverConfig = new ServerConfig(serverHost, TextUtil.extractParenthesized(portEntry), getResources().getStringArray(R.array.entries_us_server_port)[i]);
			this.demoServers.add(serverConfig);
		}
		
		for(int i=0;i<2;i++){
			portEntry = getResources().getStringArray(R.array.entries_us_server_port_values_retail)[i];
			serverHost = portEntry.substring(0,portEntry.indexOf("("));
			Logger.logDebug(tag,"portEntry:" + portEntry);
			ServerConfig serverConfig = new ServerConfig(serverHost, TextUtil.extractParenthesized(portEntry), getResources().getStringArray(R.array.entries_us_server_port_retail)[i]);
			this.retailDemoServers.add(serverConfig);
		}
		
	}

	/**
	 * Flips between the two preset lists and the manual input panel, keeping the two check boxes
	 * opposite. isShown is true only if every ancestor is visible as well.
	 */
	private void toggleDemoLayout() {
		if (this.demoServerLayout.isShown()) {
			demoServerCheckBox.setChecked(false);
			inputServerCheckBox.setChecked(true);
			retailDemoLayout.setVisibility(View.GONE);
			demoServerLayout.setVisibility(View.GONE);
			inputServerLayout.setVisibility(View.VISIBLE);

		} else {
			demoServerCheckBox.setChecked(true);
			inputServerCheckBox.setChecked(false);
			retailDemoLayout.setVisibility(View.VISIBLE);
			demoServerLayout.setVisibility(View.VISIBLE);
			inputServerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Mirror of toggleDemoLayout keyed on the input panel, so either check box switches to the
	 * other mode.
	 */
	private void toggleInputLayout() {
		if (this.inputServerLayout.isShown()) {
			inputServerCheckBox.setChecked(false);
			demoServerCheckBox.setChecked(true);
			inputServerLayout.setVisibility(View.GONE);
			retailDemoLayout.setVisibility(View.VISIBLE);
			demoServerLayout.setVisibility(View.VISIBLE);

		} else {
			inputServerCheckBox.setChecked(true);
			demoServerCheckBox.setChecked(false);
			inputServerLayout.setVisibility(View.VISIBLE);
			retailDemoLayout.setVisibility(View.GONE);
			demoServerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Resolves host, name and port, then reports them to the activity. With a non-empty port
	 * field, the typed host replaces host unless it equals host or has no '.' after its first
	 * character; for example, the mask ****** keeps the stored host. In both cases name becomes
	 * the host. With an empty port field, name is looked up in the demo list. The hosting activity
	 * must be a BaseFragmentActivity or the cast throws.
	 */
	final void submitDemoServer() {
		Bundle data = new Bundle();
		data.putBoolean("forceDownload", true);
		if(this.portInput.getText().toString().length()>0){
			String hostString = hostInput.getText().toString();
			// indexOf <= 0 covers both a host with no dot (-1) and one starting with a dot (0).
			if (hostString.equals(host) || hostString.indexOf(".")<=0) {
				name = host;
			}else{
				host = hostString;
				name = host;
			}
		}else{
			this.name = this.findDemoServerName();
		}
		
		Logger.logInfo("host", host);
		Logger.logInfo("name", name);
		data.putCharSequence("host", host);
		data.putCharSequence("name", name);
		//如果输入的有值，以输入框中的值为准
		if(this.portInput.getText().toString().length()>0){
			this.port = this.portInput.getText().toString();
		}
		// short ports are padded to four digits starting with 1
        if(this.port.length() == 0){
        	// An empty port falls back to 1227. Otherwise 5 becomes 1005, 80 becomes 1080 and 227
        	// becomes 1227, while ports of four or more digits stay as they are.
        	this.port = "1227";
        }else if(this.port.length() == 1){
        	this.port = "100"+this.port;
        }else if(this.port.length() == 2){
        	this.port = "10"+this.port;
        }else if(this.port.length() == 3){
        	this.port = "1"+this.port;
        }

        if(TextUtil.isEmpty(this.port)){
			data.putCharSequence("port", portInput.getText());
		}else{
			data.putCharSequence("port", this.port);
		}
		
		// The label sent is the host field's visible text, which may be the mask or a preset name
		// rather than the host itself.
		data.putCharSequence("label_demo_server", hostInput.getText());
		
		((BaseFragmentActivity) getActivity()).onDialogResult(
				1, data);
		
		
	}
	
	/**
	 * Same flow as submitDemoServer, except that with an empty port field the name is looked up in
	 * the retail list.
	 */
	final void submitRetailServer() {
		Bundle data = new Bundle();
		data.putBoolean("forceDownload", true);
		if(this.portInput.getText().toString().length()>0){
			String hostString = hostInput.getText().toString();
			if (hostString.equals(host) || hostString.indexOf(".")<=0) {
				name = host;
			}else{
				host = hostString;
				name = host;
			}
		}else{
			this.name = this.findRetailServerName();
		}
		
		Logger.logInfo("host", host);
		Logger.logInfo("name", name);
		data.putCharSequence("host", host);
		data.putCharSequence("name", name);
		//如果输入的有值，以输入框中的值为准
		if(this.portInput.getText().toString().length()>0){
			this.port = this.portInput.getText().toString();
		}
		// short ports are padded to four digits starting with 1
        if(this.port.length() == 0){
        	this.port = "1227";
        }else if(this.port.length() == 1){
        	this.port = "100"+this.port;
        }else if(this.port.length() == 2){
        	this.port = "10"+this.port;
        }else if(this.port.length() == 3){
        	this.port = "1"+this.port;
        }

        if(TextUtil.isEmpty(this.port)){
			data.putCharSequence("port", portInput.getText());
		}else{
			data.putCharSequence("port", this.port);
		}
		data.putCharSequence("label_demo_server", hostInput.getText());
		((BaseFragmentActivity) getActivity()).onDialogResult(
				1, data);
		
	}

	/**
	 * Keeps single-choice behaviour by hand by unchecking the previous row before checking the
	 * tapped one. The view must be a CheckedTextView or the cast throws.
	 */
	void selectItem(View view) {

		if (selectedItem != null) {
			selectedItem.setChecked(false);
		}
		selectedItem = (CheckedTextView) view;
		selectedItem.setChecked(true);
	}

	/**
	 * Copies demo entry i into host, name and port and into the input fields. hostInput shows the
	 * name but carries the host as its tag. selectItem must run first so selectedItem is not null.
	 */
	void selectDemoEntry(int i) {
		ServerConfig config = (ServerConfig) this.demoServers.get(i);
		name = config.name;
		host = config.host;
		port = config.port;
		selectedItem.setTag(port);
		hostInput.setText(name);
		hostInput.setTag(host);
		portInput.setText(port);
	}
	
	/**
	 * Retail counterpart of selectDemoEntry, indexing retailDemoServers.
	 */
	void selectRetailEntry(int i) {
		ServerConfig config = (ServerConfig) this.retailDemoServers.get(i);
		name = config.name;
		host = config.host;
		port = config.port;
		selectedItem.setTag(port);
		hostInput.setText(name);
		hostInput.setTag(host);
		portInput.setText(port);
	}

	private void setDemoAdapter(List serverList){
		demoServerList.setAdapter(new ServerListAdapter(this, getActivity(), serverList));
	}
	
	private void setRetailAdapter(List serverList){
		retailDemoServerList.setAdapter(new ServerListAdapter(this, getActivity(), serverList));
	}
	
	private void bindDemoList(View v) {
		setDemoAdapter(this.demoServers);
	}
	
	
	/**
	 * Binds both ListViews to adapters that keep references to the server lists, then attaches the
	 * item listeners. It must run after loadServerEntries so the lists are already filled.
	 */
	private void initViews(){
		demoServerList = (ListView)rootView.findViewById(R.id.demo_server_list);
		retailDemoServerList = (ListView) rootView.findViewById(R.id.retaildemo_server_list);
	
		bindDemoList(demoServerList);
		bindRetailList(retailDemoServerList);
		

		demoServerList.setOnItemClickListener(new DemoServerItemClickListener(this));
		retailDemoServerList.setOnItemClickListener(new RetailServerItemClickListener(this));
	}

	private void bindRetailList(View v) {
		setRetailAdapter(this.retailDemoServers);
	}

	/**
	 * Stores the title in the arguments, where onCreateDialog reads it back.
	 */
	public static ReconnectServerDialogFragment newInstance(
			int title) {
		Logger.logDebug("ReconnectAlertDialogFragmentRetail", "ReconnectAlertDialogFragment newInstance!");
		ReconnectServerDialogFragment frag = new ReconnectServerDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * For the matching request and result codes, it reads host, port, name and label from the
	 * returned Intent. Each extra must be present, since trim on a missing one throws. The label
	 * fills the host field and hostLabel, which is then made visible.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 13
				&& resultCode == 14) {
			host = intent.getStringExtra("host").trim();
			port = intent.getStringExtra("port").trim();
			name = intent.getStringExtra("name").trim();
			String label = intent.getStringExtra("label_demo_server").trim();

			// For the second built-in address, the parenthesized marker is removed from the label
			// before display.
			if ("203.0.113.2".equals(host)) {
				label = label.replace("(CLIENTCO)", "");
			}
			hostInput.setText(label);
			portInput.setText(port);

			hostLabel.setText(label);
			hostLabel.setVisibility(View.VISIBLE);

		}
	}
	
	/**
	 * Order matters here: the preset lists load before initViews binds them, and the input views
	 * are looked up before the saved settings fill them.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Logger.logDebug("ReconnectAlertDialogFragmentRetail", "ReconnectAlertDialogFragmentRetail onCreateDialog!");
		@SuppressWarnings("unused")
		int title = getArguments().getInt("title");
		rootView = getActivity().getLayoutInflater().inflate(
				R.layout.reconnect_server_dialog2, null);
		loadServerEntries();

		initViews();

		hostInput = (EditText) rootView.findViewById(R.id.input_host);
		portInput = (EditText) rootView.findViewById(R.id.input_port);
		localIpView = (TextView) rootView.findViewById(R.id.local_ip);
		localSsidView = (TextView) rootView.findViewById(R.id.local_ssid);

		rootView.findViewById(R.id.reconnect_server_ok).setOnClickListener(
				this);
		rootView.findViewById(R.id.reconnect_server_cancel)
				.setOnClickListener(this);
		
		demoServerCheckBox = (CheckBox) rootView
				.findViewById(R.id.demo_server_button);
		inputServerCheckBox = (CheckBox) rootView
				.findViewById(R.id.input_server_button);
		demoServerCheckBox.setOnClickListener(this);
		inputServerCheckBox.setOnClickListener(this);

		retailDemoLayout = (LinearLayout) rootView
				.findViewById(R.id.demo_server_ll_retail);
		demoServerLayout = (LinearLayout) rootView
				.findViewById(R.id.demo_server_ll);
		inputServerLayout = (RelativeLayout) rootView
				.findViewById(R.id.input_server_ip);

		portInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		// get offline mode setting
		AppSettings.getBoolean(getActivity().getApplicationContext(), 
		       "offline_mode");

		// Null fields of a saved config fall back to empty host and name and port 227, which
		// submit later pads to 1227. With no saved config, the fields keep their initial values.
		ServerConfig serverConfig = AppSettings
				.loadServerConfig(getActivity().getApplicationContext()); // get last
																	// server
																	// config
		if (serverConfig != null) {
			this.host = serverConfig.host;
			this.port = serverConfig.port;
			this.name = serverConfig.name;
		}
		if (this.host == null) {
			this.host = "";
		}
		if (this.port == null) {
			this.port = "227";
		}
		if (this.name == null) {
			this.name = "";
		}

		// A saved config without a name takes the name of the preset demo entry matching its host
		// and port, if there is one.
		if(TextUtil.isEmpty(this.name)){
			this.name = findDemoServerName();
		}

		hostInput.setOnClickListener(new ClearHostClickListener(this));
		
		this.portInput.setText(this.port);
		
		hostLabel = (TextView) rootView.findViewById(R.id.text_demo_server);
		
		// With no name, the label shows a hint and the host field shows the host, with the two
		// built-in addresses masked as ******. Otherwise both show the name, masked when the name
		// is one of those addresses.
		if (TextUtil.isEmpty(name)) {
				hostLabel
						.setText(getString(
								R.string.choose_demo_server_hintinfo));
			
			String hostDisplay = this.host;
			if(this.host.equals("203.0.113.1") || this.host.equals("203.0.113.2")){
				hostDisplay = "******";
			}
			hostInput.setText(hostDisplay);
		} else {
			hostLabel.setText(name);
			
			hostInput.setText(name);
			if (name.equals("203.0.113.1") || name.equals("203.0.113.2")) {
				hostInput.setText("******");
			}
		}
		// The tag keeps the real host while the visible text may be masked.
		hostInput.setTag(this.host);
		
		// get ip address and ssid
		this.localIpView.setText(this.getLocalIpAddress());
		this.localSsidView.setText(getWifiSsid(getActivity()));

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A plain Dialog with the Translucent style holds the view at wrap-content size. The
		// activity window keeps the soft keyboard hidden and resizes when it opens.
		dialog = new Dialog(getActivity(),
				R.style.Translucent);
		dialog.addContentView(rootView, lp);
		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return dialog;
	}

	/**
	 * OK always submits through the demo path, and the retail path runs only from a retail row
	 * tap. Cancel only dismisses.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.demo_server_button:
			toggleDemoLayout();
			break;
		case R.id.input_server_button:
			toggleInputLayout();
			break;
		case R.id.reconnect_server_ok:
			dialog.dismiss();
			submitDemoServer();
			break;
		case R.id.reconnect_server_cancel:
			dialog.dismiss();
			break;
		}
	}

	/**
	 * Returns the SSID reported by WifiManager, or empty when it gives no connection info.
	 */
	public String getWifiSsid(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo == null)
			return "";
		return wifiInfo.getSSID();
	}

	public String getLocalIpAddress() {
		String Iptemp = "";
		String IpAddress = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()
							&& inetAddress.getHostAddress().toString()
									.indexOf(".") == 3) {
						// Return the ipv4 LAN address
						IpAddress += inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Iptemp = ex.toString();
			Logger.logInfo("WifiPreference IpAddress", Iptemp);
		}
		return IpAddress;
	}
}
