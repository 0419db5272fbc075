/*
 * Handles the online register button. It copies the typed name into the dialog and refuses a blank
 * name by showing the name message; otherwise it hides the messages and starts RegisterTask.
 */
package cn.braretra.client.fragment;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
	final RegisterDialogFragment owner;

	RegisterClickListener(RegisterDialogFragment regDialog) {
		owner = regDialog;

	}

	@Override
	public void onClick(View v) {
		// Stored before the task starts, because RegisterTask reads regName from the dialog.
		owner.regName = owner.nameInput.getText().toString();
		if (owner.regName.trim().length() == 0) {
			owner.nameMessage.setVisibility(View.VISIBLE);
		} else {

			owner.nameMessage.setVisibility(View.GONE);
			new RegisterTask(owner).execute();
			owner.nonRegTip.setVisibility(View.GONE);
		}
	}
}
