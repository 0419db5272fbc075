/*
 * Adapter that shows each Menux of a list as one TextView inflated from edit_menu_list_item. The
 * list passed to the constructor is kept as given, and getView casts every entry to Menux.
 */
package cn.braretra.client.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Menux;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	/* 菜单项数据列表 */
	private final List mItems;
	private final LayoutInflater mInflater;
	
	public MenuAdapter(Context context, List items) {
	   	super();
	    mItems = items;
	    mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
        return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = null;
		
		// Recycled rows are reused; a new row is inflated only when convertView is null.
		if (convertView == null) {
			view = (TextView)mInflater.inflate(R.layout.edit_menu_list_item, null);
		} else {
			view = (TextView)convertView;
		}
		
        /* 获取列表项数据 */
        Menux item = (Menux)mItems.get(position);
        
        /* 填充视图相应的数据 */
        String text = item.getDisplayName();
        
        // Only an empty display name falls back to the item's name; a null one does not, because
        // only "" matches here.
        if("".equals(text)){
        	text = item.getName();
        }
        
        view.setText(text);
        
		return view;
	}

}
