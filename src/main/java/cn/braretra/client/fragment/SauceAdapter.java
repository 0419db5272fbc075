/*
 * Grid adapter over the static phrase list CuiDialogFragment.phrases, where each entry is a map
 * whose "sauceforbill" value is the text shown. Cells are bold, centered, single-line TextViews
 * built once and then reused. Each cell's id is set to its list position so SauceItemClickListener
 * can find the phrase. In the owner's delete mode every cell shows a failure icon at its left.
 */
package cn.braretra.client.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.inventory.R;

class SauceAdapter extends BaseAdapter {
	final CuiDialogFragment owner;
	Context context;
	AlertDialog dialog;

	private final LayoutInflater inflater;

	public SauceAdapter(CuiDialogFragment cuiDialogFragment, Context c,
			AlertDialog dialog) {
		owner = cuiDialogFragment;
		this.context = c;
		this.dialog = dialog;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Reads the static list on each call, so replacing CuiDialogFragment.phrases and calling
		// notifyDataSetChanged refreshes the grid.
		return CuiDialogFragment.phrases.size();
	}

	@Override
	public Object getItem(int position) {
		return CuiDialogFragment.phrases.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			tv = new TextView(context);
			convertView = tv;
			tv.setBackgroundResource(R.drawable.blue_btn);
			tv.setSingleLine(true);
			tv.setClickable(true);
			tv.setTextSize(18f);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(2, 2, 2, 2);
			tv.setHeight(50);
			tv.setTextColor(Color.BLACK);
			tv.setOnClickListener(new SauceItemClickListener(this));
			// The view tags itself so the reuse branch can fetch it from convertView.
			tv.setTag(tv);

		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(CuiDialogFragment.phrases.get(position).get("sauceforbill").toString());
		// Id is rewritten on every bind, because a reused view may have shown another position.
		tv.setId(position);
		if (owner.deleteMode) {
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_failure, 0, 0, 0);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		convertView.setPadding(2, 2, 2, 2);
		return convertView;
	}

}
