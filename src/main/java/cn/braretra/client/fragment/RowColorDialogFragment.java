/*
 * Shows the row colour names as a list dialog whose items each sit on their matching drawable,
 * then sends the tapped position, with the row taken from the fragment's arguments, back to the
 * hosting activity. The host has to be a BaseFragmentActivity and the arguments have to carry
 * "row", which newInstance provides. The cancel button has no listener, so it only closes the
 * dialog and sends nothing back.
 */
package cn.braretra.client.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.client.inventory.R;

/**
 * Dialog 47: picks the colour of a category button row, one of the seven catx_btn_N_selector
 * colours. Answers onDialogResult(47, {color: "0".."6", row}) with the row it was opened for.
 */
public class RowColorDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	/**
	 * Indexed by list position, so the row_color_names array must keep the same order as these
	 * seven drawables and hold no more than seven names.
	 */
	private static final int[] colors = {
			R.drawable.catx_btn_0_selector,
			R.drawable.catx_btn_1_selector,
			R.drawable.catx_btn_2_selector,
			R.drawable.catx_btn_3_selector,
			R.drawable.catx_btn_4_selector,
			R.drawable.catx_btn_5_selector,
			R.drawable.catx_btn_6_selector,
	};

	public static RowColorDialogFragment newInstance(Bundle args) {
		RowColorDialogFragment frag = new RowColorDialogFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] names = getResources().getStringArray(R.array.row_color_names);
		// each colour is shown on its own swatch
		ArrayAdapter<String> swatches = new ArrayAdapter<String>(getActivity(), R.layout.row_color_item, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// The background is set on every call, so a recycled view takes the colour of its
				// new position.
				view.setBackgroundResource(colors[position]);
				return view;
			}
		};
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.title_row_color)
				.setAdapter(swatches, this)
				.setNegativeButton(R.string.cancel, null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Bundle data = new Bundle();
		// The position tapped is sent as the colour index in text form; the third swatch, for
		// example, gives "2".
		data.putString("color", String.valueOf(which));
		// This returns the same row value the dialog was opened with, so the caller knows which
		// row to recolour.
		data.putString("row", getArguments().getString("row"));
		((BaseFragmentActivity) getActivity()).onDialogResult(47, data);
	}

}
