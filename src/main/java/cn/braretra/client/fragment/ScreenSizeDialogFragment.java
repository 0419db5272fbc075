/*
 * Shows a screen-size notice dialog with a download button and an exit button. The caller's size
 * value is copied into the arguments and read back on creation. The download button sends a Bundle
 * naming the download type to the hosting BaseFragmentActivity with code 36. The exit button turns
 * off the stored detection setting and its static copy. Both buttons close the dialog.
 */
package cn.braretra.client.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;
import cn.braretra.util.Logger;

public class ScreenSizeDialogFragment extends DialogFragment implements
		View.OnClickListener {

	AlertDialog dialog;
	TextView titleView;
	Button exitButton,downButton;
	public int selectedOption = 0;
	double screenSize = 0.00;

	/**
	 * Only the size key is copied, and a missing size reads as 0.0. args must not be null.
	 */
	public static ScreenSizeDialogFragment newInstance(Bundle args) {
		ScreenSizeDialogFragment frag = new ScreenSizeDialogFragment();

		Bundle innerArgs = new Bundle();
		innerArgs.putDouble("size",args.getDouble("size"));
		frag.setArguments(innerArgs);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		
		screenSize = args.getDouble("size");
		
		View view = this.getActivity().getLayoutInflater()
				.inflate(R.layout.screen_size_detection, null);
		dialog = new AlertDialog.Builder(this.getActivity()).setView(view)
				.create();
		
		titleView = (TextView) view
				.findViewById(R.id.screen_size_all_title);
		downButton = (Button) view
				.findViewById(R.id.screen_size_all_btn_down);
		exitButton = (Button) view
				.findViewById(R.id.screen_size_all_btn_exit);
		
		view.findViewById(
				R.id.screen_size_all_btn_down).setOnClickListener(this);
		view.findViewById(
				R.id.screen_size_all_btn_exit).setOnClickListener(this);
		
		// The phone type is only logged; nothing below branches on it.
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE); 
		int type = tm.getPhoneType();

		if(type == TelephonyManager.PHONE_TYPE_NONE) 
			Logger.logDebug("type","is Tablet!"); 
		else 
			Logger.logDebug("type","is phone!"); 

		this.titleView.setText(new StringBuilder(String.valueOf(getString(R.string.screen_size_full_title))).toString());
		this.downButton.setText((new StringBuilder(String.valueOf(getString(R.string.screen_size_full_btn_down)))).toString());
		this.exitButton.setText((new StringBuilder(String.valueOf(getString(R.string.ok)))).toString());
		// Always 1 here, so the down button always sends "beta".
		this.selectedOption = 1;
		
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.screen_size_all_btn_down:
					
					Bundle innerArgs = new Bundle();
					
					// selectedOption 2 would send smaller, and any other value leaves downloadType
					// unset in the Bundle.
					if(this.selectedOption==1){
						innerArgs.putString("downloadType", "beta");
					}else if(this.selectedOption==2){
						innerArgs.putString("downloadType", "smaller");
					}
					
					((BaseFragmentActivity) this.getActivity()).onDialogResult(36,innerArgs);
					dialog.dismiss();
				break;
			case R.id.screen_size_all_btn_exit:
				// Both the saved preference and the in-memory static are set to false, so later
				// reads of either see the setting off.
				AppSettings.saveBoolean(getActivity(), "set_screen_size_detection_v", false);
				AppSettings.screenSizeDetectionV = false;
				dialog.dismiss();
				break;
				
			default:
				break;
		}

	}
	
}
