/*
 * Fills a list view from the activity's cuiList, one text row per entry, and highlights the row
 * whose index equals the activity's selectedIndex. Both values are read from the activity on every
 * call. To update the list, the activity changes them and then asks for a redraw.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.inventory.R;

import java.util.Map;

public class CuiLineAdapter extends BaseAdapter {
    private LayoutInflater inflater;
	final CuiOrderActivity activity;
	
    public CuiLineAdapter(CuiOrderActivity activity, Context context) {
    	this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return activity.cuiList.size();
    }

    /**
     * No item objects or ids are exposed; rows are read by position only.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cui_order_item, null);
        }
        ((TextView) convertView).setText(((Map) activity.cuiList.get(position)).get("content").toString());

        // Recycled views keep their earlier colors, so both branches reset background and text
        // color.
        if (activity.selectedIndex == position) {
            convertView.setBackgroundColor(Color.parseColor("#FFed00"));
            ((TextView) convertView).setTextColor(Color.BLACK);
        } else {
            convertView.setBackgroundResource(0);
            ((TextView) convertView).setTextColor(Color.WHITE);
        }

        return convertView;
    }

}
