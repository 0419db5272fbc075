/*
 * Builds a dialog of quick phrases kept in LoginDbHelper storage, shown in a grid with a custom
 * text field and two buttons. On each creation it reloads the phrases into a static list. When the
 * store is empty, it first writes six default strings from resources. Button clicks, grid clicks,
 * the cancel button and the grid adapter are handled by separate classes, each given this
 * fragment.
 */
package cn.braretra.client.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.braretra.client.db.LoginDbHelper;
import cn.braretra.client.inventory.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CuiDialogFragment extends DialogFragment {
	AlertDialog dialog;
	GridView gridView;
	/**
	 * Static, so every instance shares one list, and each onCreateDialog replaces it with the rows
	 * read from the store.
	 */
	static List<Map<String, Object>> phrases;
	EditText customEdit;
	LoginDbHelper phraseStore = null;
	private String customText = "";
	boolean deleteMode = false;
	boolean batchMode = true;
	
	/**
	 * Only the isbatch flag is copied from the caller's bundle, defaulting to true. The caller's
	 * bundle must not be null.
	 */
	public static CuiDialogFragment newInstance(Bundle args) {
		CuiDialogFragment frag = new CuiDialogFragment();

		Bundle innerArgs = new Bundle();
		innerArgs.putBoolean("isbatch",args.getBoolean("isbatch",true));
		frag.setArguments(innerArgs);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		phraseStore = new LoginDbHelper(this.getActivity().getApplicationContext());
		// Batch mode is true unless the caller passed isbatch as false.
		batchMode = getArguments().getBoolean("isbatch",true);
		phrases = new ArrayList<Map<String, Object>>();
		
			
		phrases = phraseStore.getSauceBills();
		// seed the default phrases when none are stored yet
		if(phrases.size()<1){
			phraseStore.insertSauceBill(getString(R.string.cui_urgent));
			phraseStore.insertSauceBill(getString(R.string.cui_wait));
			phraseStore.insertSauceBill(getString(R.string.cui_hurry));
			phraseStore.insertSauceBill(getString(R.string.cui_now));
			phraseStore.insertSauceBill(getString(R.string.cui_do_not_make));
			phraseStore.insertSauceBill(getString(R.string.cui_go));
			// Read back after seeding so the list holds the stored rows instead of the empty
			// result.
			phrases = phraseStore.getSauceBills();
		}
			
		
		View view = this.getActivity().getLayoutInflater()
				.inflate(R.layout.sauce_for_cui_dialog, null);
		
		gridView = (GridView) view.findViewById(R.id.sacuce_for_cui_dialog_gridview);
		
		customEdit = (EditText) view.findViewById(R.id.sacuce_for_cui_dialog_custom_edit);
		
		view.findViewById(R.id.sacuce_for_cui_dialog_custom_btn_edit)
		.setOnClickListener(new ToggleFlagListener(this));
		view.findViewById(R.id.sacuce_for_cui_dialog_custom_btn)
		.setOnClickListener(new SubmitSauceListener(this));
		gridView.setOnItemClickListener(new NoopItemClickListener(this));
			
		
		// Cancel is wired as the positive button, and outside touches do not close the dialog.
		dialog = new AlertDialog.Builder(this.getActivity()).setPositiveButton(R.string.cancel,new CancelDialogListener(this)).setView(view).create();
		dialog.setCanceledOnTouchOutside(false);
		// The adapter is set only after the dialog exists because it is handed that dialog.
		gridView.setAdapter(new SauceAdapter(this,getActivity(),dialog));
		return dialog;
	}
}
