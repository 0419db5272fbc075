/*
 * Sizes a ListView to show all of its rows: sums each row's measured height, adds the dividers
 * between rows, applies that height and returns it.
 */
package cn.braretra.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHelper {

	public static int setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();  
		if (adapter == null) {  
			return 0;  
		}
		int totalHeight = 0;  
		for (int i = 0; i < adapter.getCount(); i++) {  
			View listItem = adapter.getView(i, null, listView);  
			listItem.measure(0, 0);  
			totalHeight += listItem.getMeasuredHeight();  
		}  
		ViewGroup.LayoutParams params = listView.getLayoutParams();  
		// Example: three rows of 40 px and a 2 px divider give 120 + 2*2 = 124; max(count - 1, 0)
		// keeps an empty adapter at 0.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter  
				.getCount() - 1, 0));  
		
		totalHeight = params.height;
		listView.setLayoutParams(params);  
		
		return totalHeight;
	}

}
