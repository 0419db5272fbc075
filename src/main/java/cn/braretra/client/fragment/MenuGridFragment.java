/*
 * Page fragment that builds a three-column grid of menu items for one index. newInstance stores
 * the index in the arguments. onCreateView queries EditOrderMenuActivity.service with "C" and that
 * index as a string, and shows the result through MenuAdapter.
 */
package cn.braretra.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.braretra.client.activity.EditOrderMenuActivity;
import cn.braretra.util.Logger;

import java.util.List;

/**
 * 点餐（菜里）的grid的 Fragment
 * 
 */
public class MenuGridFragment extends Fragment {
  public static MenuGridFragment newInstance(int index) {
	  MenuGridFragment f = new MenuGridFragment();

    // Supply index input as an argument.
    Bundle args = new Bundle();
    args.putInt("index", index);
    f.setArguments(args);

    return f;
  }

  public int getIndex() {
    // Defaults to 0 when no index argument was set.
    return getArguments().getInt("index", 0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  // With no container the view would not be attached, so no grid is built.
	  if (container == null) {
		  return null;
		}
	  Logger.logDebug("EditOrderMenuActivity", "EditMenux Fragment on Create view ...");
	  
	  GridView view = new GridView(getActivity());
	  view.setNumColumns(3);
	  view.setHorizontalSpacing(10);
	  view.setVerticalSpacing(5);
	  
	  // Relies on the static service of EditOrderMenuActivity being set before this view is
	  // created.
	  List menux = EditOrderMenuActivity.service.queryMenux("C", getIndex()+"");
	 view.setAdapter(new MenuAdapter(getActivity(), menux));
	 return view;
  }

}
