/*
 * Shows the category list inside EditOrderMenuActivity and drives the menu grid next to it. It
 * registers itself as the activity's callback on attach. When onComplete fires, it fills the list
 * with the service's "C"-type entries and reselects the saved position. The selected index
 * survives recreation under "curChoice".
 */
package cn.braretra.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import cn.braretra.client.fragment.MenuGridFragment;
import cn.braretra.client.inventory.R;
import cn.braretra.util.Logger;

public class EditCatxFragment extends ListFragment implements ActivityCallback {
	int selectedPosition = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((EditOrderMenuActivity) getActivity()).setListener(this);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		showCatxPosition(position);
	}

	/**
	 * Depends on the static EditOrderMenuActivity.service being set before the activity signals
	 * completion.
	 */
	@Override
	public void onComplete() {
		
		setListAdapter(new CatxListAdapter(getActivity(),EditOrderMenuActivity.service.findByType("C")));
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		showCatxPosition(selectedPosition);
	}

	/**
	 * The grid fragment is replaced only when there is none or it shows a different index.
	 * Reselecting the current category does not start a new transaction.
	 */
	private void showCatxPosition(int position) {
		selectedPosition = position;
		getListView().setItemChecked(position, true);
		
		MenuGridFragment menuFragment = (MenuGridFragment)getFragmentManager()
				.findFragmentById(R.id.edit_menux_fragment);
		
		Logger.logInfo("EditCatxFragment", "show position " + position + " fragment" + menuFragment);
		
		if (menuFragment == null || menuFragment.getIndex() != position) {
			menuFragment = MenuGridFragment.newInstance(position);
			FragmentTransaction trans = getFragmentManager().beginTransaction();
			trans.replace(R.id.edit_menux_fragment, menuFragment);
			trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			trans.commit();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.logInfo("EditOrderMenuActivity", "CatxFragement onActivityCreated...");
		// Restores the choice here; it is applied when onComplete rebuilds the list.
		if (savedInstanceState != null) { // activity被重新创建时恢复数据
			selectedPosition = savedInstanceState.getInt("curChoice", 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curChoice", selectedPosition);
	}

}
