/*
 * Dialog fragment for device registration: it shows the device serial, collects name, mail, fax
 * and address, and holds a number field that receives the registration code. Its views are
 * package-visible fields, so RegisterClickListener and RegisterTask can read the inputs and write
 * results. The online register button is the path to a code; Cancel closes the dialog without a
 * result.
 */
package cn.braretra.client.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.service.AppSettings;

public class RegisterDialogFragment extends DialogFragment {
	TextView nonRegTip;
	TextView regCodeView;
	EditText nameInput;
	EditText mailInput;
	EditText faxInput;
	EditText addressInput;
	TextView nameMessage;
	/**
	 * Starts empty and is filled by RegisterClickListener before a task runs.
	 */
	String regName = "";

	public static RegisterDialogFragment newInstance(int title) {
		RegisterDialogFragment frag = new RegisterDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");
		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_app_reg, null);
		TextView serialNumberView = (TextView) v.findViewById(R.id.text_serial_number);
		regCodeView = (TextView) v.findViewById(R.id.input_reg_code);
		nonRegTip = (TextView) v.findViewById(R.id.tip_device_non_reg);
		nameInput = (EditText) v.findViewById(R.id.edit_regname);
		mailInput = (EditText) v.findViewById(R.id.edit_regmail);
		faxInput = (EditText) v.findViewById(R.id.edit_regfax);
		addressInput = (EditText) v.findViewById(R.id.edit_regaddress);
		nameMessage = (TextView) v.findViewById(R.id.text_regname_message);
		Button regOnline = (Button) v.findViewById(R.id.btn_remotereg);
		regOnline.setVisibility(View.VISIBLE);
		regCodeView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		serialNumberView.setText(AppSettings.lastWifiPasswordCheck.toUpperCase());
		// The not-registered tip stays hidden until RegisterTask fails to get a code.
		nonRegTip.setVisibility(View.GONE);

		regOnline.setOnClickListener(new RegisterClickListener(this));
		return new AlertDialog.Builder(getActivity()).setView(v)
				.setNegativeButton(R.string.cancel, null)
				.create();
	}

}
