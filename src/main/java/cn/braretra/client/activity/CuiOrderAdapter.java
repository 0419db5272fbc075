/*
 * Shows the activity's orders as checkbox rows, each labeled with the order name and checked
 * according to the order's own flag. Each order is stamped with its current list position and
 * attached to its checkbox as a tag, so a checkbox handler can find the order it stands for. A
 * ViewHolder kept in the row's tag saves the checkbox lookup when rows are recycled.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cn.braretra.client.inventory.R;
import cn.braretra.client.model.Order;

public class CuiOrderAdapter extends BaseAdapter {
    private LayoutInflater inflater;
	final CuiOrderActivity activity;
	
    public CuiOrderAdapter(CuiOrderActivity activity, Context context) {
    	this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return activity.orders.size();
    }

    public Object getItem(int position) {
        return activity.orders.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Order order = activity.orders.get(position);
        // The position is rewritten on every draw, so it holds the order's place as of the last
        // redraw.
        activity.orders.get(position).position = position;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(this);

            convertView = inflater.inflate(R.layout.cui_fired_order_item, null);
            convertView.setTag(holder);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cui_fired_order_checkbox);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.checkBox.setText(order.getName().toString());
        holder.checkBox.setChecked(order.isChecked());
        holder.checkBox.setTag(order);
        return convertView;
    }
}
