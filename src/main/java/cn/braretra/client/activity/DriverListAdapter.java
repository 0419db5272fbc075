/*
 * Binds EditDriverActivity's driverEntries to driver_item rows showing id, name and state, and
 * highlights the row at the activity's selectedIndex. Like the bill adapter, it reads the
 * activity's fields on each call and keeps each row's views in a DriverItemHolder tag. It returns
 * null items and zero ids, so click handlers index driverEntries by position.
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
import cn.braretra.client.model.Driver;
import cn.braretra.util.TextUtil;

public class DriverListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    final EditDriverActivity activity;

    public DriverListAdapter(EditDriverActivity activity, Context context) {
      this.activity = activity;
      inflater = LayoutInflater.from(context);
    }

    public int getCount() {
      // The list must be set before the list view asks for the count, or this call fails.
      return activity.driverEntries.size();
    }

    public Object getItem(int position) {
      return null;
    }

    public long getItemId(int position) {
      return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      DriverItemHolder holder;
      if (convertView == null) {
        holder = new DriverItemHolder(this);
        convertView = inflater.inflate(R.layout.driver_item, null);
        holder.idView = (TextView) convertView.findViewById(R.id.edit_driver_id);
        holder.nameView = (TextView) convertView.findViewById(R.id.edit_driver_name);
        holder.stateView = (TextView) convertView.findViewById(R.id.edit_driver_state);
        convertView.setTag(holder);
      } else {
        holder = (DriverItemHolder) convertView.getTag();
      }

      // Null or empty driver fields are shown as empty text.
      holder.idView.setText(TextUtil.defaultIfEmpty(((Driver) activity.driverEntries.get(position)).getId(), ""));
      holder.nameView.setText(TextUtil.defaultIfEmpty(((Driver) activity.driverEntries.get(position)).getName(), ""));
      holder.stateView.setText(TextUtil.defaultIfEmpty(((Driver) activity.driverEntries.get(position)).getState(), ""));

      // The selected row is painted yellow. Every other row has its background cleared with
      // resource 0, because a recycled view may have been the highlighted one. A selectedIndex of
      // -1 matches no row, so nothing is highlighted.
      if (activity.selectedIndex == position) {
        convertView.setBackgroundColor(Color.parseColor("#FFed00"));
      } else {
        convertView.setBackgroundResource(0);
      }

      return convertView;
    }
  }
