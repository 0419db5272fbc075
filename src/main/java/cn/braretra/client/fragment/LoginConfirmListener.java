/*
 * OK-button handler of the login dialog: on click it reads the current text of the user id and
 * password fields and passes both to the activity as result code 9.
 */
package cn.braretra.client.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import cn.braretra.client.activity.BaseFragmentActivity;

class LoginConfirmListener implements DialogInterface.OnClickListener{
	final LoginDialogFragment host;

	private final TextView userIdInput;
	private final TextView passwordInput;
	
	LoginConfirmListener(LoginDialogFragment outer, TextView userid, TextView password){
		host = outer;
		userIdInput=userid;
		passwordInput=password;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
    	// Reading at click time picks up edits made after the dialog opened.
    	Bundle args = new Bundle();
    	args.putCharSequence("userid", userIdInput.getText());
    	args.putCharSequence("password", passwordInput.getText());
    	((BaseFragmentActivity) host.getActivity()).onDialogResult(9,args);
	}
	
}
