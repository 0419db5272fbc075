/*
 * Flips the soft keyboard's state each time the watched view gains or loses focus, reaching the
 * input method service through the owner fragment's activity.
 */
package cn.braretra.client.fragment;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FocusKeyboardListener implements View.OnFocusChangeListener {
	final SauceInputDialogFragment owner;

	FocusKeyboardListener(SauceInputDialogFragment sauceInputDialogFragment) {
		owner = sauceInputDialogFragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// toggleSoftInput flips the keyboard state rather than forcing it, so the state follows
		// the count of focus changes.
		InputMethodManager inputManager = (InputMethodManager) owner.getActivity().getSystemService(owner.getActivity().INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
