/*
 * Holds a row's checkbox for CuiOrderAdapter so recycled rows skip the view lookup.
 */
package cn.braretra.client.activity;

import android.widget.CheckBox;

class ViewHolder {
	final CuiOrderAdapter adapter;
	
	ViewHolder(CuiOrderAdapter adapter) {
		this.adapter = adapter;
	}
	
	CheckBox checkBox;
}
