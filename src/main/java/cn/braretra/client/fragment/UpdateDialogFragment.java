/*
 * Dialog fragment offering app updates. Creating the dialog starts a VersionDownloadThread, shows
 * the build date and wires seven buttons. Six of them send result 36 to the host activity with a
 * download type code and close the dialog. The local one asks for a server IP in a second dialog
 * confirmed by UrlConfirmListener. The version it compares with the installed one comes from the
 * arguments set by newInstance.
 */
package cn.braretra.client.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.ServerConfig;
import cn.braretra.util.BuildInfo;
import cn.braretra.util.ToastUtil;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {

	Button button5;
	Button button6;
	Button button7a;
	Button button7b;
	Button button10a;
	Button button10b;
	Button localButton;
	/**
	 * Offered version from the arguments, compared with the installed version name in
	 * onCreateDialog.
	 */
	String version = "";
	EditText ipInput;
	TextView mbuild;
	/**
	 * Static, so once seeded from the saved config it is kept for later instances in the same
	 * process instead of being reloaded.
	 */
	static String serverAddress = "";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The thread is started before the version argument is read, so it runs while the dialog
		// is still being built.
		checkUpdate();
		version = getArguments().getString("version");

		View v = getActivity().getLayoutInflater()
				.inflate(R.layout.check_update, null);
		mbuild = (TextView) v.findViewById(R.id.build);
		mbuild.setText("Build: " + BuildInfo.getBuildDate());
		// Assigned here and used by onClick to close the dialog, so clicks rely on onCreateDialog
		// having run; the single built-in button, labeled cancel, only dismisses.
		dialog = new AlertDialog.Builder(getActivity())
				.setPositiveButton(R.string.cancel,new DismissClickListener(this))
				.setView(v).create();
		button7a = (Button) v.findViewById(R.id.check_update_7a);
		button7b = (Button) v.findViewById(R.id.check_update_7b);
		button10a = (Button) v.findViewById(R.id.check_update_10a);
		button10b = (Button) v.findViewById(R.id.check_update_10b);
		button5 = (Button) v.findViewById(R.id.check_update_5);
		button6 = (Button) v.findViewById(R.id.check_update_6);
		localButton = (Button) v.findViewById(R.id.check_update_local);
		// Listeners are set by id on the inflated view; the Button fields point at the same views.
		v.findViewById(R.id.check_update_7a).setOnClickListener(this);
		v.findViewById(R.id.check_update_7b).setOnClickListener(this);
		v.findViewById(R.id.check_update_10a).setOnClickListener(this);
		v.findViewById(R.id.check_update_10b).setOnClickListener(this);
		v.findViewById(R.id.check_update_5).setOnClickListener(this);
		v.findViewById(R.id.check_update_6).setOnClickListener(this);
		v.findViewById(R.id.check_update_local).setOnClickListener(this);

		if (!version.equalsIgnoreCase(getVersionName())) {
			Drawable d = getResources().getDrawable(R.drawable.update_new);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		}
		return dialog;
	}

	/**
	 * Copies only "version" from the given bundle; no other key in data reaches the fragment.
	 */
	public static UpdateDialogFragment newInstance(Bundle data) {

		UpdateDialogFragment frag = new UpdateDialogFragment();
		Bundle args = new Bundle();
		args.putString("version", data.getString("version"));
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onClick(View v) {
		Bundle data = new Bundle();
		switch (v.getId()) {
		// The download cases differ only in their type code: "7a", "7b", "10a", "10b", "5" or "6".
		// The host handles result 36 before the dialog closes.
		case R.id.check_update_7a:
			data.putString("downloadType", "7a");
			((BaseFragmentActivity) getActivity()).onDialogResult(36, data);
				dialog.dismiss();
			break;
		case R.id.check_update_7b:
			data.putString("downloadType", "7b");
			((BaseFragmentActivity) getActivity()).onDialogResult(36, data);
				dialog.dismiss();
			break;
		case R.id.check_update_10a:
			data.putString("downloadType", "10a");
			((BaseFragmentActivity) getActivity()).onDialogResult(36, data);
				dialog.dismiss();
			break;
		case R.id.check_update_10b:
			data.putString("downloadType", "10b");
			((BaseFragmentActivity) getActivity()).onDialogResult(36, data);
				dialog.dismiss();
			break;
		case R.id.check_update_5:
			data.putString("downloadType", "5");
			((BaseFragmentActivity) getActivity()).onDialogResult(36, data);
				dialog.dismiss();
			break;
		case R.id.check_update_6:
			data.putString("downloadType", "6");
			((BaseFragmentActivity) getActivity()).onDialogResult(36, data);
				dialog.dismiss();
			break;
		case R.id.check_update_local:
			ServerConfig config = AppSettings.loadServerConfig(getActivity());
			// The config host is used only while no address is remembered: on first use the field
			// is filled from config.host, and later uses show the last value.
			if ("".equals(serverAddress)) {
				serverAddress = config.host;
			}
			// A new field is made on each press, prefilled with serverAddress; the update dialog
			// stays open under the IP dialog.
			ipInput = new EditText(getActivity());
			ipInput.setText(serverAddress);
			AlertDialog.Builder inputDialog = new AlertDialog.Builder(getActivity());
			inputDialog.setTitle("请输入IP地址");
			inputDialog.setView(ipInput);
			inputDialog.setPositiveButton("确定", new UrlConfirmListener(this));
			inputDialog.setNegativeButton("取消", null);
			inputDialog.create().show();
			break;

		}
	}

	/**
	 * 获得当前版本号
	 */
	String getVersionName() {

		// Stays empty if the package lookup throws NameNotFoundException, so that case returns ""
		// instead of an exception.
		String versionName = "";
		// 获取packagemanager的实例
		PackageManager packageManager = getActivity().getPackageManager();
		// getPackageName()是当前应用的包名，0代表是获取版本信息
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(
					getActivity().getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return versionName.trim();
	}

	AlertDialog dialog;

	public void checkUpdate() {
		// Starts a new thread on every call, so the check runs off the UI thread.
		new VersionDownloadThread(this).start();

	}

	/**
	 * Shows a short toast with the text_dialog_menupic_erre string; the fragment must be attached
	 * to an activity when this runs.
	 */
	public void showError() {
		ToastUtil.showToastDuration(getActivity(),getString(R.string.text_dialog_menupic_erre),
				Toast.LENGTH_SHORT);
	}
}
